package unnamed;

/** An extractor of streams of frames. */
public final class FrameExtractor implements StreamExtractor {
}
