package unnamed;

/** The default extractors of a media item source. */
public final class ExtractorHolder {
}
