package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Receives the extracted track's MIME type and its samples with their flags. */
public final class OutputSink {
    /** The flag of a key sample. */
    public static final int FLAG_KEY_FRAME = 1;
    public String mimeType;
    public final List<byte[]> samples = new ArrayList<>();
    public final List<Integer> sampleFlags = new ArrayList<>();

    public void format(String mimeType) {
        this.mimeType = mimeType;
    }

    public void sample(byte[] data, int flags) {
        samples.add(data);
        sampleFlags.add(flags);
    }
}
