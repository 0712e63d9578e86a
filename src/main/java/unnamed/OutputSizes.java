package unnamed;

/** Encoded sizes of protobuf wire values. */
public final class OutputSizes {
    private OutputSizes() {
    }

    public static int computeTagSize(int fieldNumber) {
        return computeUInt32SizeNoTag(fieldNumber << 3);
    }

    /** Bytes of the value as an unsigned varint. */
    public static int computeUInt32SizeNoTag(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    /** A length-delimited field: tag, length and the bytes. */
    public static int computeBytesSize(int fieldNumber, ByteData value) {
        int length = value.bytes.length;
        return computeTagSize(fieldNumber) + computeUInt32SizeNoTag(length) + length;
    }
}
