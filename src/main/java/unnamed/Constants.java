package unnamed;

/** Shared constants. */
public final class Constants {
    private Constants() {
    }

    /** The Annex B start code that precedes each H.264 NAL unit. */
    public static final byte[] startCode = {0, 0, 0, 1};
}
