package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.aydtv.aydtv.MainActivity;

import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNsdManager;

/** Every method of the app and cast channels, called as the launcher calls them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMethodsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ChannelBridge.listener = (channel, method, arguments) -> events.add(method + " " + arguments);
    }

    @After
    public void stop() throws Exception {
        controller.pause().stop().destroy();
        ChannelBridge.listener = null;
        for (int port : new int[] {8088, 7000, 7100, 5000}) {
            awaitClosed(port);
        }
    }

    static Object call(String channel, String method, Map<String, Object> arguments) {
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
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    static Object app(String method, Object... keyValues) {
        return call(MainActivity.APP_CHANNEL, method, args(keyValues));
    }

    static Object cast(String method, Object... keyValues) {
        return call(MainActivity.CAST_CHANNEL, method, args(keyValues));
    }

    static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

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

    @Test
    public void appVersionComesFromTheManifest() {
        assertEquals("1.3.12", app("getAppVersion"));
    }

    @Test
    public void accessibilityIsEnabledOnceTheServiceIsListed() {
        assertEquals(false, app("isAccessibilityEnabled"));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:com.aydtv.aydtv/.TvButtonAccessibilityService");
        assertEquals(true, app("isAccessibilityEnabled"));
    }

    @Test
    public void settingsAndLiveTvOpenTheirScreens() {
        assertEquals(true, app("openAccessibilitySettings"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened.getAction());
        assertEquals(true, app("requestDefaultTv"));
        assertEquals("content://android.media.tv/passthrough/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void screenSleepFollowsAllowed() {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(true, app("setScreenSleepAllowed", "allowed", false));
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        app("setScreenSleepAllowed", "allowed", true);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        assertEquals("notImplemented", app("nope"));
        assertEquals("notImplemented", cast("nope"));
    }

    @Test
    public void localIpIsAnIpv4Address() {
        assertTrue(((String) cast("getLocalIp")).matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    public void startServerOpensThePortsAndAdvertisesAgainOnlyOnChange() throws Exception {
        ShadowNsdManager nsd = shadowOf((NsdManager) activity.getSystemService(Context.NSD_SERVICE));
        assertEquals(true, cast("startServer", "deviceName", "Den", "pinEnabled", false));
        for (int port : new int[] {7000, 7100, 5000, 8088}) {
            awaitOpen(port);
        }
        assertTrue(activity.castServer.multicastLock.isHeld());
        NsdManager.RegistrationListener first = nsd.getRegistrationListener(service("Den"));
        assertEquals("false", new String(nsd.getRegisteredServiceInfo(first).getAttributes().get("pin")));
        cast("startServer", "deviceName", "Den", "pinEnabled", false);
        assertEquals(first, nsd.getRegistrationListener(service("Den")));
        cast("startServer", "deviceName", "Den", "pinEnabled", true);
        NsdManager.RegistrationListener again = nsd.getRegistrationListener(service("Den"));
        assertNull(nsd.getRegisteredServiceInfo(first));
        assertEquals("true", new String(nsd.getRegisteredServiceInfo(again).getAttributes().get("pin")));

        assertEquals(true, cast("stopServer"));
        for (int port : new int[] {7000, 7100, 5000, 8088}) {
            awaitClosed(port);
        }
        assertNull(nsd.getRegisteredServiceInfo(again));
        assertFalse(activity.castServer.running);
    }

    static NsdServiceInfo service(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType("_airplay._tcp");
        return info;
    }

    @Test
    public void updatesAreStoredWithTheirFallbacks() {
        cast("updateChannels", "json", "[{\"id\":1}]");
        cast("updateSettings");
        cast("updateStatus", "json", "{\"playing\":true}");
        assertEquals("[{\"id\":1}]", activity.castServer.channelsJson);
        assertEquals("{}", activity.castServer.settingsJson);
        assertEquals("{\"playing\":true}", activity.castServer.statusJson);
    }

    @Test
    public void mirrorTextureIdIsTheTexturesId() {
        assertEquals(activity.mirrorTexture.id, cast("getMirrorTextureId"));
    }

    @Test
    public void remoteCommandsAndHidePinPrintTheirEvents() {
        cast("sendRemoteCommand", "action", "play");
        cast("sendRemoteCommand", "action", "resume");
        cast("sendRemoteCommand", "action", "pause");
        cast("sendRemoteCommand", "action", "seek", "value", 42.5);
        cast("sendRemoteCommand", "action", "disconnect");
        cast("hidePin");
        assertEquals(List.of("onMediaResumed null", "onMediaResumed null", "onMediaPaused null",
                "onMediaSeek {position=42.5}", "onMirrorStopped null", "onDeviceDisconnected null",
                "onHidePinCode null"), events);
    }
}
