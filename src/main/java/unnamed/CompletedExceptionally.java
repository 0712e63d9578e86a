package unnamed;

/** The final state of a job that failed, and the result of a failed resumption. */
public class CompletedExceptionally {
  public final Throwable cause;

  public CompletedExceptionally(Throwable cause) {
    this.cause = cause;
  }
}
