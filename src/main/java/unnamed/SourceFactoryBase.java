package unnamed;

import android.content.Context;

/** Builds the media source and the player for one stream URL. */
public abstract class SourceFactoryBase {
    public final String source;

    public SourceFactoryBase(String source) {
        this.source = source;
    }

    public abstract MediaItemSource createMediaSource();

    public abstract MediaPlayerBase createPlayer(Context context);
}
