package unnamed;

/** The data source factory a media item source loads through. */
public final class DataSourceFactoryWrapper {
    public final DefaultHttpFactory factory;

    public DataSourceFactoryWrapper(DefaultHttpFactory factory) {
        this.factory = factory;
    }
}
