/*
 * Walks an array front to back, one element per next() call, and rejects removal.
 */
package com.zalralix.util.collections.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

class McArrayIterator<E> implements Iterator<E> {

	private final E[] elements;
	/**
	 * Index of the element the next call to next() returns; it only grows.
	 */
	private int currentIndex;

	public McArrayIterator(final E[] elements) {
		this.elements = elements;
		this.currentIndex = 0;
	}

	@Override
	public boolean hasNext() {

		if (this.elements.length > this.currentIndex) {
			return true;
		}
		return false;

	}

	@Override
	public E next() {
		try {
			// An index past the end raises an array index exception, which becomes
			// NoSuchElementException; the index still advances.
			return this.elements[this.currentIndex++];
		} catch (final Exception e) {
			throw new NoSuchElementException();
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
