package unnamed;

/** Options for how an extractor parses its input. */
public final class ExtractorOptions {
}
