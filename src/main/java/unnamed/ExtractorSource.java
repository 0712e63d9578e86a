package unnamed;

/** Makes new extractors. */
public interface ExtractorSource {
    StreamExtractor[] createProcessors();
}
