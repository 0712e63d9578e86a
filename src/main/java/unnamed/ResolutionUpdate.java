package unnamed;

/** Delivers a mirror stream's new video size to its event sink on the main thread. */
public final class ResolutionUpdate implements Runnable {
    public final MirrorStreamServer server;
    public final int width;
    public final int height;
    public final int kind;

    public ResolutionUpdate(MirrorStreamServer server, int width, int height, int kind) {
        this.server = server;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public void run() {
        server.eventSink.onEvent(kind, width, height);
    }
}
