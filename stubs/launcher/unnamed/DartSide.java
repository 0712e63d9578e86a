package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aydtv.aydtv.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stand-in for the Dart side of the Flutter engine, and the program's start: runs MainActivity
 * under Robolectric, reads lines "<app|cast> <method> [JSON object of arguments]" from standard
 * input, calls that channel's handler and prints its result; ChannelBridge prints every event the
 * app sends back. The main looper keeps running so that posted events arrive; end of input ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    private static final String END = "\u0000end";

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(DartSide.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        ShadowLog.stream = System.out;
        installDecoder();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                System.out.println("input failed: " + e.getMessage());
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("ready");
        for (String line; !END.equals(line = lines.poll(20, TimeUnit.MILLISECONDS)); ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (line != null && !line.isBlank()) {
                call(line.trim());
            }
        }
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The TV's H.264 hardware decoder cannot run here: a stand-in codec takes frames of up to
     * 1 MiB and hands each one on unchanged as its output, which is rendered to the surface.
     */
    static void installDecoder() {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
    }

    private static void call(String line) {
        String[] parts = line.split("\\s+", 3);
        ChannelBridge channel = ChannelBridge.CHANNELS.get(
                "app".equals(parts[0]) ? MainActivity.APP_CHANNEL : MainActivity.CAST_CHANNEL);
        if (parts.length < 2 || !("app".equals(parts[0]) || "cast".equals(parts[0]))) {
            System.out.println("usage: <app|cast> <method> [JSON object of arguments]");
            return;
        }
        try {
            Object arguments = parts.length > 2 ? fromJson(new JSONObject(parts[2])) : null;
            channel.handler.handleMethodCall(new ChannelCall(parts[1], arguments), new CallResult() {
                @Override
                public void success(Object result) {
                    System.out.println("result " + toJson(result));
                }

                @Override
                public void error(String code, String message, Object details) {
                    System.out.println("error " + code + " " + message);
                }

                @Override
                public void notImplemented() {
                    System.out.println("notImplemented " + parts[1]);
                }
            });
        } catch (Exception e) {
            System.out.println("bad call: " + e);
        }
    }

    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String toJson(Object value) {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
    }
}
