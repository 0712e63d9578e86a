/*
 * Owns the cast receiver's lifecycle and the state its connections share. It handles NSD
 * advertising, a Wi-Fi multicast lock, four server sockets, the current client's flags, the
 * pending PIN and the JSON snapshots for Dart. Work is run as ServerTask objects, either on the
 * cached executor or posted to the main looper. stop clears running, withdraws the advertisements,
 * releases the lock and hands a ServerTask to the executor. Fields used across threads are
 * volatile, so a write on one thread is seen by the others.
 */
package unnamed;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The cast receiver: four accept loops (sender control on 7000 and 5000, mirror data on 7100,
 * remote control on 8088), the receiver's advertisement, and the state that its connections
 * share. Events go to Dart on the cast channel.
 */
public final class CastServer {
    private static final String TAG = "CastServer";

    public final ChannelBridge channel;
    public final Context context;
    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile boolean running;
    public volatile String deviceName = "CastHub";
    public volatile boolean pinEnabled;
    /**
     * Null whenever stop has run; stop releases it only while it is still held.
     */
    public WifiManager.MulticastLock multicastLock;

    public volatile ServerSocket httpServer;
    public volatile ServerSocket airPlayServer;
    public volatile ServerSocket mirrorServer;
    public volatile ServerSocket audioServer;

    public final AtomicInteger activeConnections = new AtomicInteger();
    public volatile boolean streaming;
    public volatile boolean connected;
    public volatile Socket clientSocket;

    /** The PIN shown on screen and the client waiting for it; guarded by this server. */
    public String pendingPin;
    public String pendingName;
    public String pendingType;

    /**
     * Start as empty JSON values until something replaces them.
     */
    public volatile String channelsJson = "[]";
    public volatile String settingsJson = "{}";
    public volatile String statusJson = "{}";

    /**
     * Kept so stopAdvertising can unregister them. Guarded by the synchronized start and stop
     * methods.
     */
    private final List<NsdManager.RegistrationListener> registrations = new ArrayList<>();

    public CastServer(Context context, ChannelBridge channel) {
        this.context = context;
        this.channel = channel;
    }

    /** Advertises the receiver under deviceName: screen mirroring on 7000, audio on 5000. */
    public synchronized void startAdvertising() {
        NsdManager nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        // Without the NSD service, nothing is advertised and no listener is recorded.
        if (nsd == null) {
            return;
        }
        register(nsd, "_airplay._tcp", 7000);
        register(nsd, "_raop._tcp", 5000);
    }

    private void register(NsdManager nsd, String type, int port) {
        NsdServiceInfo info = new NsdServiceInfo();
        // The name is read here, so a later change to deviceName affects only new registrations.
        info.setServiceName(deviceName);
        info.setServiceType(type);
        info.setPort(port);
        // Published as a TXT attribute with the value "true" or "false".
        info.setAttribute("pin", String.valueOf(pinEnabled));
        // Each registration gets a fresh listener, because NsdManager rejects a listener that is
        // already registered.
        NsdManager.RegistrationListener listener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo registered) {
                Log.i(TAG, "Advertised " + registered.getServiceName() + " " + type + " on " + port);
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo failed, int errorCode) {
                Log.w(TAG, "Advertising " + type + " failed: " + errorCode);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo unregistered) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo failed, int errorCode) {
            }
        };
        nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, listener);
        // Recorded before the asynchronous result arrives, so a failed registration is still tried
        // at unregister time.
        registrations.add(listener);
    }

    /** Withdraws every advertisement that startAdvertising made. */
    public synchronized void stopAdvertising() {
        NsdManager nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        for (NsdManager.RegistrationListener listener : registrations) {
            try {
                // A failure is logged and skipped, so the remaining listeners are still
                // unregistered.
                nsd.unregisterService(listener);
            } catch (Exception e) {
                Log.w(TAG, "Unregistering failed: " + e.getMessage());
            }
        }
        // Cleared so a later startAdvertising starts from an empty list.
        registrations.clear();
    }

    /** Stops accepting: advertising off, multicast lock released, server sockets closed. */
    public void stop() {
        running = false;
        stopAdvertising();
        WifiManager.MulticastLock lock = multicastLock;
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
        multicastLock = null;
        // Hands ServerTask kind 5 to the executor, off the calling thread.
        executor.execute(new ServerTask(this, 5));
    }

    public void stopServers() {
        // Reads the four volatile fields once. Null sockets are skipped, and a close failure does
        // not stop the others from closing.
        for (ServerSocket socket : new ServerSocket[] {httpServer, airPlayServer, mirrorServer, audioServer}) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void hidePin() {
        // Posts ServerTask kind 0 to the main thread.
        mainHandler.post(new ServerTask(this, 0));
    }

    /** Ends the current client's state: no stream, no client socket, the mirror decoder reset. */
    public void resetConnection() {
        streaming = false;
        clientSocket = null;
        // The decoder is a shared static instance, so this resets it for every user.
        AirPlayMirrorDecoder.INSTANCE.reset();
    }

    /** The first non-loopback IPv4 address of this device, or loopback when it has none. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "No network interfaces: " + e.getMessage());
        }
        return "127.0.0.1";
    }
}
