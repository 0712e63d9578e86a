package unnamed;

/** Delivers a mirror stream's state to its state sink on the main thread. */
public final class StateTask implements Runnable {
    public final MirrorStreamServer server;
    public final int state;

    public StateTask(MirrorStreamServer server, int state) {
        this.server = server;
        this.state = state;
    }

    @Override
    public void run() {
        server.stateSink.onStateChanged(state);
    }
}
