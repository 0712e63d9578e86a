package unnamed;

import com.google.common.base.Supplier;

/** Supplies a value when asked. */
public interface ValueSupplier extends Supplier<Object> {
}
