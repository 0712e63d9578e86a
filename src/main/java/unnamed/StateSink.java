package unnamed;

/** Hears a mirror stream's state on the main thread: 2 stopped, 3 started, 4 restarted. */
public interface StateSink {
    void onStateChanged(int state);
}
