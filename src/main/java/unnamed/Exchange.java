/*
 * Pairs one HTTP call with its finder, response codec and pooled connection. It records I/O
 * failures against that connection so the connection can stop accepting new exchanges.
 * readResponseHeaders delegates to the codec and sends any IOException through trackFailure before
 * rethrowing it.
 */
package unnamed;

import java.io.IOException;

/**
 * Both constructors store unrelated types in the same Object fields. trackFailure and
 * readResponseHeaders cast them back, so they work only on instances built by the HTTP constructor.
 */
public final class Exchange {
  public static final DefaultHttpFactory EMPTY = new DefaultHttpFactory(0);

    public final Object call;

    public final Object finder;

    public final Object codec;

    public final Object connection;

    public boolean noNewExchanges;

    public Exchange(HttpCall call, DetailsBuilder finder, ResponseCodec codec) {
        this.call = call;
        this.finder = finder;
        this.codec = codec;
        this.connection = codec.getConnection();
    }

    /**
     * Marks this exchange and informs the finder first. It then updates the connection's counters
     * while holding the connection's own lock, so concurrent exchanges on it see consistent
     * values.
     */
    public final void trackFailure(IOException iOException) {
        this.noNewExchanges = true;
        ((DetailsBuilder) this.finder).trackFailure(iOException);
        PooledConnection realConnection = ((ResponseCodec) this.codec).getConnection();
        HttpCall call = (HttpCall) this.call;
        synchronized (realConnection) {
            if (iOException instanceof StreamResetError) {
                // One refused stream is tolerated. The first refusal leaves the count at 1; the
                // second makes it 2, which is greater than 1, so the connection is retired and a
                // route failure is counted.
                if (((StreamResetError) iOException).errorCode == Http2ErrorCode.REFUSED_STREAM) {
                    int i = realConnection.refusedStreamCount + 1;
                    realConnection.refusedStreamCount = i;
                    if (i > 1) {
                        realConnection.noNewExchanges = true;
                        realConnection.routeFailureCount++;
                    }
                } else if (((StreamResetError) iOException).errorCode != Http2ErrorCode.CANCEL || !call.canceled) {
                    // Other reset codes count as failures, except a CANCEL on a call that was
                    // itself canceled.
                    realConnection.noNewExchanges = true;
                    realConnection.routeFailureCount++;
                }
            } else if ((realConnection.http2Connection == null) || (iOException instanceof ConnectionShutdownError)) {
                // Without HTTP/2, or on a shutdown error, the connection is retired. It is also
                // reported as a failed connect, with a route failure counted, only if it never had
                // a success.
                realConnection.noNewExchanges = true;
                if (realConnection.successCount == 0) {
                    PooledConnection.connectFailed(call.client, realConnection.route, iOException);
                    realConnection.routeFailureCount++;
                }
            }
        }
    }

    public Exchange(SampleExtractor dataSource, TrackFormat format, TimestampShifter timestampShifter, ExtractorOptions options, boolean enabled) {
    this.call = dataSource;
    this.finder = format;
    this.codec = timestampShifter;
    this.connection = options;
    this.noNewExchanges = enabled;
  }

  /**
   * Attaches this exchange to the returned builder when there is one; a null result is passed back
   * unchanged.
   */
  public ResponseBuilder readResponseHeaders(final boolean expectContinue) throws IOException {
    try {
      ResponseBuilder ex = ((ResponseCodec) this.codec).readResponseHeaders(expectContinue);
      if (ex != null) {
        ex.exchange = this;
      }
      return ex;
    }
    catch (IOException e) {
     this.trackFailure(e);
      throw e;
    }
  }
}
