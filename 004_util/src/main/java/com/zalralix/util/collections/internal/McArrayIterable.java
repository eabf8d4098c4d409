/*
 * Wraps an array as a rich iterable; each iterator() call starts a new pass from the first
 * element.
 */
package com.zalralix.util.collections.internal;

import java.util.Iterator;

public class McArrayIterable<E> extends McRichIterableBase<E> {
	private final E[] elements;

	public McArrayIterable(final E[] elements) {
		this.elements = elements;
	}

	@Override
	public Iterator<E> iterator() {
		return new McArrayIterator<E>(this.elements);
	}

}
