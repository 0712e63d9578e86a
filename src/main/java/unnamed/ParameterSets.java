package unnamed;

/** An SPS and a PPS without start codes: a pair. */
public final class ParameterSets extends SizePair {
    public ParameterSets(byte[] sps, byte[] pps) {
        super(sps, pps);
    }
}
