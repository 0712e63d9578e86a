package unnamed;

import java.util.HashMap;

/** A player's data source factory and the suppliers and factories built with it. */
public final class PlayerState {
    public CachingDataSource dataSourceFactory;
    public final HashMap cachedSuppliers = new HashMap();
    public final HashMap cachedFactories = new HashMap();
}
