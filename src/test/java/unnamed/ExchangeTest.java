package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class ExchangeTest {
    private final Set<Object> client = new HashSet<>();
    private final HttpCall call = new HttpCall(client);
    private final DetailsBuilder finder = new DetailsBuilder();

    private Exchange exchange(PooledConnection connection, IOException readFailure) {
        return new Exchange(call, finder, new ResponseCodec() {
            @Override public PooledConnection getConnection() {
                return connection;
            }

            @Override public ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException {
                if (readFailure != null) throw readFailure;
                return new ResponseBuilder();
            }
        });
    }

    @Test
    public void secondRefusedStreamStopsTheConnection() {
        PooledConnection connection = new PooledConnection("route", new Object());
        Exchange exchange = exchange(connection, null);
        StreamResetError refused = new StreamResetError(Http2ErrorCode.REFUSED_STREAM);
        exchange.trackFailure(refused);
        assertTrue(exchange.noNewExchanges);
        assertSame(refused, finder.lastFailure);
        assertFalse(connection.noNewExchanges);
        assertEquals(0, connection.routeFailureCount);
        exchange.trackFailure(refused);
        assertTrue(connection.noNewExchanges);
        assertEquals(1, connection.routeFailureCount);
    }

    @Test
    public void otherResetsStopTheConnectionExceptCancelOnCanceledCall() {
        PooledConnection connection = new PooledConnection("route", new Object());
        call.canceled = true;
        exchange(connection, null).trackFailure(new StreamResetError(Http2ErrorCode.CANCEL));
        assertFalse(connection.noNewExchanges);
        exchange(connection, null).trackFailure(new StreamResetError(Http2ErrorCode.PROTOCOL_ERROR));
        assertTrue(connection.noNewExchanges);
        call.canceled = false;
        exchange(connection, null).trackFailure(new StreamResetError(Http2ErrorCode.CANCEL));
        assertEquals(2, connection.routeFailureCount);
        assertTrue(client.isEmpty());
    }

    @Test
    public void shutdownOrHttp1ErrorRecordsTheRouteOnlyIfNeverSucceeded() {
        PooledConnection http2 = new PooledConnection("h2", new Object());
        exchange(http2, null).trackFailure(new IOException());
        assertFalse(http2.noNewExchanges);
        http2.successCount = 1;
        exchange(http2, null).trackFailure(new ConnectionShutdownError());
        assertTrue(http2.noNewExchanges);
        assertEquals(0, http2.routeFailureCount);
        PooledConnection http1 = new PooledConnection("h1", null);
        exchange(http1, null).trackFailure(new IOException());
        assertTrue(http1.noNewExchanges);
        assertEquals(1, http1.routeFailureCount);
        assertEquals(Set.of("h1"), client);
    }

    @Test
    public void createExchangeSetsItselfOrTracksAndRethrows() throws IOException {
        PooledConnection connection = new PooledConnection("route", null);
        Exchange exchange = exchange(connection, null);
        assertSame(exchange, exchange.createExchange(false).exchange);
        IOException failure = new IOException("read");
        Exchange failing = exchange(connection, failure);
        assertSame(failure, assertThrows(IOException.class, () -> failing.createExchange(false)));
        assertTrue(failing.noNewExchanges);
        assertSame(failure, finder.lastFailure);
        assertEquals(1, connection.routeFailureCount);
    }
}
