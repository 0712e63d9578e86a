package unnamed;

/** A reusable byte buffer of a fixed size. */
public final class ScratchBuffer {
    public final byte[] buffer;

    public ScratchBuffer(int size) {
        this.buffer = new byte[size];
    }
}
