package unnamed;

/** The rest of a suspended call: resumed once with its result, or a CompletedExceptionally. */
public interface SuspendContinuation {
  ExecutionContext getContext();

  void resumeWith(Object result);
}
