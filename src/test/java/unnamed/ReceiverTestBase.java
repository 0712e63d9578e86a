/*
 * Base class for receiver tests. It starts MainActivity through Robolectric before each test and
 * stands in for the Dart side of its method channels. Handlers are called through ChannelBridge,
 * with the main looper run so that posted answers arrive. Events the app sends back are recorded
 * and consumed by awaitEvent. After each test the activity is destroyed and the waits require
 * ports 8088, 7000, 7100 and 5000 to be closed, so the next test can bind them again.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aydtv.aydtv.MainActivity;

import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the launcher does and plays Dart's side of its channels. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReceiverTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Filled by the ChannelBridge listener as "method arguments" strings. awaitEvent removes each
     * entry it returns.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The listener is static, so stop clears it to keep one test from writing into another's
        // list.
        ChannelBridge.listener = (channel, method, arguments) -> events.add(method + " " + arguments);
        // Installs the pass-through H.264 decoder from DartSide, which tests may replace with
        // their own.
        DartSide.installDecoder();
    }

    @After
    public void stop() throws Exception {
        controller.pause().stop().destroy();
        ChannelBridge.listener = null;
        for (int port : new int[] {8088, 7000, 7100, 5000}) {
            // Waits for each server port to close, so a later test can open the same ports.
            awaitClosed(port);
        }
    }

    static Object call(String channel, String method, Map<String, Object> arguments) {
        // "none" remains if the handler never answers, which tells a missing reply apart from a
        // null result.
        Object[] answer = {"none"};
        ChannelBridge.CHANNELS.get(channel).handler.handleMethodCall(new ChannelCall(method, arguments), new CallResult() {
            public void success(Object result) {
                answer[0] = result;
            }

            public void error(String code, String message, Object details) {
                answer[0] = "error " + code;
            }

            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        // Running the main looper delivers answers the handler posts instead of returning
        // directly.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    static Object app(String method, Object... keyValues) {
        return call(MainActivity.APP_CHANNEL, method, args(keyValues));
    }

    static Object cast(String method, Object... keyValues) {
        return call(MainActivity.CAST_CHANNEL, method, args(keyValues));
    }

    /**
     * Pairs alternate between key and value. An odd count throws on the missing last value.
     */
    static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Tries at most 200 times, about 2 seconds. A refused connection means the port is closed, and
     * a successful one means it is still open.
     */
    static void awaitClosed(int port) throws Exception {
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                Thread.sleep(10);
            } catch (ConnectException closed) {
                return;
            }
        }
        throw new AssertionError("port " + port + " still open");
    }

    /** Runs the main looper until an event starting with the text arrives, and returns it. */
    String awaitEvent(String start) throws Exception {
        // Polls 500 times, 10 ms apart, idling the looper each time. It returns the first match in
        // arrival order, and removal keeps the same event from being matched twice.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : events) {
                if (event.startsWith(start)) {
                    // Returning straight after the removal avoids continuing the loop over a list
                    // that has just changed.
                    events.remove(event);
                    return event;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + start + " in " + events);
    }

    /**
     * Keeps retrying every 10 ms and rethrows the refusal once more than 200 attempts have failed.
     */
    static void awaitOpen(int port) throws Exception {
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (ConnectException notYet) {
                if (i > 200) {
                    throw notYet;
                }
                Thread.sleep(10);
            }
        }
    }
}
