package unnamed;

import java.net.Socket;

/**
 * Serves one accepted connection in the mode of its port: 0 audio control (5000), 1 screen
 * mirroring control (7000), 2 mirror data (7100), 3 remote control (8088).
 */
public final class ConnectionHandler implements Runnable {
    public final CastServer server;
    public final Socket socket;
    public final int mode;

    public ConnectionHandler(CastServer server, Socket socket, int mode) {
        this.server = server;
        this.socket = socket;
        this.mode = mode;
    }

    @Override
    public void run() {
        server.activeConnections.incrementAndGet();
        try {
            serve();
        } catch (Exception e) {
            android.util.Log.w("CastServer", "Connection on mode " + mode + " ended: " + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            server.activeConnections.decrementAndGet();
            server.mainHandler.post(new ServerTask(server, 3));
        }
    }

    private void serve() throws Exception {
    }
}
