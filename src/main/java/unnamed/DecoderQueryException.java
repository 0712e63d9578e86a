package unnamed;

/** The platform's decoders could not be listed. */
public final class DecoderQueryException extends Exception {
    public DecoderQueryException(Throwable cause) {
        super(cause);
    }
}
