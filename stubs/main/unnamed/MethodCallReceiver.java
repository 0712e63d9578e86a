package unnamed;

/** Stand-in for the Flutter engine's method call handler interface. */
public interface MethodCallReceiver {
    void handleMethodCall(ChannelCall call, CallResult result);
}
