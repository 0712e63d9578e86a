/*
 * Tests Exchange.trackFailure and readResponseHeaders on PooledConnection objects, using a stub
 * codec that returns the given connection and can fail while reading headers. Each kind of failure
 * decides whether the connection stops taking new exchanges and whether its route is counted and
 * added to the client's set.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Http2ErrorCode.*;

import java.io.IOException;
import java.util.*;
import org.junit.Test;

public class ExchangeTest {
    private final Set<Object> client = new HashSet<>();
    private final HttpCall call = new HttpCall(client);
    private final DetailsBuilder finder = new DetailsBuilder();

    private Exchange exchange(PooledConnection connection, IOException readFailure) {
        return new Exchange(call, finder, new ResponseCodec() {
            @Override public PooledConnection getConnection() { return connection; }

            @Override public ResponseBuilder readResponseHeaders(boolean b) throws IOException {
                if (readFailure != null) throw readFailure;
                return new ResponseBuilder();
            }
        });
    }

    /**
     * Builds a connection on route "route", where a null http2 value makes it HTTP/1, and reports
     * each failure through a fresh exchange.
     */
    private PooledConnection failed(Object http2, IOException... failures) {
        PooledConnection connection = new PooledConnection("route", http2);
        for (IOException failure : failures) exchange(connection, null).trackFailure(failure);
        return connection;
    }

    @Test
    public void resetsStopTheConnectionExceptFirstRefusalAndCancelOnCanceledCall() {
        StreamResetError refused = new StreamResetError(REFUSED_STREAM);
        assertFalse(failed(1, refused).noNewExchanges);
        PooledConnection twice = failed(1, refused, refused);
        assertTrue(twice.noNewExchanges);
        // One refused stream leaves the connection open; a second one stops it and counts the
        // route once.
        assertEquals(1, twice.routeFailureCount);
        // On a canceled call a CANCEL reset keeps the connection open while other reset codes are
        // still counted; once the call is no longer canceled, CANCEL is counted too.
        call.canceled = true;
        assertFalse(failed(1, new StreamResetError(CANCEL)).noNewExchanges);
        assertEquals(1, failed(1, new StreamResetError(PROTOCOL_ERROR)).routeFailureCount);
        call.canceled = false;
        assertEquals(1, failed(1, new StreamResetError(CANCEL)).routeFailureCount);
    }

    @Test
    public void shutdownOrHttp1ErrorRecordsTheRouteOnlyIfNeverSucceeded() {
        assertFalse(failed(1, new IOException()).noNewExchanges);
        PooledConnection http2 = failed(1);
        // Having succeeded once, the connection stops on a shutdown error without counting the
        // route or adding it to the client.
        http2.successCount = 1;
        exchange(http2, null).trackFailure(new ConnectionShutdownError());
        assertTrue(http2.noNewExchanges);
        assertEquals(0, http2.routeFailureCount);
        assertTrue(client.isEmpty());
        // On HTTP/1 a plain IOException stops the connection, counts the route and adds it to the
        // client set.
        PooledConnection http1 = failed(null, new IOException());
        assertTrue(http1.noNewExchanges);
        assertEquals(1, http1.routeFailureCount);
        assertEquals(Set.of("route"), client);
    }

    @Test
    public void readResponseHeadersSetsItselfOrTracksAndRethrows() throws IOException {
        Exchange exchange = exchange(failed(null), null);
        // A successful read returns a builder whose exchange is this exchange.
        assertSame(exchange, exchange.readResponseHeaders(false).exchange);
        IOException failure = new IOException();
        Exchange failing = exchange(failed(null), failure);
        assertSame(failure, assertThrows(IOException.class, () -> failing.readResponseHeaders(false)));
        // A failed read goes through failure tracking, which stops the connection and stores the
        // error as the finder's last failure, and then the same exception is rethrown.
        assertTrue(failing.noNewExchanges);
        assertSame(failure, finder.lastFailure);
    }
}
