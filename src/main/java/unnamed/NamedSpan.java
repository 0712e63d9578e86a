package unnamed;

/** A caption span spoken by a named voice. */
public final class NamedSpan {
    public static final String KEY_NAME = Initializer.initialize(0);
    public final String name;

    public NamedSpan(String name) {
        this.name = name;
    }
}
