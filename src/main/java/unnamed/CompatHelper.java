package unnamed;

/** Static helpers that bridge runtime and platform differences. */
public abstract class CompatHelper {
    public abstract void setLightStatusBar(boolean light);

    protected CompatHelper() {
    }
}
