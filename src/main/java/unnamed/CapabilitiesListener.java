package unnamed;

/** Told when a renderer's capabilities change: the target it updates, guarded by lock. */
public final class CapabilitiesListener {
    public final Object lock = new Object();
    public final Object target;

    public CapabilitiesListener(Object target) {
        this.target = target;
    }
}
