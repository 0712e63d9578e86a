/*
 * Checks that LazyValue calls its supplier only on the first get, and that
 * Defaults.DEFAULT_SCHEDULER hands out the same scheduler each time and runs tasks given to it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class DefaultsTest {
  @Test
  public void schedulerIsCreatedOnFirstGetOnceAndRunsTasks() throws InterruptedException {
    int[] made = {0};
    LazyValue lazy = new LazyValue(() -> ++made[0]);
    assertEquals(0, made[0]);
    lazy.get();
    lazy.get();
    assertEquals(1, made[0]);

    Object scheduler = Defaults.DEFAULT_SCHEDULER.get();
    assertSame(scheduler, Defaults.DEFAULT_SCHEDULER.get());
    CountDownLatch ran = new CountDownLatch(1);
    ((Executor) scheduler).execute(ran::countDown);
    // The latch waits up to ten seconds for the task to run.
    assertTrue(ran.await(10, TimeUnit.SECONDS));
  }
}
