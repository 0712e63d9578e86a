package unnamed;

/** Hears a mirror stream's log lines. */
public interface LogSink {
    void log(String message);
}
