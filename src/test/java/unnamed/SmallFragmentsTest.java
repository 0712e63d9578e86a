/*
 * Checks three small helpers: ListUtils.addAllTo with both collections and plain iterables,
 * EventHandler.onEvent with a missing buffer, and ReportRunnable passing its values to the
 * callback.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class SmallFragmentsTest {
    @Test
    public void addAllToTakesCollectionsAndIterablesAndRejectsNull() {
        ArrayList<Object> list = new ArrayList<>(List.of(1));
        ListUtils.addAllTo(list, List.of(2, 3));
        Iterable<Object> plain = () -> List.<Object>of(4).iterator();
        // A lambda Iterable is not a Collection, so this covers the iteration path.
        ListUtils.addAllTo(list, plain);
        assertEquals(List.of(1, 2, 3, 4), list);
        assertThrows(NullPointerException.class, () -> ListUtils.addAllTo(list, null));
        // The null source must throw without changing the list.
        assertEquals(4, list.size());
    }

    @Test
    public void onEventWithNullBufferThrows() {
        EventHandler handler = new EventHandler() {
            @Override public void handleFrame(FrameEvent event) {
            }
        };
        handler.onEvent(new RequestEvent(), new ResponseBuffer());
        assertThrows(NullPointerException.class, () -> handler.onEvent(new RequestEvent(), null));
    }

    @Test
    public void reportRunnableHandsItsValuesOnWithNullLast() {
        Exception error = new Exception();
        List<Object> got = new ArrayList<>();
        // The callback receives the four constructor values and null as its fifth argument.
        new ReportRunnable((s, c, m, e, x) -> got.addAll(Arrays.asList(s, c, m, e, x)), true, 7, "m", error).run();
        assertEquals(Arrays.asList(true, 7, "m", error, null), got);
    }
}
