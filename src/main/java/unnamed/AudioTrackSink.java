package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** Plays audio through an AudioTrack and tells its listener what the track reports. */
public final class AudioTrackSink {
    /** AudioTracks of all sinks whose release has not finished. */
    public static final AtomicInteger pendingReleaseCount = new AtomicInteger();
    /** The callback of the current track; others are stale. */
    public TrackCallback activeCallback;
    public SinkListener listener;
    public SinkConfig config;
    public TrackWrapper track;
    /** SystemClock.elapsedRealtime() when data was last fed. */
    public long lastFeedElapsedMs;
    public boolean wakeupRequested;
    public boolean dataRequested;
}
