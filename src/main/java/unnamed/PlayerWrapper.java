package unnamed;

import android.content.Context;

/** The player over a context, with the data source factory its media loads through. */
public final class PlayerWrapper extends MediaPlayerBase {
    public final Context context;
    public CachingDataSource dataSourceFactory;
    public final PlayerState state = new PlayerState();

    public PlayerWrapper(Context context) {
        this.context = context;
    }
}
