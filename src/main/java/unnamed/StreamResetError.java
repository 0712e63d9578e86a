package unnamed;

import java.io.IOException;

/** An HTTP/2 stream reset by the peer, with its error code. */
public final class StreamResetError extends IOException {
    public final Http2ErrorCode errorCode;

    public StreamResetError(Http2ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
