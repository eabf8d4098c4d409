/*
 * Gives a factory for a cache map whose initializers may throw the caller-chosen Throwable type E.
 */
package com.zalralix.util.caching;

public final class McCacheMapWithException<KeyType, CacheType, ExceptionType extends Throwable> extends McAbstractCacheMap<KeyType, CacheType, ExceptionType> {

	public static <K, V, E extends Throwable> MiCacheMapWithException<K, V, E> create() {
		return new McCacheMapWithException<K, V, E>();
	}

}
