/*
 * Joins two iterables into one rich iterable by handing a new iterator of each source to
 * McConcatenatingIterator whenever iterator() is called.
 */
package com.zalralix.util.collections.internal;

import java.util.Iterator;

public final class McConcatenatingIterableWrapper<E> extends McRichIterableBase<E> {

	private final Iterable<? extends E> firstIterable;
	private final Iterable<? extends E> secondIterable;

	public McConcatenatingIterableWrapper(final Iterable<? extends E> firstIterable, final Iterable<? extends E> secondIterable) {
		this.firstIterable = firstIterable;
		this.secondIterable = secondIterable;
	}

	@Override
	public Iterator<E> iterator() {
		// Both sources are asked for new iterators before any element is read, so each pass over
		// this wrapper gets its own pair.
		final Iterator<? extends E> firstIterator = this.firstIterable.iterator();
		final Iterator<? extends E> secondIterator = this.secondIterable.iterator();
		return new McConcatenatingIterator<E>(firstIterator, secondIterator);
	}
}
