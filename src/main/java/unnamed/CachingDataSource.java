package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Either the store of a factory's request properties (entries, and the snapshot of them, null
 * until rebuilt) or the data source factory over a context and an HTTP factory.
 */
public final class CachingDataSource {
    public final Map entries = new HashMap();
    public Map cachedSnapshot;
    public final Context context;
    public final DataSourceCacheFactory baseFactory;

    public CachingDataSource() {
        this(null, null);
    }

    public CachingDataSource(Context context, DataSourceCacheFactory baseFactory) {
        this.context = context;
        this.baseFactory = baseFactory;
    }
}
