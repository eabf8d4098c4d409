/*
 * Adds SortedSet operations to the set wrapper over the same caller-supplied set. subSet, headSet
 * and tailSet wrap the delegate's range views, so those ranges share elements with this set.
 */
package com.zalralix.util.typesafe;

import java.util.Comparator;
import java.util.SortedSet;

public class McTypeSafeSortedSet<E> extends McTypeSafeSet<E> implements MiSortedSet<E> {

	private static final long serialVersionUID = 1L;

    /**
     * Same object as the superclass field, kept here with its SortedSet type for the ordering
     * calls.
     */
    private final SortedSet<E> delegateSet;

    public McTypeSafeSortedSet(final SortedSet<E> set) {
        super(set);
        this.delegateSet = set;
    }

	@Override
	public Comparator<? super E> comparator() {
		return this.delegateSet.comparator();
	}

	/**
	 * first and last throw NoSuchElementException when the set is empty.
	 */
	@Override
	public E first() {
		return this.delegateSet.first();
	}

	@Override
	public E last() {
		return this.delegateSet.last();
	}

	@Override
	public MiSortedSet<E> subSet(final E fromElement, final E toElement) {
		final SortedSet<E> subSet = this.delegateSet.subSet(fromElement, toElement);
		return new McTypeSafeSortedSet<E>(subSet);
	}

	@Override
	public MiSortedSet<E> headSet(final E toElement) {
		final SortedSet<E> headSet = this.delegateSet.headSet(toElement);
		return new McTypeSafeSortedSet<E>(headSet);
	}

	@Override
	public MiSortedSet<E> tailSet(final E fromElement) {
		final SortedSet<E> tailSet = this.delegateSet.tailSet(fromElement);
		return new McTypeSafeSortedSet<E>(tailSet);
	}

	@Override
	public String toString() {
		return this.delegateSet.toString();
	}


}
