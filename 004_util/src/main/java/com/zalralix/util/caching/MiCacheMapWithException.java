package com.zalralix.util.caching;

import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.MiRichIterable;

import java.util.Map;

/**
 * A map which allows for optional storage of cached values.
 * <p />
 * By default the returned values are stored, although no guarantee is given.
 *
 * @param <KeyType> the type of the keys
 * @param <ValueType> the type of the stored objects
 * @param <ExceptionType> the type of exceptions that may be thrown by methods in this interface
 */
public interface MiCacheMapWithException<KeyType, ValueType, ExceptionType extends Throwable> {

	/**
	 * Gets the stored object for the given key.
	 *
	 * @param key identifying the stored object
	 * @param initializer used to initialize the cached value in case it has not previously been cached.
	 * @return the value corresponding to the key, if previously stored, otherwise the value initialized by the provided initializer
	 * @throws ExceptionType when the initializer fails
	 */
	ValueType get(KeyType key, MiCacheMapInitializerWithException<ValueType, ExceptionType> initializer) throws ExceptionType;

	/**
	 * Gets the stored object for the given key only if one has been previously cached.
	 * <p />
	 * None is returned in all other cases including when there is no previously cached value which has a strong reference.
	 *
	 * @param key identifying the stored object
	 * @return A previously cached value
	 */
	MiOpt<ValueType> get(KeyType key);

	/**
	 * Puts the stored object for the given key.
	 *
	 * @param key identifying the stored object
	 * @param initializer used to initialize the cached value in case it has not previously been cached.
	 * @return The previous value for the provided key, undefined if there is no previous value
	 * @throws ExceptionType when the initializer fails
	 */
	MiOpt<ValueType> put(KeyType key, MiCacheMapInitializerWithException<ValueType, ExceptionType> initializer) throws ExceptionType;

	/**
	 * @return an immutable view of the current cache's entry set
	 */
	MiRichIterable<Map.Entry<KeyType, ValueType>> currentEntrySet();

	/**
	 * @return an immutable view of the current cache's values
	 */
	MiRichIterable<ValueType> currentValues();

	/**
	 * Removes the stored value if present
	 *
	 * @return whether or not the map contained a valid value for the key
	 */
	boolean remove(KeyType key);

	/**
	 * @return whether the cache is empty
	 */
	boolean isEmpty();

	/**
	 * @return the size of the cache
	 */
	int size();

	/**
	 * Remove all entries from the cache
	 */
	void clear();

	/**
	 * Observer of this map's cache events, installed through setCacheEventCallback below.
	 */
	interface CacheEventCallback {
		void hit();

		void miss();

		void reset();
	}

	/**
	 * Installs the observer that receives hit, miss and reset notifications from this map.
	 */
	void setCacheEventCallback(CacheEventCallback callback);

}
