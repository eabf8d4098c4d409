package com.zalralix.util.caching;

import com.zalralix.util.MiOpt;

/**
 * Keyed cache that also takes the enable, disable and invalidate controls of MiCacheControl.
 */
public interface MiCache<K, V> extends MiCacheControl {
	/**
	 * Store the given value with the given key.
	 */
	void store(K k, V v);

	/**
	 * @return true if the cache has a value for the given key
	 */
	boolean isCached(K k);

	/**
	 * @return the cached value for the given key or None if none exists.
	 */
	MiOpt<V> fetch(K k);

	MiOpt<MiCache<K, V>> getEmbeddedCache();

}
