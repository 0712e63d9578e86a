package unnamed;

import java.util.Map;

/** Stand-in for the Flutter engine's method call: a method name and its arguments from Dart. */
public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when the arguments are not a map or lack it. */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
