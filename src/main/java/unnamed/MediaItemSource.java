/*
 * Holds the parts one media item is played with: its id, data source factory, URI details, load
 * error handler, transform and DRM. Every field is final and set once by the constructor, so a
 * built source never changes which parts it refers to.
 */
package unnamed;

/** A media item to play and the parts that load it. */
public final class MediaItemSource {
    public final String mediaId;
    public final DataSourceFactoryWrapper dataSourceFactory;
    public final MediaItemUri mediaItem;
    public final LoadErrorHandler loadErrorHandler;
    public final MediaItemTransform transform;
    public final NoDrm drm;

    public MediaItemSource(String mediaId, DataSourceFactoryWrapper dataSourceFactory, MediaItemUri mediaItem, LoadErrorHandler loadErrorHandler, MediaItemTransform transform, NoDrm drm) {
        this.mediaId = mediaId;
        this.dataSourceFactory = dataSourceFactory;
        this.mediaItem = mediaItem;
        this.loadErrorHandler = loadErrorHandler;
        this.transform = transform;
        this.drm = drm;
    }
}
