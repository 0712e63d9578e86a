package unnamed;

/** An extractor of one container format. */
public interface StreamExtractor {
}
