package unnamed;

/** A renderer, with the listener told of its capability changes, read under lock. */
public abstract class RendererBase {
    public final Object lock = new Object();
    public CapabilitiesListener capabilitiesListener;
}
