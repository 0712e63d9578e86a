package unnamed;

/** Sends a seek position, in seconds, to Dart on the cast channel. */
public final class SeekTask implements Runnable {
    public final CastServer server;
    public final double position;

    public SeekTask(CastServer server, double position) {
        this.server = server;
        this.position = position;
    }

    @Override
    public void run() {
        server.channel.invoke("onMediaSeek", MapUtil.mapOf(new SizePair("position", position)), null);
    }
}
