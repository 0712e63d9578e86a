package unnamed;

import java.util.Arrays;
import java.util.List;

/** Collection helpers. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A fixed-size list view of the given elements. */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return Arrays.asList(elements);
    }

    /** The value inside a job's boxed state, or the state itself. */
    public static Object unwrap(Object state) {
        return state instanceof SuspendableBase.Boxed ? ((SuspendableBase.Boxed) state).value : state;
    }
}
