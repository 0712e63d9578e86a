package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Array helpers. */
public final class ArrayExtensions {
    private ArrayExtensions() {
    }

    /** The same copy as ByteUtils.copyRange. */
    public static byte[] copyRange(byte[] bytes, int from, int to) {
        return ByteUtils.copyRange(bytes, from, to);
    }

    /** The first count bytes, or all of them when there are fewer. */
    public static List<Byte> take(int count, byte[] bytes) {
        List<Byte> taken = new ArrayList<>();
        for (int i = 0; i < count && i < bytes.length; i++) {
            taken.add(bytes[i]);
        }
        return taken;
    }
}
