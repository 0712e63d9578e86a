package unnamed;

import java.util.Map;

/** Equality and state checks shared by the app's parts. */
public final class Checks {
    private Checks() {
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Two maps are equal when they hold the same entries; two nulls are equal. */
    public static boolean mapsEqual(Map<?, ?> first, Map<?, ?> second) {
        return areEqual(first, second);
    }

    /** Throws IllegalStateException when the expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
