/*
 * Shows only the elements of the wrapped iterable that match the predicate. Each iterator() call
 * wraps a fresh iterator of that iterable in McFilterIterator, so later changes to it show on the
 * next pass.
 */
package com.zalralix.util.collections.internal;

import com.zalralix.util.collections.MiPredicate;

import java.util.Iterator;

public final class McFilteringRichIterableWrapper<E> extends McRichIterableBase<E> {

	private final Iterable<E> iterable;
	private final MiPredicate<? super E> predicate;

	public McFilteringRichIterableWrapper(final Iterable<E> iterable, final MiPredicate<? super E> predicate) {
		this.iterable = iterable;
		this.predicate = predicate;
	}

	@Override
	public Iterator<E> iterator() {
		return new McFilterIterator<E>(this.iterable.iterator(), this.predicate);
	}
}
