package unnamed;

import java.util.concurrent.ForkJoinPool;
import java.util.function.Supplier;

/**
 * Creates a default value; kind 1, the only one used, is the default scheduler: a pool of
 * daemon worker threads, one a processor and at least two.
 */
public final class DefaultValueFactory implements Supplier<Object> {
  public DefaultValueFactory(int kind) {
  }

  @Override
  public Object get() {
    return new ForkJoinPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
  }
}
