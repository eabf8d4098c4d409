/*
 * Each iterator() call hands McFlattenIterator a fresh iterator over the outer iterable. The
 * wildcards accept inner iterables of any subtype of E.
 */
package com.zalralix.util.collections.internal;

import java.util.Iterator;

public final class McFlatteningRichIterableWrapper<E> extends McRichIterableBase<E> {

	private final Iterable<? extends Iterable<? extends E>> iterable;

	public McFlatteningRichIterableWrapper(final Iterable<? extends Iterable<? extends E>> iterable) {
		this.iterable = iterable;
	}

	@Override
	public Iterator<E> iterator() {
		return new McFlattenIterator<E>(this.iterable.iterator());
	}
}
