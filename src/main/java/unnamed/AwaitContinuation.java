/*
 * Cancellable continuation for awaiting a deferred job that reports the job's own failure instead
 * of a generic cancellation.
 */
package unnamed;

@SuppressWarnings("ALL")
public final class AwaitContinuation extends CancellableContinuation {
  public final DeferredAwaiter job;

  /**
   * Returns the root cause of a finishing job if it has one, then the cause of a job that
   * completed exceptionally. Only when neither applies does it fall back to the given base's
   * cancellation exception.
   */
  @Override
  public final Throwable getException(SuspendableBase suspendableBase) {
    Object s = job.getState();
    if (s instanceof FinishingState) {
      Throwable cause = ((FinishingState) s).getRootCause();
      if (cause != null) {
        return cause;
      }
    }
    if (s instanceof CompletedExceptionally) {
      return ((CompletedExceptionally) s).cause;
    }
    return suspendableBase.getCancellationException();
  }

  @Override
  public final String getName() {
    return "AwaitContinuation";
  }

  public AwaitContinuation(final SuspendContinuation continuation, final DeferredAwaiter deferredAwaiter) {
    super(1, continuation);
    this.job = deferredAwaiter;
  }
}
