/*
 * Joins MiSet with the JDK SortedSet, narrowing its range views to MiSortedSet.
 */
package com.zalralix.util.typesafe;

import java.util.SortedSet;

public interface MiSortedSet<E> extends MiSet<E>, SortedSet<E> {
	public MiSortedSet<E> subSet(E fromElement, E toElement);

	public MiSortedSet<E> headSet(E toElement);

	public MiSortedSet<E> tailSet(E fromElement);
}
