/*
 * Combines the project's map interface with the JDK SortedMap: the range views are narrowed to
 * return MiSortedMap, and MiOpt-returning forms of the comparator and first/last key queries stand
 * beside the deprecated JDK originals.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.MiOpt;

import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;

public interface MiSortedMap<K, V> extends MiMap<K, V>, SortedMap<K, V> {
	public MiSortedMap<K, V> subMap(K fromKey, K toKey);

	public MiSortedMap<K, V> headMap(K toKey);

	public MiSortedMap<K, V> tailMap(K fromKey);

	public MiOpt<Comparator<? super K>> comparatorOpt();

	public MiOpt<K> firstKeyOpt();

	public MiOpt<K> lastKeyOpt();

	@Override
	@Deprecated
	public Comparator<? super K> comparator();

	@Override
	@Deprecated
	public K firstKey();

	@Override
	@Deprecated
	public K lastKey();

	public MiSortedMap<K, V> assign(K key, V value);

	public MiSortedMap<K, V> assignAll(Map<? extends K, ? extends V> map);
}
