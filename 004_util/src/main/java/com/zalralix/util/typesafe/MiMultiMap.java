package com.zalralix.util.typesafe;

import com.zalralix.util.MiOpt;

/**
 * Each key maps to a list of values, and iteration yields those lists rather than key/value
 * entries.
 */
public interface MiMultiMap<K, V> extends Iterable<MiList<V>> {
	MiOpt<MiList<V>> get(K key);

	/**
	 * @return previous value of the last added list
	 */
	V put(K key, V value);

	MiOpt<MiList<V>> remove(K key);

	/**
	 * @return the removed value if found otherwise absent
	 */
	MiOpt<V> remove(K key, V value);

	void clear();

	int size();

	MiSet<K> keys();

	MiCollection<MiList<V>> values();
}
