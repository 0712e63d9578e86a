package unnamed;

import java.util.function.Consumer;

/** A continuation's cancellation handler that disposes a handle. */
public final class DisposeOnCancel implements Consumer<Throwable> {
  public final DisposableHandle handle;

  public DisposeOnCancel(DisposableHandle handle) {
    this.handle = handle;
  }

  @Override
  public void accept(Throwable cause) {
    handle.dispose();
  }
}
