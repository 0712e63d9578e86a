package unnamed;

/**
 * The HTTP data source factory a media item source reads through; also the holder in which an
 * extractor's read names the byte position to go on from.
 */
public final class DefaultHttpFactory {
    public long position;

    public DefaultHttpFactory() {
    }

    public DefaultHttpFactory(int position) {
        this.position = position;
    }
}
