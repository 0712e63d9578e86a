/*
 * Holds one shared static LazyValue built from DefaultValueFactory with argument 1.
 */
package unnamed;

public abstract class Defaults {
  public static final LazyValue DEFAULT_SCHEDULER = new LazyValue(new DefaultValueFactory(1));
}
