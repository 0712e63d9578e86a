/*
 * Runs one server action picked by a numeric code. Codes 0, 1, 4, 9, 10 and any unmatched code
 * send a named event through the server's channel, code 5 stops the servers, and code 3 checks for
 * idleness and may post code 11 to the main handler. Codes 2, 6, 7 and 8 each open a listening
 * socket on a fixed port and store it on the server. Each then accepts clients until the server
 * stops, passing every socket to the server's executor with a per-port handler mode. Those accept
 * loops block the running thread until they end.
 */
package unnamed;

import android.util.Log;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

public final class ServerTask implements Runnable {
    /**
     * Chooses the branch in run. Codes 0 to 10 have their own branch, and any other value sends
     * onDeviceDisconnected.
     */
    public final int action;
    public final CastServer server;

    public ServerTask(CastServer castServer, int action) {
        this.action = action;
        this.server = castServer;
    }

    @Override
    public final void run() {
        CastServer server = this.server;
        switch (this.action) {
            case 0:
                server.channel.invoke("onHidePinCode", null, null);
                return;
            case 1:
                // The only event here that carries arguments: a one-entry map with action set to
                // power.
                server.channel.invoke("onRemoteCommand", Collections.singletonMap("action", "power"), null);
                return;
            case 2:
                try {
                    // Fixed port. If binding fails, the catch below logs it and ends the task.
                    ServerSocket serverSocket = new ServerSocket(8088);
                    serverSocket.setReuseAddress(true);
                    // Storing the socket on the server lets other code close or clear it. The loop
                    // checks the stored socket on every turn and exits once it is null or closed.
                    server.httpServer = serverSocket;
                    // server.running is re-read on every turn. Closing the socket while accept is
                    // waiting makes accept throw, which lands in the catch below.
                    while (server.running) {
                        ServerSocket current = server.httpServer;
                        if (current == null || current.isClosed()) {
                            return;
                        }
                        ServerSocket listening = server.httpServer;
                        if (listening == null) {
                            return;
                        }
                        // accept blocks until a client connects. Each client goes to the executor
                        // at once, so handling one connection does not delay the next accept.
                        Socket socket = listening.accept();
                        if (socket == null) {
                            return;
                        }
                        // Mode 3 is used for this port; the loops on ports 7000, 7100 and 5000
                        // pass 1, 2 and 0.
                        server.executor.execute(new ConnectionHandler(server, socket, 3));
                    }
                    return;
                } catch (Exception e) {
                    // A socket error ends the accept loop; it is logged unless the server stopped.
                    if (server.running) Log.w("CastServer", "Port 8088 remote server hatas\u0131: " + e.getMessage());
                }
                return;
            case 3:
                // A disconnect is signalled only when no connection is counted as active and
                // nothing is streaming. Code 11 falls to the default branch, so the main handler
                // then sends onDeviceDisconnected.
                if (server.activeConnections.get() <= 0 && !server.streaming) {
                    server.mainHandler.post(new ServerTask(server, 11));
                }
                return;
            case 4:
                server.channel.invoke("onMediaResumed", null, null);
                return;
            case 5:
                server.stopServers();
                return;
            case 6:
                try {
                    // Same accept loop as code 2, on port 7000 with handler mode 1.
                    ServerSocket serverSocket = new ServerSocket(7000);
                    serverSocket.setReuseAddress(true);
                    server.airPlayServer = serverSocket;
                    while (server.running) {
                        ServerSocket current = server.airPlayServer;
                        if (current == null || current.isClosed()) {
                            return;
                        }
                        ServerSocket listening = server.airPlayServer;
                        if (listening == null) {
                            return;
                        }
                        Socket socket = listening.accept();
                        if (socket == null) {
                            return;
                        }
                        server.executor.execute(new ConnectionHandler(server, socket, 1));
                    }
                    return;
                } catch (Exception e) {
                    if (server.running) Log.w("CastServer", "Port 7000 AirPlay server hatas\u0131: " + e.getMessage());
                }
                return;
            case 7:
                try {
                    ServerSocket serverSocket = new ServerSocket(7100);
                    serverSocket.setReuseAddress(true);
                    server.mirrorServer = serverSocket;
                    // Unlike the other loops, this one logs when it starts listening and logs each
                    // client's address. Its catch logs even after the server has stopped.
                    Log.i("CastServer", "AirPlay Mirroring DataPort 7100 dinleniyor...");
                    while (server.running) {
                        ServerSocket current = server.mirrorServer;
                        if (current == null || current.isClosed()) {
                            return;
                        }
                        ServerSocket listening = server.mirrorServer;
                        if (listening == null) {
                            return;
                        }
                        Socket socket = listening.accept();
                        if (socket == null) {
                            return;
                        }
                        Log.i("CastServer",
                                "Video Mirroring stream Port 7100 ba\u011fland\u0131: "
                                + socket.getInetAddress().getHostAddress());
                        server.executor.execute(new ConnectionHandler(server, socket, 2));
                    }
                    return;
                } catch (Exception e) {
                    Log.w("CastServer", "Port 7100 mirror server hatas\u0131: " + e.getMessage());
                }
                return;
            case 8:
                try {
                    // Same accept loop on port 5000, with handler mode 0.
                    ServerSocket serverSocket = new ServerSocket(5000);
                    serverSocket.setReuseAddress(true);
                    server.audioServer = serverSocket;
                    while (server.running) {
                        ServerSocket current = server.audioServer;
                        if (current == null || current.isClosed()) {
                            return;
                        }
                        ServerSocket listening = server.audioServer;
                        if (listening == null) {
                            return;
                        }
                        Socket socket = listening.accept();
                        if (socket == null) {
                            return;
                        }
                        server.executor.execute(new ConnectionHandler(server, socket, 0));
                    }
                    return;
                } catch (Exception e) {
                    if (server.running) Log.w("CastServer", "Port 5000 audio server hatas\u0131: " + e.getMessage());
                }
                return;
            case 9:
                server.channel.invoke("onMediaStopped", null, null);
                return;
            case 10:
                server.channel.invoke("onMediaPaused", null, null);
                return;
            default:
                // Reached by code 11, which code 3 posts, and by any other unmatched code.
                server.channel.invoke("onDeviceDisconnected", null, null);
                return;
        }
    }
}
