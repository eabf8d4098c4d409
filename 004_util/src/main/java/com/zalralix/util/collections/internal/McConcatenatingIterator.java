/*
 * Iterates over every element of the first iterator and then every element of the second without
 * copying either. next asks the first iterator every time, so the second takes over only once the
 * first reports no more elements. Removal is not supported.
 */
package com.zalralix.util.collections.internal;

import com.zalralix.util.errorhandling.McError;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class McConcatenatingIterator<E> implements Iterator<E> {

	private final Iterator<? extends E> firstIterator;
	private final Iterator<? extends E> secondIterator;

	McConcatenatingIterator(final Iterator<? extends E> firstIterator, final Iterator<? extends E> secondIterator) {
		this.firstIterator = firstIterator;
		this.secondIterator = secondIterator;
	}

	@Override
	public boolean hasNext() {
		return this.firstIterator.hasNext() || this.secondIterator.hasNext();
	}

	@Override
	public E next() {
		if (this.firstIterator.hasNext()) {
			return this.firstIterator.next();
		}
		if (this.secondIterator.hasNext()) {
			return this.secondIterator.next();
		}
		// Both iterators are exhausted, so this follows the Iterator contract for a next call with
		// nothing left.
		throw new NoSuchElementException();
	}

	@Override
	public void remove() {
		throw McError.createNotSupported();
	}
}
