/*
 * Maps each key to a list of values held in an internal map from key to MiList. put creates the
 * list on a key's first value and appends to it afterwards, and remove(key, item) drops the key
 * once its list becomes empty, so these two methods never leave a key with an empty list. put
 * relies on getTS returning the stored list, since it appends without writing the list back; get
 * and the iterator return that same list.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class McMultiMap<K, V> implements MiMultiMap<K, V> {

	private final MiMap<K, MiList<V>> internalMap = McTypeSafe.createLinkedHashMap();


	@Override
	public MiOpt<MiList<V>> get(final K key) {

		if (this.internalMap.containsKeyTS(key)) {
			return McOpt.opt(this.internalMap.getTS(key));
		}
		return McOpt.none();
	}

	@Override
	public V put(final K key, final V value) {
		if (this.internalMap.containsKeyTS(key)) {
			final MiList<V> list = this.internalMap.getTS(key);
			list.add(value);
		} else {
			final MiList<V> list = McTypeSafe.createArrayList();
			list.add(value);
			this.internalMap.put(key, list);
		}
		return value;
	}

	@Override
	public MiOpt<MiList<V>> remove(final K key) {
		if (this.internalMap.containsKeyTS(key)) {
			final MiList<V> list = this.internalMap.getTS(key);
			this.internalMap.removeTS(key);
			return McOpt.opt(list);
		}
		return McOpt.none();
	}

	@Override
	public MiOpt<V> remove(final K key, final V item) {
		if (this.internalMap.containsKeyTS(key)) {
			final MiList<V> list = this.internalMap.getTS(key);
			if (list.containsTS(item)) {
				list.removeTS(item);
				// Dropping the emptied list keeps every key holding at least one value, so get on
				// this key returns none afterwards.
				if (list.size() == 0) {
					this.internalMap.removeTS(key);
				}
				return McOpt.opt(item);
			}
		}
		return McOpt.none();
	}

	@Override
	public void clear() {
		this.internalMap.clear();
	}

	/**
	 * Counts distinct keys, not stored values: a key holding three values adds one.
	 */
	@Override
	public int size() {
		return this.internalMap.size();
	}

	@Override
	public Iterator<MiList<V>> iterator() {
		return new Iterator<MiList<V>>() {
			private final Iterator<K> internalIterator = McMultiMap.this.internalMap.keySet().iterator();

			@Override
			public boolean hasNext() {
				return this.internalIterator.hasNext();
			}

			@Override
			public MiList<V> next() {
				// Checked first so that running past the last key throws NoSuchElementException
				// here.
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return McMultiMap.this.internalMap.getTS(this.internalIterator.next());
			}

			@Override
			public void remove() {
				throw McError.createNotSupported();
			}
		};
	}

	@Override
	public MiCollection<MiList<V>> values() {
		// Builds a new outer collection of the per-key lists in key iteration order; the lists
		// inside it are the ones the iterator returns.
		final MiCollection<MiList<V>> values = new McTypeSafeCollection<MiList<V>>(McTypeSafe.<MiList<V>> createArrayList());
		for (final MiList<V> list : this) {
			values.add(list);
		}
		return values;
	}

	@Override
	public MiSet<K> keys() {
		return McTypeSafe.convertSet(this.internalMap.keySet());
	}
}
