package unnamed;

import java.io.EOFException;

/**
 * Reads a file that is one image, known by its first signatureLength bytes read big-endian, as
 * one key sample of mimeType.
 */
public final class SingleImageExtractor implements SampleExtractor {
    public final int signature;
    public final int signatureLength;
    public final String mimeType;
    public OutputSink output;
    /** Whether the image was output since the start or the last seek. */
    public boolean done;

    public SingleImageExtractor(int signature, int signatureLength, String mimeType) {
        this.signature = signature;
        this.signatureLength = signatureLength;
        this.mimeType = mimeType;
    }

    @Override
    public void init(OutputSink output) {
        this.output = output;
    }

    @Override
    public boolean sniff(InputSource input) throws EOFException {
        int value = 0;
        for (byte b : input.peek(signatureLength)) {
            value = value << 8 | b & 0xFF;
        }
        return value == signature;
    }

    @Override
    public int read(InputSource input, DefaultHttpFactory position) {
        if (!done) {
            output.format(mimeType);
            output.sample(input.readRemaining(), OutputSink.FLAG_KEY_FRAME);
            done = true;
        }
        return RESULT_END_OF_INPUT;
    }

    @Override
    public void seek(long position, long timeUs) {
        done = false;
    }

    @Override
    public void release() {
    }
}
