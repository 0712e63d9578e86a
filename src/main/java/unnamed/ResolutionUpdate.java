package unnamed;

/** Delivers a mirror stream's new video size to its event sink on the main thread. */
public final class ResolutionUpdate implements Runnable {
    public final MirrorStreamServer server;
    public final IntHolder width;
    public final IntHolder height;
    public final int kind;

    public ResolutionUpdate(MirrorStreamServer server, IntHolder width, IntHolder height, int kind) {
        this.server = server;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public void run() {
        server.eventSink.onEvent(kind, width.value, height.value);
    }
}
