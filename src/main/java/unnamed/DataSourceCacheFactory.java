package unnamed;

/** An HTTP data source factory: its kind, user agent, whether it is on, and request properties. */
public final class DataSourceCacheFactory {
    public final int kind;
    public String userAgent;
    public boolean enabled;
    public final CachingDataSource properties = new CachingDataSource();

    public DataSourceCacheFactory(int kind) {
        this.kind = kind;
    }
}
