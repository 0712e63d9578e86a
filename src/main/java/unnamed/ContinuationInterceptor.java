package unnamed;

/** A context element that wraps continuations, e.g. to resume them on its own threads. */
public interface ContinuationInterceptor {
  SuspendContinuation interceptContinuation(SuspendContinuation continuation);

  /** The continuation as the interceptor of its context wraps it, or itself when there is none. */
  static SuspendContinuation intercepted(SuspendContinuation continuation) {
    Object interceptor = continuation.getContext().get(InterceptorKey.KEY);
    return interceptor instanceof ContinuationInterceptor
        ? ((ContinuationInterceptor) interceptor).interceptContinuation(continuation)
        : continuation;
  }
}
