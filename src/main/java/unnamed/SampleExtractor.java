package unnamed;

import java.io.EOFException;
import java.io.IOException;

/** Reads the samples of one media file from an InputSource into an OutputSink. */
public interface SampleExtractor {
    /** What read returns when the input is done. */
    int RESULT_END_OF_INPUT = -1;

    void init(OutputSink output);

    /** Whether the input starts like a file this extractor reads; reads nothing. */
    boolean sniff(InputSource input) throws EOFException;

    int read(InputSource input, DefaultHttpFactory position) throws IOException;

    /** Starts over: the input goes on from byte position, at time timeUs. */
    void seek(long position, long timeUs);

    void release();
}
