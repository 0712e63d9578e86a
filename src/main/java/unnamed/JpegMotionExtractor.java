package unnamed;

import java.io.EOFException;
import java.util.Arrays;

/**
 * Reads a JPEG, a motion photo's too, as its still image: the bytes up to the end-of-image marker
 * as one key image/jpeg sample. Bytes after it (a motion photo's video) are skipped.
 */
public final class JpegMotionExtractor implements SampleExtractor {
    public OutputSink output;
    /** Whether the image was output since the start or the last seek. */
    public boolean done;

    @Override
    public void init(OutputSink output) {
        this.output = output;
    }

    /** Looks for the start-of-image marker FF D8. */
    @Override
    public boolean sniff(InputSource input) throws EOFException {
        byte[] b = input.peek(2);
        return (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
    }

    @Override
    public int read(InputSource input, DefaultHttpFactory position) {
        if (!done) {
            byte[] data = input.readRemaining();
            output.format("image/jpeg");
            output.sample(Arrays.copyOf(data, imageEnd(data)), OutputSink.FLAG_KEY_FRAME);
            done = true;
        }
        return RESULT_END_OF_INPUT;
    }

    /**
     * The offset after the EOI marker FF D9, or the length when there is none. Segments are
     * skipped by their length, so an embedded thumbnail's marker does not end the image; in the
     * scan data FF 00, restart markers and fill bytes are passed over.
     */
    static int imageEnd(byte[] d) {
        int i = 2;
        while (i + 1 < d.length) {
            int marker = d[i + 1] & 0xFF;
            if ((d[i] & 0xFF) != 0xFF || marker == 0xFF) {
                i++;
            } else if (marker == 0xD9) {
                return i + 2;
            } else if (marker == 0 || marker == 1 || marker >= 0xD0 && marker <= 0xD7) {
                i += 2;
            } else if (i + 3 < d.length) {
                i += 2 + ((d[i + 2] & 0xFF) << 8 | d[i + 3] & 0xFF);
            } else {
                break;
            }
        }
        return d.length;
    }

    @Override
    public void seek(long position, long timeUs) {
        done = false;
    }

    /** Lets go of the output. */
    @Override
    public void release() {
        output = null;
    }
}
