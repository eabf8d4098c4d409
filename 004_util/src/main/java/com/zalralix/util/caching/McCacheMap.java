/*
 * Gives a factory for a cache map whose exception type is Error, so its calls declare no checked
 * exception.
 */
package com.zalralix.util.caching;

public final class McCacheMap<KeyType, CacheType> extends McAbstractCacheMap<KeyType, CacheType, Error> implements MiCacheMap<KeyType, CacheType> {

	public static <K, V> MiCacheMap<K, V> create() {
		return new McCacheMap<K, V>();
	}

}
