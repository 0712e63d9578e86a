package unnamed;

/** Fails a cast the value cannot take. */
public final class Casts {
    private Casts() {
    }

    public static void fail(Object value) {
        throw new ClassCastException(value.getClass().getName());
    }
}
