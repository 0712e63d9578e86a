package unnamed;

import java.util.List;
import java.util.function.Consumer;

/** A job state that is not final: new or active, with the handlers to run when it completes. */
public class IncompleteState {
  public boolean active;
  public final List<Consumer<Throwable>> handlers;
  public final List<Consumer<Throwable>> cancelHandlers;

  public IncompleteState(boolean active, List<Consumer<Throwable>> handlers,
      List<Consumer<Throwable>> cancelHandlers) {
    this.active = active;
    this.handlers = handlers;
    this.cancelHandlers = cancelHandlers;
  }
}
