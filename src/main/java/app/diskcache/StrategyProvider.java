/*
 * Contract for mapping a data source to the cache strategy used for it.
 */
package app.diskcache;

import app.datasource.DataSource;

public interface StrategyProvider {

    CacheStrategy getStrategy(DataSource dataSource);
}
