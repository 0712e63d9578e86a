package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** The bytes of one file, from a stream or an array, to peek at and read. */
public final class InputSource {
    public final byte[] data;
    /** The bytes before it have been read. */
    public int position;

    public InputSource(byte[] data) {
        this.data = data;
    }

    public InputSource(InputStream stream) throws IOException {
        this(stream.readAllBytes());
    }

    /** The next length bytes, left unread. */
    public byte[] peek(int length) throws EOFException {
        if (data.length - position < length) {
            throw new EOFException();
        }
        return Arrays.copyOfRange(data, position, position + length);
    }

    /** Reads the rest of the input. */
    public byte[] readRemaining() {
        byte[] rest = Arrays.copyOfRange(data, position, data.length);
        position = data.length;
        return rest;
    }
}
