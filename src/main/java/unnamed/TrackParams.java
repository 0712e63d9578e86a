package unnamed;

/** The buffer size in bytes and the audio session of an AudioTrack. */
public final class TrackParams {
    public final int bufferSize;
    public final int sessionId;

    public TrackParams(int bufferSize, int sessionId) {
        this.bufferSize = bufferSize;
        this.sessionId = sessionId;
    }
}
