package unnamed;

/** Sets up DRM sessions for a media item source. */
public final class DrmSessionHelper {
}
