package unnamed;

/** Enums kept as ints: a value is its constant's ordinal plus 1, 0 standing for none. */
public final class EnumHelper {
    private EnumHelper() {
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
