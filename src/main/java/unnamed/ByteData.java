/*
 * Wraps a byte array so it compares and hashes by content; the array is held, not copied.
 */
package unnamed;

import java.util.Arrays;

/** A run of bytes, equal by content. */
public final class ByteData {
    public final byte[] bytes;

    public ByteData(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteData && Arrays.equals(bytes, ((ByteData) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
