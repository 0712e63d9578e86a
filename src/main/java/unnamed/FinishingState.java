package unnamed;

/** The state of a job that is failing: its cancelling handlers run before its final state. */
public final class FinishingState extends IncompleteState {
  private final Throwable rootCause;

  public FinishingState(IncompleteState from, Throwable rootCause) {
    super(true, from.handlers, from.cancelHandlers);
    this.rootCause = rootCause;
  }

  public Throwable getRootCause() {
    return rootCause;
  }
}
