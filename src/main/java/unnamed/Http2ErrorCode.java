package unnamed;

/** HTTP/2 error codes of a stream reset. */
public enum Http2ErrorCode {
    PROTOCOL_ERROR,
    REFUSED_STREAM,
    CANCEL
}
