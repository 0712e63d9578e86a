package unnamed;

import java.io.IOException;

/** Reads a response over a pooled connection. */
public interface ResponseCodec {
    PooledConnection getConnection();

    /** The builder of the response whose headers were read. */
    ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException;
}
