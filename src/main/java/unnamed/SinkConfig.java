package unnamed;

/** How a sink's track is set up: bytes per frame (-1 when not PCM) and the track's parameters. */
public final class SinkConfig {
    public final int frameSize;
    public final TrackParams trackParams;

    public SinkConfig(int frameSize, TrackParams trackParams) {
        this.frameSize = frameSize;
        this.trackParams = trackParams;
    }
}
