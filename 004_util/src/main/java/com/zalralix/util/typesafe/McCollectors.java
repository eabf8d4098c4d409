package com.zalralix.util.typesafe;

import java.util.function.Function;
import java.util.stream.Collector;

/**
 * Stream collectors that collect into the type safe collections of McTypeSafe.
 */
public final class McCollectors {

	private McCollectors() {}

	public static <T> Collector<T, ?, MiList<T>> toArrayList() {
		return Collector.of(McTypeSafe::<T>createArrayList, MiList::add, (left, right) -> {
			left.addAll(right);
			return left;
		});
	}

	public static <T> Collector<T, ?, MiSet<T>> toLinkedHashSet() {
		return Collector.of(McTypeSafe::<T>createLinkedHashSet, MiSet::add, (left, right) -> {
			left.addAll(right);
			return left;
		});
	}

	/**
	 * A later element with an equal key replaces the earlier value.
	 */
	public static <T, K, V> Collector<T, ?, MiMap<K, V>> toHashMap(final Function<? super T, ? extends K> keyMapper, final Function<? super T, ? extends V> valueMapper) {
		return Collector.of(McTypeSafe::<K, V>createHashMap, (map, element) -> map.put(keyMapper.apply(element), valueMapper.apply(element)), (left, right) -> {
			left.putAll(right);
			return left;
		});
	}
}
