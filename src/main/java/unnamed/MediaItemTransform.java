package unnamed;

/** Changes to a media item before it plays; EMPTY changes nothing. */
public final class MediaItemTransform {
    public static final MediaItemTransform EMPTY = new MediaItemTransform();
}
