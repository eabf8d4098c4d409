/*
 * Extends LinkedHashMap so that it drops its eldest entry once its size passes maxSize. With
 * access order, the eldest entry is the least recently used one; otherwise it is the oldest
 * inserted one.
 */
package com.zalralix.util.collections;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU map, threshold must be >= 1
 *
 * @param <K>
 * @param <V>
 */
public class McLruHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public McLruHashMap(final boolean useByAccessOrder, final int maxSize) {
		// Initial capacity 16 with load factor 0.75; useByAccessOrder true makes each get move its
		// entry to the end.
		super(16, 0.75f, useByAccessOrder);
		this.maxSize = maxSize;
	}

	public McLruHashMap(final boolean useByAccessOrder) {
		// With maxSize at Integer.MAX_VALUE, eviction never happens in practice.
		super(16, 1F, useByAccessOrder);
		this.maxSize = Integer.MAX_VALUE;
	}

	@Override
	protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
		// LinkedHashMap calls this after each insert: with maxSize 2, a third put brings size to 3
		// and the eldest entry is removed.
		if(size() > this.maxSize) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McLruHashMap: threshold=").append(this.maxSize).append(", size=").append(size());
		int count = 0;
		for(final Map.Entry<K, V> entry : entrySet()) {
			sb.append("\n  ").append(entry);
			// Output lists at most 20 entries, then a marker.
			if(++count == 20) {
				sb.append("\n  (...)");
				break;
			}
		}
		return sb.toString();

	}
}
