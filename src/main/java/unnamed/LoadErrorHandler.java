package unnamed;

/** Handles load errors of a media item source with its extractors. */
public final class LoadErrorHandler {
    public final ExtractorHolder extractors;

    public LoadErrorHandler(ExtractorHolder extractors) {
        this.extractors = extractors;
    }
}
