package unnamed;

/** The extractor used when no kind picks another. */
public final class DefaultStreamExtractor implements StreamExtractor {
}
