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
}
