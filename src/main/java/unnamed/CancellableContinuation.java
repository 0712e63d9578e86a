package unnamed;

import java.util.function.Consumer;

/**
 * Resumes its delegate once: getResult returns the result if it came first, else
 * COROUTINE_SUSPENDED and the result goes to the delegate. Cancelled when the job in the
 * delegate's context fails. resumeMode 1 (cancellable) is the one used.
 */
public class CancellableContinuation implements SuspendContinuation {
  private static final Object NONE = new Object();
  public final SuspendContinuation delegate;
  private Object result = NONE;
  private boolean suspended;
  private Throwable cancelCause;
  private Consumer<Throwable> cancelHandler;
  private DisposableHandle parentHandle;

  public CancellableContinuation(int resumeMode, SuspendContinuation delegate) {
    this.delegate = delegate;
  }

  @Override
  public ExecutionContext getContext() {
    return delegate.getContext();
  }

  /** Why the failing parent job cancels this continuation. */
  public Throwable getException(SuspendableBase parent) {
    return parent.getCancellationException();
  }

  public String getName() {
    return "CancellableContinuation";
  }

  public final void initCancellability() {
    Object parent = getContext().get(SuspendableBase.class);
    if (parent instanceof SuspendableBase) {
      SuspendableBase job = (SuspendableBase) parent;
      parentHandle = job.addCompletionHandler(true, true, cause -> cancel(getException(job)));
    }
  }

  public final void invokeOnCancellation(Consumer<Throwable> handler) {
    Throwable cause;
    synchronized (this) {
      cause = cancelCause;
      cancelHandler = handler;
    }
    if (cause != null) {
      handler.accept(cause);
    }
  }

  /** Resumes with the cause as a failure and runs the cancellation handler, unless resumed. */
  public final void cancel(Throwable cause) {
    if (!resume(new CompletedExceptionally(cause))) {
      return;
    }
    Consumer<Throwable> handler;
    synchronized (this) {
      cancelCause = cause;
      handler = cancelHandler;
    }
    if (handler != null) {
      handler.accept(cause);
    }
  }

  @Override
  public final void resumeWith(Object value) {
    resume(value);
  }

  private boolean resume(Object value) {
    boolean dispatch;
    synchronized (this) {
      if (result != NONE) {
        return false;
      }
      result = value;
      dispatch = suspended;
    }
    if (parentHandle != null) {
      parentHandle.dispose();
    }
    if (dispatch) {
      delegate.resumeWith(value);
    }
    return true;
  }

  /** The result if resumed already (a failure is thrown), else COROUTINE_SUSPENDED. */
  public final Object getResult() throws Throwable {
    synchronized (this) {
      if (result == NONE) {
        suspended = true;
        return CoroutineSignal.COROUTINE_SUSPENDED;
      }
    }
    if (result instanceof CompletedExceptionally) {
      throw ((CompletedExceptionally) result).cause;
    }
    return result;
  }

  @Override
  public String toString() {
    return getName() + "(" + delegate + ")";
  }
}
