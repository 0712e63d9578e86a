package unnamed;

/** Stand-in for the Flutter engine's reply to one method call from Dart. */
public interface CallResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
