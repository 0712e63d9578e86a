/*
 * Extractor facade that forwards seek, sniff, read, init and release to one delegate chosen at
 * construction. The two-argument constructor takes the type from its first argument and always
 * builds a SingleImageExtractor: PNG when the type is 1, BMP for any other value. The one-argument
 * constructor fixes the type at 2. Types 0 and 1 call the delegate through a cast, and every other
 * type calls it through the interface; both paths reach the same object.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class ImageExtractor implements SampleExtractor {
    public final int type;
    public final SampleExtractor delegate;

    public ImageExtractor(int i, byte b) {
        this.type = i;
        switch (i) {
            case 1:
                this.delegate = new SingleImageExtractor(35152, 2, "image/png");
                break;
            default:
                this.delegate = new SingleImageExtractor(16973, 2, "image/bmp");
                break;
        }

    }

    // Type 2 picks its delegate from the flags
    public ImageExtractor(int flags) {
        this.type = 2;
        // Bit 0 of flags selects a single JPEG image; without it the motion-JPEG extractor is
        // used. For example, flags 3 picks the single image and flags 2 the motion one.
        if ((flags & 1) != 0) {
            this.delegate = new SingleImageExtractor(65496, 2, "image/jpeg");
        } else {
            this.delegate = new JpegMotionExtractor();
        }
    }

    private final void resetState() {
    }

    private final void clearState() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        // The casts for types 0 and 1 cannot fail, since only the two-argument constructor
        // produces those types and it always creates a SingleImageExtractor.
        switch (this.type) {
            case 0:
                SampleExtractor extractor = this.delegate;
                ((SingleImageExtractor) extractor).seek(position, timeUs);
                return;
            case 1:
                SampleExtractor extractor2 = this.delegate;
                ((SingleImageExtractor) extractor2).seek(position, timeUs);
                return;
            default:
                SampleExtractor extractor3 = this.delegate;
                extractor3.seek(position, timeUs);
                return;
        }
    }

    @Override
    public final boolean sniff(InputSource input) throws EOFException {
        switch (this.type) {
            case 0:
                SampleExtractor extractor = this.delegate;
                return ((SingleImageExtractor) extractor).sniff(input);
            case 1:
                SampleExtractor extractor2 = this.delegate;
                return ((SingleImageExtractor) extractor2).sniff(input);
            default:
                SampleExtractor extractor3 = this.delegate;
                return extractor3.sniff(input);
        }
    }

    @Override
    public final int read(InputSource input, DefaultHttpFactory position) throws IOException {
        // Returns the delegate's result code unchanged, with position handed straight through.
        switch (this.type) {
            case 0:
                SampleExtractor extractor = this.delegate;
                return ((SingleImageExtractor) extractor).read(input, position);
            case 1:
                SampleExtractor extractor2 = this.delegate;
                return ((SingleImageExtractor) extractor2).read(input, position);
            default:
                SampleExtractor extractor3 = this.delegate;
                return extractor3.read(input, position);
        }
    }

    @Override
    public final void init(OutputSink output) {
        switch (this.type) {
            case 0:
                SampleExtractor extractor = this.delegate;
                ((SingleImageExtractor) extractor).init(output);
                return;
            case 1:
                SampleExtractor extractor2 = this.delegate;
                ((SingleImageExtractor) extractor2).init(output);
                return;
            default:
                SampleExtractor extractor3 = this.delegate;
                extractor3.init(output);
                return;
        }
    }

    @Override
    public final void release() {
        // Types 0 and 1 never release their delegate; only other types pass release on to it.
        switch (this.type) {
            case 0:
            case 1:
                return;
            default:
                SampleExtractor extractor = this.delegate;
                extractor.release();
                return;
        }
    }
}
