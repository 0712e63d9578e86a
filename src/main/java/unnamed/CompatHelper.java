package unnamed;

/** Static helpers that bridge runtime and platform differences. */
public final class CompatHelper {
    private CompatHelper() {
    }
}
