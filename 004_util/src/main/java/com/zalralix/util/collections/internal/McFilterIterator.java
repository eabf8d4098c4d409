/*
 * Lazily yields only the elements of a wrapped iterator that satisfy a predicate, keeping one
 * match read ahead.
 */
package com.zalralix.util.collections.internal;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.errorhandling.McError;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class McFilterIterator<T> implements Iterator<T> {

	private final MiPredicate<? super T> predicate;
	private final Iterator<? extends T> wrappedIterator;

	/**
	 * Holds the next matching element, or none once the source is exhausted; hasNext only checks
	 * this.
	 */
	private MiOpt<T> nextValuePtr = McOpt.none();

	McFilterIterator(final Iterator<? extends T> iterator, final MiPredicate<? super T> predicate) {
		this.predicate = predicate;
		this.wrappedIterator = iterator;
		// Reading ahead here means the predicate already runs on source elements when the iterator
		// is built.
		findNext();
	}

	private void findNext() {
		this.nextValuePtr = McOpt.none();
		// Stops at the first match, so e.g. for source 1, 2, 3 with an evenness predicate it
		// consumes 1 and 2 and holds 2.
		while (!this.nextValuePtr.isDefined() && this.wrappedIterator.hasNext()) {
			final T candidate = this.wrappedIterator.next();
			if (this.predicate.satisfiedBy(candidate)) {
				this.nextValuePtr = McOpt.opt(candidate);
			}
		}
	}

	@Override
	public boolean hasNext() {
		return this.nextValuePtr.isDefined();
	}

	@Override
	public T next() {
		if (!this.nextValuePtr.isDefined()) {
			throw new NoSuchElementException();
		}

		final T nextValue = this.nextValuePtr.get();
		// The next match is found before the current one is returned, so the predicate may run on
		// later elements during this call.
		findNext();
		return nextValue;
	}

	@Override
	public void remove() {
		throw McError.createNotSupported();
	}
}
