/*
 * Callback that receives a result object together with its CachingDataSource.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(Object o, CachingDataSource cachingDataSource);
}
