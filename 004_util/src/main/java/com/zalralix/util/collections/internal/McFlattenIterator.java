/*
 * Chains the iterators of a sequence of iterables into one flat stream, keeping the next value
 * read ahead in nextValuePtr. findCurrentIterator picks an inner iterator that still has elements,
 * and findNext pulls one value from it; next returns the held value and then refills it. The
 * constructor does the first read-ahead.
 */
package com.zalralix.util.collections.internal;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class McFlattenIterator<T> implements Iterator<T> {

	private final Iterator<? extends Iterable<? extends T>> iterator;
	/**
	 * The inner iterator being drained; it keeps pointing at the last one even after that runs
	 * dry.
	 */
	private MiOpt<Iterator<? extends T>> currentIteratorPtr = McOpt.none();
	private MiOpt<T> nextValuePtr = McOpt.none();

	public McFlattenIterator(final Iterator<? extends Iterable<? extends T>> iterator) {
		this.iterator = iterator;
		findNext();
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
		findNext();
		return nextValue;
	}

	@Override
	public void remove() {
		throw McError.createNotSupported();
	}

	private void findNext() {
		// When every source is used up, this is an empty iterator, so the else branch sets
		// nextValuePtr to none.
		final Iterator<? extends T> currentIterator = findCurrentIterator();
		if (currentIterator.hasNext()) {
			final T nextValue = currentIterator.next();
			this.nextValuePtr = McOpt.opt(nextValue);
		} else {
			this.nextValuePtr = McOpt.none();
		}

	}

	private Iterator<? extends T> findCurrentIterator() {
		if (this.currentIteratorPtr.isDefined()) {
			final Iterator<? extends T> currentIterator = this.currentIteratorPtr.get();
			// Keep draining the current inner iterator while it still has elements.
			if (currentIterator.hasNext()) {
				return currentIterator;
			}
		}

		// Skips empty iterables; e.g. for [[], [a], [], [b]] the first call settles on [a] and a
		// later one on [b].
		while (this.iterator.hasNext()) {
			final Iterable<? extends T> nextIterable = this.iterator.next();
			final Iterator<? extends T> nextIterator = nextIterable.iterator();
			if (nextIterator.hasNext()) {
				this.currentIteratorPtr = McOpt.opt(nextIterator);
				return nextIterator;
			}
		}

		return emptyIterator();
	}

	private static <T> Iterator<? extends T> emptyIterator() {
		return McTypeSafe.<T>emptyList().iterator();
	}
}
