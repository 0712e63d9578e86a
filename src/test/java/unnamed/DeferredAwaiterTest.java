/*
 * Exercises DeferredAwaiter.await with a caller continuation that records the result it is resumed
 * with. A completed job returns its value or throws its cause at once, and an incomplete job
 * suspends and resumes the caller when it completes. A failing parent job in the caller's context
 * cancels the wait.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.Map;
import org.junit.Test;

public class DeferredAwaiterTest {
  private Object resumed;
  private final SuspendContinuation caller = caller(Map.of());

  private SuspendContinuation caller(Map<Object, Object> context) {
    return new SuspendContinuation() {
      @Override
      public ExecutionContext getContext() {
        return new ExecutionContext(context);
      }

      @Override
      public void resumeWith(Object result) {
        resumed = result;
      }
    };
  }

  @Test
  public void awaitOnCompletedJobReturnsValueOrRethrows() {
    DeferredAwaiter done = new DeferredAwaiter(true);
    done.complete("v");
    assertEquals("v", done.await(caller));
    DeferredAwaiter failed = new DeferredAwaiter(true);
    IOException cause = new IOException();
    failed.complete(new CompletedExceptionally(cause));
    assertSame(cause, assertThrows(IOException.class, () -> failed.await(caller)));
  }

  @Test
  public void awaitSuspendsUntilCompletion() {
    DeferredAwaiter job = new DeferredAwaiter(false);
    assertSame(CoroutineSignal.COROUTINE_SUSPENDED, job.await(caller));
    // Suspending does not resume the caller, so resumed stays null until complete is called.
    assertEquals(null, resumed);
    job.complete("v");
    assertEquals("v", resumed);
  }

  @Test
  public void getExceptionPrefersRootCauseOfFinishingJob() {
    DeferredAwaiter job = new DeferredAwaiter(true);
    AwaitContinuation continuation = new AwaitContinuation(caller, job);
    Throwable[] seen = new Throwable[1];
    // The handler asks for the exception while the job is finishing, and the cause it must find
    // comes from that job, not from the fresh job passed in.
    job.addCompletionHandler(true, false, c -> seen[0] = continuation.getException(new DeferredAwaiter(true)));
    IOException cause = new IOException();
    job.complete(new CompletedExceptionally(cause));
    assertSame(cause, seen[0]);
  }

  @Test
  public void awaitIsCancelledWhenCallersJobFails() {
    DeferredAwaiter parent = new DeferredAwaiter(true);
    DeferredAwaiter job = new DeferredAwaiter(true);
    // The parent sits in the caller's context under the SuspendableBase key.
    job.await(caller(Map.of(SuspendableBase.class, parent)));
    IOException cause = new IOException();
    parent.complete(new CompletedExceptionally(cause));
    Object cancelled = resumed;
    // The caller is resumed with a cancellation whose cause wraps the parent's failure.
    assertSame(cause, ((CompletedExceptionally) cancelled).cause.getCause());
    job.complete("late");
    // Completing the job after the cancellation does not resume the caller again.
    assertSame(cancelled, resumed);
  }
}
