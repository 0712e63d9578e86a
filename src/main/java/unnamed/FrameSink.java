package unnamed;

/** Hears the mirror decoder's size changes and its stop, on the main thread. */
public interface FrameSink {
    void onSizeChanged(int width, int height);

    void onStopped();
}
