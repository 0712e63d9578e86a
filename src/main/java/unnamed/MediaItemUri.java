package unnamed;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Where a media item is: its URI and MIME type, with DRM, stream keys, subtitles, image duration. */
public final class MediaItemUri {
    public final Uri uri;
    public final String mimeType;
    public final Object drmConfiguration;
    public final List streamKeys;
    public final ImmutableList subtitles;
    public final long imageDurationMs;

    public MediaItemUri(Uri uri, String mimeType, Object drmConfiguration, List streamKeys, ImmutableList subtitles, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drmConfiguration = drmConfiguration;
        this.streamKeys = streamKeys;
        this.subtitles = subtitles;
        this.imageDurationMs = imageDurationMs;
    }
}
