/*
 * Keeps one rtpmap entry's four values and compares entries by value, so two entries with the same
 * payload type, encoding, clock rate and parameters are equal and hash alike.
 */
package unnamed;

import java.util.Objects;

/** An rtpmap entry: payload type, encoding, clock rate and encoding parameters; equal by value. */
public final class RtpMapInfo {
    public final int payloadType;
    public final String encoding;
    public final int clockRate;
    public final int encodingParameters;

    public RtpMapInfo(int payloadType, String encoding, int clockRate, int encodingParameters) {
        this.payloadType = payloadType;
        this.encoding = encoding;
        this.clockRate = clockRate;
        this.encodingParameters = encodingParameters;
    }

    @Override
    public boolean equals(Object o) {
        // A null or differently typed argument fails instanceof and gives false.
        if (!(o instanceof RtpMapInfo)) {
            return false;
        }
        RtpMapInfo other = (RtpMapInfo) o;
        // Objects.equals makes two null encodings equal, while the three ints are compared
        // directly.
        return payloadType == other.payloadType && Objects.equals(encoding, other.encoding)
                && clockRate == other.clockRate && encodingParameters == other.encodingParameters;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal entries always share a hash code.
        return Objects.hash(payloadType, encoding, clockRate, encodingParameters);
    }
}
