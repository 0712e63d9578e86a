package unnamed;

/** An Annex B frame with its IDR flag, or an SPS and a PPS: a pair. */
public final class NalFrame extends SizePair {
    public NalFrame(Object first, Object second) {
        super(first, second);
    }
}
