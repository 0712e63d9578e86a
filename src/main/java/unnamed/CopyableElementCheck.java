package unnamed;

import java.util.function.BiFunction;

/** A fold step: true once any element of the context is a copyable thread element. */
public final class CopyableElementCheck implements BiFunction<Object, Object, Object> {
  public static final CopyableElementCheck INSTANCE = new CopyableElementCheck();

  private CopyableElementCheck() {
  }

  @Override
  public Object apply(Object found, Object element) {
    return (Boolean) found || element instanceof ThreadContextUtil.CopyableElement;
  }
}
