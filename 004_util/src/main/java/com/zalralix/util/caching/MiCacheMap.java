package com.zalralix.util.caching;

/**
 * A variant of {@link MiCacheMapWithException} that does not throw any checked exceptions.
 *
 * @see MiCacheMapWithException
 *
 * @param <KeyType> the type of the keys
 * @param <ValueType> the type of the stored objects
 */
public interface MiCacheMap<KeyType, ValueType> extends MiCacheMapWithException<KeyType, ValueType, Error> {

}
