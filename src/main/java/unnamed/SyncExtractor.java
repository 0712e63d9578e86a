package unnamed;

/** An extractor of streams that carry sync words. */
public final class SyncExtractor implements StreamExtractor {
}
