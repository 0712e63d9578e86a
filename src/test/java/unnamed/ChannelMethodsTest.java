/*
 * Calls the methods of the app and cast channels through ReceiverTestBase's app and cast helpers
 * and checks each result and its effect on the Robolectric activity: started intents, window
 * flags, stored JSON, NSD registrations, open ports and recorded events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNsdManager;

/** Every method of the app and cast channels, called as the launcher calls them. */
public class ChannelMethodsTest extends ReceiverTestBase {
    @Test
    public void appVersionComesFromTheManifest() {
        assertEquals("1.3.12", app("getAppVersion"));
    }

    @Test
    public void accessibilityIsEnabledOnceTheServiceIsListed() {
        assertEquals(false, app("isAccessibilityEnabled"));
        // The setting is a colon-separated list, and the app's own service listed second is enough
        // to report accessibility as enabled.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:com.aydtv.aydtv/.TvButtonAccessibilityService");
        assertEquals(true, app("isAccessibilityEnabled"));
    }

    @Test
    public void settingsAndLiveTvOpenTheirScreens() {
        assertEquals(true, app("openAccessibilitySettings"));
        // Launches are read back in order from the shadow activity's queue of started activities.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened.getAction());
        assertEquals(true, app("requestDefaultTv"));
        // requestDefaultTv launches the TV passthrough content URI.
        assertEquals("content://android.media.tv/passthrough/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void screenSleepFollowsAllowed() {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Disallowing sleep sets FLAG_KEEP_SCREEN_ON, and allowing it clears the flag again.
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
        // Each of the four ports must accept a connection before the checks go on.
        for (int port : new int[] {7000, 7100, 5000, 8088}) {
            awaitOpen(port);
        }
        assertTrue(activity.castServer.multicastLock.isHeld());
        // The registration is looked up by name and service type, and its pin attribute holds
        // pinEnabled as text.
        NsdManager.RegistrationListener first = nsd.getRegistrationListener(service("Den"));
        assertEquals("false", new String(nsd.getRegisteredServiceInfo(first).getAttributes().get("pin")));
        cast("startServer", "deviceName", "Den", "pinEnabled", false);
        // Starting again with the same settings keeps the first registration.
        assertEquals(first, nsd.getRegistrationListener(service("Den")));
        cast("startServer", "deviceName", "Den", "pinEnabled", true);
        NsdManager.RegistrationListener again = nsd.getRegistrationListener(service("Den"));
        // Changing pinEnabled unregisters the first service and registers a new one whose pin
        // attribute is true.
        assertNull(nsd.getRegisteredServiceInfo(first));
        assertEquals("true", new String(nsd.getRegisteredServiceInfo(again).getAttributes().get("pin")));

        assertEquals(true, cast("stopServer"));
        for (int port : new int[] {7000, 7100, 5000, 8088}) {
            awaitClosed(port);
        }
        // Stopping closes all four ports, unregisters the service, releases nothing else that is
        // checked, and clears running.
        assertNull(nsd.getRegisteredServiceInfo(again));
        assertFalse(activity.castServer.running);
    }

    /**
     * Builds the service info the shadow NSD manager matches registrations by, with the given name
     * and the type the server advertises.
     */
    static NsdServiceInfo service(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType("_airplay._tcp");
        return info;
    }

    @Test
    public void updatesAreStoredWithTheirFallbacks() {
        cast("updateChannels", "json", "[{\"id\":1}]");
        // updateSettings called without json stores {} as the settings.
        cast("updateSettings");
        cast("updateStatus", "json", "{\"playing\":true}");
        assertEquals("[{\"id\":1}]", activity.castServer.channelsJson);
        assertEquals("{}", activity.castServer.settingsJson);
        assertEquals("{\"playing\":true}", activity.castServer.statusJson);
    }

    @Test
    public void mirrorTextureIdIsTheTexturesId() {
        // The method returns the id of the activity's mirror texture.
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
        // play and resume both raise onMediaResumed, seek passes its value as position, and
        // disconnect raises mirror stop and then device disconnected; events without arguments
        // print null.
        assertEquals(List.of("onMediaResumed null", "onMediaResumed null", "onMediaPaused null",
                "onMediaSeek {position=42.5}", "onMirrorStopped null", "onDeviceDisconnected null",
                "onHidePinCode null"), events);
    }
}
