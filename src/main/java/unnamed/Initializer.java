package unnamed;

/** Keys under which a value's fields are stored in a Bundle. */
public final class Initializer {
    private Initializer() {
    }

    /** The key of field number field: the number in radix 36. */
    public static String initialize(int field) {
        return Integer.toString(field, 36);
    }
}
