/*
 * Lets any Iterable be used as a McRichIterableBase by returning the wrapped iterable's own
 * iterator, unchanged.
 */
package com.zalralix.util.collections.internal;

import java.util.Iterator;

public final class McRichIterableWrapper<E> extends McRichIterableBase<E> {

	private final Iterable<E> iterable;

	public McRichIterableWrapper(final Iterable<E> iterable) {
		this.iterable = iterable;
	}

	@Override
	public Iterator<E> iterator() {
		return this.iterable.iterator();
	}
}
