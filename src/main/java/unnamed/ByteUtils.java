package unnamed;

import java.util.Arrays;

/** Byte array helpers. */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** The first array followed by the second. */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /** A copy of bytes from (inclusive) to (exclusive); an end past the array throws. */
    public static byte[] copyRange(byte[] bytes, int from, int to) {
        if (to > bytes.length) {
            throw new IndexOutOfBoundsException("toIndex (" + to + ") is greater than size (" + bytes.length + ").");
        }
        return Arrays.copyOfRange(bytes, from, to);
    }
}
