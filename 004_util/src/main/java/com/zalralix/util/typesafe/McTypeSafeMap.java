/*
 * Wraps a java.util.Map and forwards to it, rejecting null keys and values on every shown put
 * path, and null keys on the TS lookups, with McError.create. Because put keeps nulls out, getTS,
 * getElseTS and getOptTS can treat a null from the delegate as "key absent". McBuilder fills a
 * caller-supplied map through putTS and wraps that same map on build. empty(), asUnmodifiable and
 * the TS views return wrappers around views of the delegate.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiBuilder;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.MiPair;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class McTypeSafeMap<K, V> implements MiMap<K, V> {
	private static final long serialVersionUID = 1L;

	/**
	 * A builder whose constructor is package-private, so it is created only from within this
	 * package. build wraps the builder's own map without copying it, so putTS calls made after
	 * build also change the built map.
	 */
	static public final class McBuilder<K, V> implements MiBuilder<MiMap<K, V>> {
		private final Map<K, V> map;

		McBuilder(final Map<K, V> map) {
			this.map = map;
		}

		public McBuilder<K, V> putTS(final K key, final V value) {
			if (key == null) {
				throw McError.create("Illegal key value in class McTypeSafeMap");
			}
			if (value == null) {
				throw McError.create("Illegal value for class McTypeSafeMap");
			}
			map.put(key, value);
			return this;
		}

		@Override
		public MiMap<K, V> build() {
			return new McTypeSafeMap<K, V>(map);
		}
	}

	private final Map<K, V> delegateMap;

	public McTypeSafeMap(final Map<K, V> map) {
		assert assertEntriesNotNull(map) : "Null values are not allowed type safe collections";
		delegateMap = map;
	}

	/**
	 * Scans every entry for a null key or value, except when the map is already an MiMap, which
	 * counts as valid without a scan. The result is only used inside assert statements, so the
	 * scan runs only when assertions are enabled.
	 */
	private boolean assertEntriesNotNull(final Map<?, ?> map) {
		if (!(map instanceof MiMap<?, ?>)) {
			for (final Map.Entry<?, ?> e : map.entrySet()) {
				if (e.getKey() == null || e.getValue() == null) {
					return false;
				}
			}
		}
		return true;
	}

	public static final <KE, VE> MiMap<KE, VE> empty() {
		// The empty map comes from McTypeSafe.createHashMap and is wrapped as unmodifiable.
		return McTypeSafe.<KE, VE>createHashMap().asUnmodifiable();
	}

	@Override
	public void clear() {
		delegateMap.clear();
	}

	@Deprecated
	@Override
	public boolean containsKey(final Object key) {
		return delegateMap.containsKey(key);
	}

	@Deprecated
	@Override
	public boolean containsValue(final Object value) {
		return delegateMap.containsValue(value);
	}

	@Deprecated
	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return delegateMap.entrySet();
	}

	@Deprecated
	@Override
	public boolean equals(final Object o) {
		return delegateMap.equals(o);
	}

	@Override
	public boolean equalsTS(final MiMap<? extends K, ? extends V> map) {
		// Goes through equals, so the comparison is the delegate map's equals applied to the given
		// map.
		return this.equals(map);
	}

	@Deprecated
	@Override
	public V get(final Object key) {
		return delegateMap.get(key);
	}

	@Override
	public int hashCode() {
		return delegateMap.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return delegateMap.isEmpty();
	}

	@Override
	public Set<K> keySet() {
		return delegateMap.keySet();
	}

	@Override
	public V put(final K key, final V value) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap");
		}
		if (value == null) {
			throw McError.create("Illegal value for class McTypeSafeMap");
		}
		return delegateMap.put(key, value);
	}

	@Override
	public void putAll(final Map<? extends K, ? extends V> m) {
		assert assertEntriesNotNull(m) : "Null values are not allowed type safe collections";
		delegateMap.putAll(m);
	}

	@Deprecated
	@Override
	public V remove(final Object key) {
		return delegateMap.remove(key);
	}

	@Override
	public int size() {
		return delegateMap.size();
	}

	@Override
	public Collection<V> values() {
		return delegateMap.values();
	}

	@Override
	public boolean containsKeyTS(final K key) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap Key is null.");
		}
		return delegateMap.containsKey(key);
	}

	@Override
	public boolean containsValueTS(final V value) {
		if (value == null) {
			throw McError.create("Illegal value for class McTypeSafeMap");
		}
		return delegateMap.containsValue(value);
	}

	@Override
	public V getTS(final K key) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap");
		}
		// A null here means the key is absent, because put never stores null values. A lookup for
		// an absent key k therefore throws with a message that includes k, instead of returning
		// null.
		final V result = delegateMap.get(key);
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
		final V value = delegateMap.get(key);
		// As in getTS, null stands for an absent key; here it is swapped for defaultValue, for
		// example "x" when the key is missing.
		return value == null ? defaultValue : value;
	}

	@Override
	public MiOpt<V> getOptTS(final K key) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap");
		}
		return McOpt.opt(delegateMap.get(key));
	}

	@Override
	public MiOpt<V> removeTS(final K key) {
		if (key == null) {
			throw McError.create("Illegal key value in class McTypeSafeMap");
		}
		// The value removed, if any, is wrapped by McOpt.opt; the key null check happens first.
		return McOpt.opt(delegateMap.remove(key));
	}

	@Override
	public String toString() {
		return delegateMap.toString();
	}

	@Override
	public MiSet<Map.Entry<K, V>> entrySetTS() {
		return McTypeSafe.convertSet(delegateMap.entrySet());
	}

	@Override
	public MiOpt<V> putTS(final K key, final V value) {
		// Reuses put, so the same null checks apply; the result wraps the value that was
		// previously stored under the key.
		return McOpt.opt(this.put(key, value));
	}

	@Override
	public MiCollection<V> valuesTS() {
		return McTypeSafe.convertCollection(delegateMap.values());
	}

	@Override
	public MiCollection<K> keySetTS() {
		return McTypeSafe.convertCollection(delegateMap.keySet());
	}

	@Override
	public MiMap<K, V> depositTS(final K key, final V value) {
		this.put(key, value);
		return this;
	}

	@Override
	public MiPair<MiList<K>, MiList<V>> getKeyValueLists() {
		final MiList<K> keyList = McTypeSafe.createArrayList();
		final MiList<V> valueList = McTypeSafe.createArrayList();
		// Both lists are filled in keySet iteration order, so keyList.get(i) and valueList.get(i)
		// come from the same entry. Each value is fetched with one get per key.
		for (final K key : delegateMap.keySet()) {
			keyList.add(key);
			valueList.add(delegateMap.get(key));
		}
		final MiPair<MiList<K>, MiList<V>> entry = new McPair<MiList<K>, MiList<V>>(keyList, valueList);
		return entry;
	}

	@Override
	public MiMap<K, V> asUnmodifiable() {
		// The wrapper is around a read-only view, so later changes to this map stay visible
		// through it. That view is not an MiMap, so the constructor's assert scans its entries.
		return new McTypeSafeMap<K, V>(Collections.unmodifiableMap(delegateMap));
	}

	@Override
	public MiMap<K, V> assign(final K key, final V value) {
		// Same effect as depositTS, but goes through putTS and drops the previous value it
		// returns.
		putTS(key, value);
		return this;
	}

	@Override
	public MiMap<K, V> assignAll(final Map<? extends K, ? extends V> m) {
		putAll(m);
		return this;
	}

}
