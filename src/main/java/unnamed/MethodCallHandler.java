/*
 * Answers method-channel calls for an activity, with callType choosing between two command sets.
 * Type 0 covers accessibility settings, the app version, the TV input picker and screen sleep. Any
 * other value covers the activity's cast server, its mirror texture and remote playback commands.
 * Each branch switches on the method name and replies exactly once through the CallResult, and
 * names with no matching case get notImplemented. Server commands read optional arguments with
 * defaults and act only when the activity has a server, yet still report success when it has none.
 * Work handed to the UI thread, the server's executor or its main handler may run after success
 * has already been reported.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.aydtv.aydtv.MainActivity;
import com.aydtv.aydtv.TvButtonAccessibilityService;

import java.net.Socket;
import java.util.concurrent.Executor;

public final class MethodCallHandler implements MethodCallReceiver {
    public final int callType;
    public final MainActivity activity;

    public MethodCallHandler(MainActivity activity, int callType) {
        this.callType = callType;
        this.activity = activity;
    }

    @Override
    public final void handleMethodCall(ChannelCall call, CallResult result) {
        switch (this.callType) {
            case 0: {
                MainActivity mainActivity = this.activity;
                String method = call.method;
                // Switching on the name requires it to be non-null. A name matching no case falls
                // out of this switch to notImplemented below.
                switch (method) {
                    case "openAccessibilitySettings":
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(intent);
                            result.success(Boolean.TRUE);
                            return;
                        } catch (Exception e) {
                            // Any failure to open the settings screen becomes an ERROR reply that
                            // carries the exception's localized message.
                            result.error("ERROR", e.getLocalizedMessage(), null);
                            return;
                        }
                    case "isAccessibilityEnabled":
                        // Starts false, so a missing setting, an unmatched list or any exception
                        // all answer false rather than an error.
                        boolean enabled = false;
                        try {
                            ComponentName component = new ComponentName(mainActivity, TvButtonAccessibilityService.class);
                            String string = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                            if (string != null) {
                                // The setting holds colon-separated flattened component names. An
                                // entry that parses matches either exactly against this app's
                                // service component or by containing the service class name, so an
                                // entry such as "pkg/.TvButtonAccessibilityService" matches even
                                // under another package. Entries that fail to parse are skipped,
                                // even if they contain the name.
                                TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
                                simpleStringSplitter.setString(string);
                                while (simpleStringSplitter.hasNext()) {
                                    String next = simpleStringSplitter.next();
                                    ComponentName unflattenFromString = ComponentName.unflattenFromString(next);
                                    if (unflattenFromString != null) {
                                        if (unflattenFromString.equals(component)
                                                || TextUtil.contains(next, "TvButtonAccessibilityService")) {
                                            enabled = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        result.success(Boolean.valueOf(enabled));
                        return;
                    case "getAppVersion":
                        // Fallback returned when the package has no versionName or the lookup
                        // throws, so this call always replies with success and never with an
                        // error.
                        String version = "1.3.12";
                        try {
                            PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                            String versionName = packageInfo.versionName;
                            if (versionName != null) {
                                version = versionName;
                            }
                            result.success(version);
                            return;
                        } catch (Exception e) {
                            result.success(version);
                            return;
                        }
                    case "requestDefaultTv":
                        try {
                            // Tries the passthrough view first. If starting it throws, the
                            // input-list action is tried, and only when both fail does the call
                            // reply UNAVAILABLE.
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setData(Uri.parse("content://android.media.tv/passthrough/"));
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(viewIntent);
                            result.success(Boolean.TRUE);
                            return;
                        } catch (Exception e) {
                            try {
                                Intent inputsIntent = new Intent("android.media.tv.action.VIEW_INPUTS");
                                inputsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainActivity.startActivity(inputsIntent);
                                result.success(Boolean.TRUE);
                                return;
                            } catch (Exception e1) {
                                result.error("UNAVAILABLE", "Live TV picker not available", null);
                                return;
                            }
                        }
                    case "setScreenSleepAllowed":
                        // Only an argument equal to Boolean.TRUE allows sleep. Success is replied
                        // without waiting for what KeepScreenOnTask does.
                        boolean allowed = Checks.areEqual((Boolean) call.argument("allowed"), Boolean.TRUE);
                        mainActivity.runOnUiThread(new KeepScreenOnTask(allowed, mainActivity));
                        result.success(Boolean.TRUE);
                        return;
                }
                result.notImplemented();
                return;
            }
            default: {
                MainActivity owner = this.activity;
                String method = call.method;
                switch (method) {
                    case "getLocalIp":
                        // Without a cast server this answers the loopback literal instead of
                        // looking up an address.
                        result.success(owner.castServer != null ? CastServer.getLocalIpAddress() : "127.0.0.1");
                        return;
                    case "startServer": {
                        String deviceName = (String) call.argument("deviceName");
                        // A missing device name falls back to the built-in default, and a missing
                        // pinEnabled falls back to false.
                        if (deviceName == null) {
                            deviceName = "CastHub";
                        }
                        Boolean bool = (Boolean) call.argument("pinEnabled");
                        boolean pinEnabled = bool != null ? bool.booleanValue() : false;
                        CastServer server = owner.castServer;
                        // With no server nothing is started, but the caller is still told success.
                        if (server != null) {
                            Executor executor = server.executor;
                            if (server.running) {
                                // Restart advertising only when the name or the PIN setting changed
                                boolean changed = !(server.pinEnabled == pinEnabled && Checks.areEqual(server.deviceName, deviceName));
                                server.deviceName = deviceName;
                                server.pinEnabled = pinEnabled;
                                if (changed) {
                                    server.stopAdvertising();
                                    server.startAdvertising();
                                }
                            } else {
                                // running is set before any task is queued, so a repeated
                                // startServer takes the update branch above instead of queuing the
                                // tasks again.
                                server.running = true;
                                server.deviceName = deviceName;
                                server.pinEnabled = pinEnabled;
                                // Taking a reference-counted multicast lock from the Wi-Fi service
                                // is best effort. A missing service stores a null lock, and any
                                // exception is swallowed so startup continues.
                                try {
                                    WifiManager.MulticastLock lock = null;
                                    Object systemService = server.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                    WifiManager manager = systemService instanceof WifiManager ? (WifiManager) systemService : null;
                                    if (manager != null) {
                                        WifiManager.MulticastLock newLock = manager.createMulticastLock("CastHub_MulticastLock");
                                        if (newLock != null) {
                                            newLock.setReferenceCounted(true);
                                            newLock.acquire();
                                            lock = newLock;
                                        }
                                    }
                                    server.multicastLock = lock;
                                } catch (Exception e) {
                                }
                                // Four ServerTask kinds are queued on the server's executor in
                                // this order, and only then does advertising start on this thread.
                                executor.execute(new ServerTask(server, 6));
                                executor.execute(new ServerTask(server, 7));
                                executor.execute(new ServerTask(server, 8));
                                executor.execute(new ServerTask(server, 2));
                                server.startAdvertising();
                            }
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    // stopServer and hidePin forward to the server when there is one and reply
                    // success either way.
                    case "stopServer": {
                        CastServer server = owner.castServer;
                        if (server != null) {
                            server.stop();
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    case "hidePin": {
                        CastServer server = owner.castServer;
                        if (server != null) {
                            server.hidePin();
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    case "updateChannels": {
                        // The JSON strings are stored as given, without parsing. A missing value
                        // becomes an empty array here and an empty object for settings and status.
                        String json = (String) call.argument("json");
                        if (json == null) {
                            json = "[]";
                        }
                        CastServer server = owner.castServer;
                        if (server != null) {
                            server.channelsJson = json;
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    case "updateSettings": {
                        String json = (String) call.argument("json");
                        if (json == null) {
                            json = "{}";
                        }
                        CastServer server = owner.castServer;
                        if (server != null) {
                            server.settingsJson = json;
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    case "updateStatus": {
                        String json = (String) call.argument("json");
                        if (json == null) {
                            json = "{}";
                        }
                        CastServer server = owner.castServer;
                        if (server != null) {
                            server.statusJson = json;
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    case "getMirrorTextureId": {
                        MirrorTexture texture = owner.mirrorTexture;
                        // -1 signals that there is no mirror texture. The ternary widens to long,
                        // so the reply is a boxed Long in both cases.
                        result.success(texture != null ? texture.id : -1L);
                        return;
                    }
                    case "sendRemoteCommand": {
                        String action = (String) call.argument("action");
                        // A missing action defaults to play.
                        if (action == null) {
                            action = "play";
                        }
                        Object value = call.argument("value");
                        final CastServer server = owner.castServer;
                        if (server != null) {
                            Handler handler = server.mainHandler;
                            // Playback actions are posted to the server's main handler and run
                            // later, while success is replied at once.
                            switch (action) {
                                case "play":
                                case "resume":
                                    handler.post(new ServerTask(server, 4));
                                    result.success(Boolean.TRUE);
                                    return;
                                case "pause":
                                    handler.post(new ServerTask(server, 10));
                                    result.success(Boolean.TRUE);
                                    return;
                                case "seek": {
                                    // Non-numeric values seek to 0.0. For example, an Integer 42
                                    // becomes 42.0, but the String "42" becomes 0.0.
                                    Number number = value instanceof Number ? (Number) value : null;
                                    final double doubleValue = number != null ? number.doubleValue() : 0.0d;
                                    handler.post(new SeekTask(server, doubleValue));
                                    result.success(Boolean.TRUE);
                                    return;
                                }
                                case "disconnect":
                                    // Disconnect clears the connected flag and closes the client
                                    // socket on the calling thread, ignoring close errors. It then
                                    // resets the connection state and posts the follow-up task.
                                    server.connected = false;
                                    try {
                                        Socket socket = server.clientSocket;
                                        if (socket != null) {
                                            socket.close();
                                        }
                                    } catch (Exception e) {
                                    }
                                    server.resetConnection();
                                    handler.post(new ServerTask(server, 11));
                                    result.success(Boolean.TRUE);
                                    return;
                                // Unknown actions are accepted as success and do nothing.
                                default:
                                    result.success(Boolean.TRUE);
                                    return;
                            }
                        }
                        // Reached only when there is no server: the command is dropped but still
                        // reported as success.
                        result.success(Boolean.TRUE);
                        return;
                    }
                    default:
                        result.notImplemented();
                        return;
                }
            }
        }
    }
}
