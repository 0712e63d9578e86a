package unnamed;

/** Told of audio underruns and other audio events. */
public interface AudioEventListener {
    void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onEvent(TypedEvent event);
}
