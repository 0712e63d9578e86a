package unnamed;

import java.util.function.Supplier;

/** A value its factory creates on the first get, once. */
public final class LazyValue {
  private Supplier<?> factory;
  private Object value;

  public LazyValue(Supplier<?> factory) {
    this.factory = factory;
  }

  public synchronized Object get() {
    if (factory != null) {
      value = factory.get();
      factory = null;
    }
    return value;
  }
}
