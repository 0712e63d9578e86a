package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A job: new or active (an IncompleteState) until it completes with a value or a
 * CompletedExceptionally; a failure first passes a FinishingState. Handlers run on completion.
 * A coroutine's job is found in its context under SuspendableBase.class.
 */
public class SuspendableBase {
  private volatile Object state;

  public SuspendableBase(boolean active) {
    state = new IncompleteState(active, new CopyOnWriteArrayList<>(), new CopyOnWriteArrayList<>());
  }

  public final Object getState() {
    return state;
  }

  /** Starts a new job: 1 if started now, 0 if it needed no start, -1 if the state has changed. */
  public final synchronized int tryStart(Object expected) {
    if (state != expected) {
      return -1;
    }
    if (!(expected instanceof IncompleteState) || ((IncompleteState) expected).active) {
      return 0;
    }
    ((IncompleteState) expected).active = true;
    return 1;
  }

  /**
   * Adds a handler run with the failure cause (null on success) when the job completes, or, if
   * onCancelling, when it starts failing. If that has happened, it runs now when invokeImmediately.
   */
  public final DisposableHandle addCompletionHandler(boolean onCancelling, boolean invokeImmediately,
      Consumer<Throwable> handler) {
    Object s;
    synchronized (this) {
      s = state;
      if (s instanceof IncompleteState && !(onCancelling && s instanceof FinishingState)) {
        List<Consumer<Throwable>> list =
            onCancelling ? ((IncompleteState) s).cancelHandlers : ((IncompleteState) s).handlers;
        list.add(handler);
        return () -> list.remove(handler);
      }
    }
    if (invokeImmediately) {
      handler.accept(causeOf(s));
    }
    return () -> { };
  }

  /** Completes the job with a value or a CompletedExceptionally; false if it is already done. */
  public final boolean complete(Object proposed) {
    Throwable cause = causeOf(proposed);
    IncompleteState s;
    synchronized (this) {
      if (!(state instanceof IncompleteState) || state instanceof FinishingState) {
        return false;
      }
      s = (IncompleteState) state;
      if (cause != null) {
        state = new FinishingState(s, cause);
      }
    }
    if (cause != null) {
      for (Consumer<Throwable> handler : s.cancelHandlers) {
        handler.accept(cause);
      }
    }
    List<Consumer<Throwable>> run;
    synchronized (this) {
      state = proposed instanceof IncompleteState ? new Boxed(proposed) : proposed;
      run = new ArrayList<>(s.handlers);
    }
    for (Consumer<Throwable> handler : run) {
      handler.accept(cause);
    }
    return true;
  }

  /** Why the job was cancelled: its failure, or that it completed normally. */
  public final CancellationException getCancellationException() {
    Object s = state;
    Throwable cause = causeOf(s);
    if (cause == null && s instanceof IncompleteState) {
      throw new IllegalStateException("Job is still new or active: " + this);
    }
    if (cause instanceof CancellationException) {
      return (CancellationException) cause;
    }
    CancellationException e =
        new CancellationException(cause == null ? "Job has completed normally" : "Job was cancelled");
    e.initCause(cause);
    return e;
  }

  private static Throwable causeOf(Object s) {
    return s instanceof FinishingState ? ((FinishingState) s).getRootCause()
        : s instanceof CompletedExceptionally ? ((CompletedExceptionally) s).cause : null;
  }

  /** A completion value that is itself an IncompleteState, boxed so it reads as final. */
  public static final class Boxed {
    public final Object value;

    Boxed(Object value) {
      this.value = value;
    }
  }
}
