package unnamed;

import java.util.function.Consumer;

/**
 * A completion handler of an awaited job: resumes the await's continuation with the job's value,
 * or its CompletedExceptionally. Kind 1 is the await resumption, the only kind used.
 */
public final class AwaitResumeNode implements Consumer<Throwable> {
  public final CancellableContinuation continuation;

  public AwaitResumeNode(int kind, CancellableContinuation continuation) {
    this.continuation = continuation;
  }

  @Override
  public void accept(Throwable cause) {
    continuation.resumeWith(CollectionUtils.unwrap(((AwaitContinuation) continuation).job.getState()));
  }
}
