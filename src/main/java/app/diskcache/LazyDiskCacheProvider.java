/*
 * Picks the cache strategy for a data source: memory-cache results get the shared NoCacheStrategy,
 * and every other source gets one CrossFadeTransition, built on first request from the
 * constructor's size and storage flag.
 */
package app.diskcache;

import app.datasource.DataSource;
import app.transition.CrossFadeTransition;

public final class LazyDiskCacheProvider implements StrategyProvider {

    public final int diskCacheSize;

    public final boolean internalStorage;

    public CrossFadeTransition diskCache;

    public LazyDiskCacheProvider(int diskCacheSize, boolean internalStorage) {
        this.diskCacheSize = diskCacheSize;
        this.internalStorage = internalStorage;
    }

    @Override
    public final CacheStrategy getStrategy(DataSource dataSource) {
        // Returning here first means memory-cache requests never cause the instance to be built.
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoCacheStrategy.instance;
        }
        // Created on first use and reused afterwards.
        if (diskCache == null) {
            diskCache = new CrossFadeTransition(diskCacheSize, internalStorage);
        }
        return diskCache;
    }
}
