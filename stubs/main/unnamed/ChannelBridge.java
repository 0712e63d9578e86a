package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the Flutter engine's method channel. The engine cannot run here, so a channel is a
 * name with a handler for calls from Dart; calls to Dart print one line each and go to the
 * listener, the Dart side that the launcher or a test sets.
 */
public final class ChannelBridge {
    /** The engine's registry of channels by name, which the Dart side looks them up in. */
    public static final Map<String, ChannelBridge> CHANNELS = new ConcurrentHashMap<>();
    /** Receives every call to Dart as (channel, method, arguments). */
    public static volatile Listener listener;

    public final String name;
    public volatile MethodCallReceiver handler;

    public interface Listener {
        void onCall(String channel, String method, Object arguments);
    }

    public ChannelBridge(String name) {
        this.name = name;
        CHANNELS.put(name, this);
    }

    public void setMethodCallHandler(MethodCallReceiver handler) {
        this.handler = handler;
    }

    /** Hands a call to Dart. Dart answers nothing here, so the callback is never called. */
    public void invoke(String method, Object arguments, CallResult callback) {
        Object shown = arguments instanceof Map ? new JSONObject((Map<?, ?>) arguments) : arguments;
        System.out.println("event " + name + " " + method + " " + shown);
        Listener current = listener;
        if (current != null) {
            current.onCall(name, method, arguments);
        }
    }
}
