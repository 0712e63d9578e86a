package unnamed;

/** Maps a stream type kept as an int to the case it selects: the value itself. */
public final class EnumHelper {
    private EnumHelper() {
    }

    public static int ordinal(int value) {
        return value;
    }
}
