/*
 * Builds the media source and the player for a stream URL held by the base class.
 * createMediaSource maps the stream type to a manifest MIME type and wraps the parsed URI in a
 * media item with no DRM, fetched through a default HTTP factory. createPlayer copies the custom
 * headers and user agent into a data source factory and installs it on a new player. That player's
 * cached suppliers and factories are cleared when the factory is swapped in.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class StreamSourceFactory extends SourceFactoryBase {
    public final HashMap headers;
    public final String userAgent;
    public final int streamType;

    public StreamSourceFactory(String url, int streamType, HashMap headers, String userAgent) {
        super(url);
        this.streamType = streamType;
        this.headers = headers;
        this.userAgent = userAgent;
    }

    @Override
    public final MediaItemSource createMediaSource() {
        DefaultHttpFactory defaultHttpFactory = new DefaultHttpFactory();
        new DrmSessionHelper();

        Uri uri = Uri.parse(this.source);
        int typeIndex = EnumHelper.ordinal(this.streamType);
        // Ordinals 1, 2 and 3 select the three manifest MIME types shown; any other value passes
        // null as the MIME type.
        String mimeType = typeIndex != 1 ? typeIndex != 2 ? typeIndex != 3 ? null : "application/x-mpegURL" : "application/dash+xml" : "application/vnd.ms-sstr+xml";

        List listEmptyList = Collections.EMPTY_LIST;
        ImmutableList immutableList = ImmutableList.of();
        NoDrm noDrm = NoDrm.INSTANCE;
        ExtractorHolder extractorHolder = new ExtractorHolder();
        DataSourceFactoryWrapper dataSourceFactoryWrapper = new DataSourceFactoryWrapper(defaultHttpFactory);

        MediaItemUri mediaItemUri = null;
        if (uri != null) {
            mediaItemUri = new MediaItemUri(uri, mimeType, null, listEmptyList, immutableList, -9223372036854775807L);
        }

        return new MediaItemSource("", dataSourceFactoryWrapper, mediaItemUri, new LoadErrorHandler(extractorHolder), MediaItemTransform.EMPTY, noDrm);
    }

    @Override
    public final MediaPlayerBase createPlayer(Context context) {
        DataSourceCacheFactory dataSourceCacheFactory = new DataSourceCacheFactory(0);
        HashMap hashMap = this.headers;
        dataSourceCacheFactory.userAgent = this.userAgent;
        dataSourceCacheFactory.enabled = true;
        // Headers replace the factory's entries only when some are given. The swap happens under
        // the entries' lock, and the cached snapshot is set to null along with it.
        if (!hashMap.isEmpty()) {
            CachingDataSource cachingDataSource = dataSourceCacheFactory.properties;
            synchronized (cachingDataSource) {
                cachingDataSource.cachedSnapshot = null;
                cachingDataSource.entries.clear();
                cachingDataSource.entries.putAll(hashMap);
            }
        }
        CachingDataSource cachingDataSource2 = new CachingDataSource(context, dataSourceCacheFactory);

        PlayerWrapper playerWrapper = new PlayerWrapper(context);
        playerWrapper.dataSourceFactory = cachingDataSource2;
        PlayerState playerState = playerWrapper.state;
        // The cached suppliers and factories are cleared only when the factory differs from the
        // one already set, so they are never kept alongside a new factory.
        if (cachingDataSource2 != playerState.dataSourceFactory) {
            playerState.dataSourceFactory = cachingDataSource2;
            playerState.cachedSuppliers.clear();
            playerState.cachedFactories.clear();
        }
        return playerWrapper;
    }
}
