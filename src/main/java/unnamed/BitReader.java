package unnamed;

/** Reads an H.264 RBSP bit by bit, most significant bit first, with Exp-Golomb codes. */
public final class BitReader {
    public final byte[] data;
    public int bitPosition;

    public BitReader(byte[] data) {
        this.data = data;
    }

    /** The next count bits as an unsigned number; reading past the end throws. */
    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            value = (value << 1) | bit;
            bitPosition++;
        }
        return value;
    }

    /** An unsigned Exp-Golomb code: leading zeros, a one, then as many info bits. */
    public int readUe() {
        int leadingZeros = 0;
        while (readBits(1) == 0) {
            leadingZeros++;
        }
        return (1 << leadingZeros) - 1 + readBits(leadingZeros);
    }

    /** A signed Exp-Golomb code: 1, 2, 3, 4 map to 1, -1, 2, -2. */
    public int readSe() {
        int code = readUe();
        return (code & 1) != 0 ? (code + 1) / 2 : -(code / 2);
    }
}
