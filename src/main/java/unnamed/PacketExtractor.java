package unnamed;

/** An extractor of packetized streams, with its flags. */
public final class PacketExtractor implements StreamExtractor {
    public final int flags;

    public PacketExtractor(int flags) {
        this.flags = flags;
    }
}
