/*
 * Wraps a caller-supplied SortedMap and forwards to it, refusing null keys and values on the
 * explicit write and lookup paths. put, and the TS lookups taking a key or value, throw the error
 * built by McError for a null argument. The deprecated Object-typed methods pass straight through,
 * while the TS variants take K or V and return MiOpt where a result may be absent. headMap,
 * subMap, tailMap and asUnmodifiable wrap views of the delegate in this class again, so they share
 * its entries and ordering. putTS, depositTS and assign all route through put and share its
 * checks.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class McTypeSafeSortedMap<K, V> implements MiSortedMap<K, V> {

	private static final long serialVersionUID = 1L;

	/**
	 * Same object the caller passed in, with no copy made.
	 */
	private final SortedMap<K, V> delegateMap;

	public McTypeSafeSortedMap(final SortedMap<K, V> map) {
		// Runs only when assertions are enabled, and scans every entry for a null key or value.
		assert assertEntriesNotNull(map) : "Null values are not allowed type safe collections";
		this.delegateMap = map;
	}

	private boolean assertEntriesNotNull(final Map<?, ?> map) {
		// Any MiMap is accepted without a scan; only other maps are walked entry by entry.
		if (map instanceof MiMap<?, ?>)
			return true;
		for (final Entry<?, ?> entry : map.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void clear() {
		this.delegateMap.clear();
	}

	@Override
	@Deprecated
	public boolean containsKey(final Object key) {
		return this.delegateMap.containsKey(key);
	}

	@Override
	@Deprecated
	public boolean containsValue(final Object value) {
		return this.delegateMap.containsValue(value);
	}

	@Override
	@Deprecated
	public Set<java.util.Map.Entry<K, V>> entrySet() {
		return this.delegateMap.entrySet();
	}

	@Override
	@SuppressWarnings("deprecation")
	@Deprecated
	public boolean equals(final Object o) {
		return this.delegateMap.equals(o);
	}

	@Override
	public boolean equalsTS(final MiMap<? extends K, ? extends V> map) {
    	// The deprecated equals is reached through a local variable so the warning suppression
    	// covers only this call.
    	@SuppressWarnings("deprecation")
		final boolean equals = this.equals(map);
		return equals;
	}

	@Override
	@Deprecated
	public V get(final Object key) {
		return this.delegateMap.get(key);
	}

	@Override
	public int hashCode() {
		return this.delegateMap.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return this.delegateMap.isEmpty();
	}

	@Override
	public Set<K> keySet() {
		return this.delegateMap.keySet();
	}

	@Override
	public V put(final K key, final V value) {
		// Both checks run before the delegate is touched, so a rejected call leaves the map
		// unchanged.
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap");
		}
		if (value == null) {
			throw McError.create("Illegal value for class McTypeSafeMap");
		}
		return this.delegateMap.put(key, value);
	}

	@Override
	public void putAll(final Map<? extends K, ? extends V> m) {
		// Unlike put, the incoming map is checked only by assertion.
		assert assertEntriesNotNull(m) : "Null values are not allowed type safe collections";
		this.delegateMap.putAll(m);
	}

	@Override
	@Deprecated
	public V remove(final Object key) {
		return this.delegateMap.remove(key);
	}

	@Override
	public int size() {
		return this.delegateMap.size();
	}

	@Override
	public Collection<V> values() {
		return this.delegateMap.values();
	}

	/************************************ MiTypeSafeMap functions ***************************************/

	@Override
	public boolean containsKeyTS(final K key) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap Key is null.");
		}
		return this.delegateMap.containsKey(key);
	}

	@Override
	public boolean containsValueTS(final V value) {
		if (value == null) {
			throw McError.create("Illegal value for class McTypeSafeMap");
		}
		return this.delegateMap.containsValue(value);
	}

	@Override
	public V getTS(final K key) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap");
		}
		// A null from the delegate is treated as an absent key: getTS throws, while getElseTS
		// returns its default instead.
		final V result = this.delegateMap.get(key);
		if (result == null) {
			throw McError.create("Missing value in class McTypeSafeMap for key: " + key);
		}
		return result;
	}

	@Override
	public V getElseTS(final K key, final V defaultValue) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap");
		}
		final V value = this.delegateMap.get(key);
		return (value == null) ? defaultValue : value;
	}

	@Override
	public MiOpt<V> getOptTS(final K key) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap");
		}
		return McOpt.opt(this.delegateMap.get(key));
	}

	@Override
	public MiOpt<V> removeTS(final K key) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap");
		}
		return McOpt.opt(this.delegateMap.remove(key));
	}

	@Override
	public String toString() {
		return this.delegateMap.toString();
	}

	@Override
	public MiSet<Entry<K, V>> entrySetTS() {
		return McTypeSafe.convertSet(this.delegateMap.entrySet());
	}

	@Override
	@Deprecated
	public Comparator<? super K> comparator() {
		return this.delegateMap.comparator();
	}

	@Override
	@Deprecated
	public K firstKey() {
		return this.delegateMap.firstKey();
	}

	/**
	 * Range views follow SortedMap rules and write through to this map. For keys 1, 3, 5,
	 * headMap(3) holds {1}, tailMap(3) holds {3, 5} and subMap(1, 5) holds {1, 3}.
	 */
	@Override
	public MiSortedMap<K, V> headMap(final K toKey) {
		return new McTypeSafeSortedMap<K, V>(this.delegateMap.headMap(toKey));
	}

	@Override
	@Deprecated
	public K lastKey() {
		return this.delegateMap.lastKey();
	}

	@Override
	public MiSortedMap<K, V> subMap(final K fromKey, final K toKey) {
		return new McTypeSafeSortedMap<K, V>(this.delegateMap.subMap(fromKey, toKey));
	}

	@Override
	public MiSortedMap<K, V> tailMap(final K fromKey) {
		return new McTypeSafeSortedMap<K, V>(this.delegateMap.tailMap(fromKey));
	}

	@Override
	public MiOpt<V> putTS(final K key, final V value) {
		return McOpt.opt(put(key, value));
	}

	@Override
	public MiCollection<V> valuesTS() {
		return McTypeSafe.convertCollection(this.delegateMap.values());
	}

	@Override
	public MiCollection<K> keySetTS() {
		return McTypeSafe.convertCollection(this.delegateMap.keySet());
	}

	@Override
	public MiMap<K, V> depositTS(final K key, final V value) {
		put(key, value);
		return this;
	}

	@Override
	public MiOpt<Comparator<? super K>> comparatorOpt() {
		return McOpt.opt(comparator());
	}

	@Override
	public MiOpt<K> firstKeyOpt() {
		// SortedMap.firstKey throws NoSuchElementException on an empty map. The catch turns that,
		// and any other Throwable, into none.
		try {
			final K firstKey = this.delegateMap.firstKey();
			return McOpt.opt(firstKey);
		} catch (final Throwable t) {
			return McOpt.none();
		}
	}

	@Override
	public MiOpt<K> lastKeyOpt() {
		// Mirrors firstKeyOpt for the highest key, so for keys 1, 3, 5 the result holds 5.
		try {
			final K lastKey = this.delegateMap.lastKey();
			return McOpt.opt(lastKey);
		} catch (final Throwable t) {
			return McOpt.none();
		}
	}

	@Override
	public MiPair<MiList<K>, MiList<V>> getKeyValueLists() {
		final MiList<K> keyList = McTypeSafe.<K> createArrayList();
		final MiList<V> valueList = McTypeSafe.<V> createArrayList();
		// Keys come in ascending order and each value is fetched for its key, so the two lists
		// line up by index. For example, {1=a, 2=b} gives [1, 2] and [a, b].
		for (final K key : this.delegateMap.keySet()) {
			keyList.add(key);
			valueList.add(this.delegateMap.get(key));
		}
		final MiPair<MiList<K>, MiList<V>> entry = new McPair<MiList<K>, MiList<V>>(keyList, valueList);
		return entry;
	}

	@Override
	public MiSortedMap<K, V> asUnmodifiable() {
		// Read-only view over the same delegate, so changes made through this map still show
		// through it.
		return new McTypeSafeSortedMap<K, V>(Collections.unmodifiableSortedMap(this.delegateMap));
	}

	@Override
	public MiSortedMap<K, V> assign(final K key, final V value) {
		putTS(key, value);
		return this;
	}

	@Override
	public MiSortedMap<K, V> assignAll(final Map<? extends K, ? extends V> m) {
		putAll(m);
		return this;
	}

}
