package unnamed;

/** The platform callback of one AudioTrack that an AudioTrackSink created, with the track's parameters. */
public final class TrackCallback {
    public final AudioTrackSink sink;
    public final TrackParams trackInfo;

    public TrackCallback(AudioTrackSink sink, TrackParams trackInfo) {
        this.sink = sink;
        this.trackInfo = trackInfo;
    }
}
