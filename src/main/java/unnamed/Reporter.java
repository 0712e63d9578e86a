package unnamed;

/** Receives a report: success, error code, message, error and an extra value. */
public interface Reporter {
    void report(boolean success, int errorCode, String message, Exception error, Object extra);
}
