package unnamed;

/** Hears a mirror stream's events, such as a new video size (kind 2), on the main thread. */
public interface EventSink {
    void onEvent(int kind, int width, int height);
}
