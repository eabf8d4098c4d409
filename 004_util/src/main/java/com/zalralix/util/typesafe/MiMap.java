package com.zalralix.util.typesafe;

import com.zalralix.util.MiOpt;
import com.zalralix.util.tuples.MiPair;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * A Map whose Object-taking members are deprecated in favour of TS variants typed to K and V.
 */
public interface MiMap<K, V> extends Map<K, V>, Serializable {

	/************************************ MiTypeSafe FUNCTIONS ***************************************/

	public boolean containsKeyTS(K key);

	@Override
	@Deprecated
	public boolean containsKey(Object key);

	public boolean containsValueTS(V value);

	@Override
	@Deprecated
	public boolean containsValue(Object value);

	public V getTS(K key);

	/**
	 * Search the map for the given key value and return the associated value if it exist. Otherwise the
	 * supplied value will be put into the map with the given key and the value will be returned.
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	default public V getElsePutTS(final K key, final V value) {
		// The value is built by the caller even when the key already exists. The Supplier overload
		// avoids that work.
		return getElsePutTS(key, () -> value);
	}

	/**
	 * Search the map for the given key value and return the associated value if it exist. Otherwise the
	 * supplied value will be put into the map with the given key and the value will be returned.
	 *
	 * @param key
	 * @param supplier
	 * @return
	 */
	default public V getElsePutTS(final K key, final Supplier<V> supplier) {
		// The lookup and the insert are separate calls, so other writers can act between them.
		if (containsKeyTS(key)) {
			return getTS(key);
		}
		// The supplier is called only when the key is missing.
		final V value = supplier.get();
		putTS(key, value);
		return value;
	}

	public V getElseTS(K key, V elseValue);

	public MiOpt<V> putTS(K key, V value);

	default public MiMap<K, V> putAllTS(final MiList<? extends K> keys, final MiList<? extends V> vals) {
		// Keys and values are paired by position in a temporary map, then copied in with putAll,
		// which overwrites existing keys.
		final MiMap<K, V> map = McTypeSafe.hashMap(keys, vals);
		putAll(map);
		return this;
	}

	public MiOpt<V> getOptTS(K key);

	@Override
	@Deprecated
	public V get(Object key);

	public MiOpt<V> removeTS(K key);

	@Override
	@Deprecated
	public V remove(Object key);

	default public MiMap<K, V> removeAll(final Collection<K> keys) {
		// Each key goes through removeTS, so null keys follow its rules. The result of each
		// removal is discarded, and this map is returned.
		for (final K key : keys) {
			removeTS(key);
		}
		return this;
	}

	@Override
	@Deprecated
	public Set<Entry<K, V>> entrySet();

	public MiSet<Entry<K, V>> entrySetTS();

	public MiCollection<V> valuesTS();

	public MiCollection<K> keySetTS();

	public MiMap<K, V> depositTS(K key, V value);

	/************************************ LIST METHODS ***************************************/

	/**
	 * Returns two lists containing all keys and all corresponding values.
	 * Ordering is equivalent to that of the iterator.
	 *
	 * @return MiPair with two lists containing all keys and all corresponding values.
	 */
	public MiPair<MiList<K>, MiList<V>> getKeyValueLists();

	/************************************ NON_MUTABLE METHODS ***************************************/

	public MiMap<K, V> asUnmodifiable();

	/************************************ MUTABLE FUNCTIONS ***************************************/

	/**
	 * <p>
	 * The function is analogous to {@link Map#put(Object, Object)}, but rather than returning the old value it returns this map.
	 * </p>
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public MiMap<K, V> assign(K key, V value);

	/**
	 * <p>
	 * The function is analogous to {@link Map#putAll(Map)}, but rather than returning nothing it returns this map.
	 * </p>
	 *
	 * @param m
	 * @return
	 */
	public MiMap<K, V> assignAll(Map<? extends K, ? extends V> m);

	/************************************ UTILITY METHODS ***************************************/

	public boolean equalsTS(MiMap<? extends K, ? extends V> map);

	/************************************ OBJECT FUNCTIONS ***************************************/

	@Override
	@Deprecated
	public boolean equals(Object o);

	@Override
	public int hashCode();

}
