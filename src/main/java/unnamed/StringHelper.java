package unnamed;

/** String helpers. */
public final class StringHelper {
    private StringHelper() {
    }

    /** The two texts joined. */
    public static String concat(String first, String second) {
        return first + second;
    }
}
