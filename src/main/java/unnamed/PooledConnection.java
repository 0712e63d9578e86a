package unnamed;

import java.io.IOException;
import java.util.Set;

/** A pooled connection: its route, its HTTP/2 session (null on HTTP/1) and its health counters. */
public final class PooledConnection {
    public final Object route;
    public final Object http2Connection;
    public int successCount;
    public int refusedStreamCount;
    public int routeFailureCount;
    public boolean noNewExchanges;

    public PooledConnection(Object route, Object http2Connection) {
        this.route = route;
        this.http2Connection = http2Connection;
    }

    /** Records on the client that the route failed to connect. */
    public static void connectFailed(Set<Object> client, Object route, IOException failure) {
        synchronized (client) {
            client.add(route);
        }
    }
}
