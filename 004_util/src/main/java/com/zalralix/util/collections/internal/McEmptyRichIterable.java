/*
 * One shared empty rich iterable that answers its operations without iterating: filter, map and
 * flatMap return the instance itself, the predicate tests return fixed answers, and the
 * conversions return empty results from McTypeSafe or McOpt.
 */
package com.zalralix.util.collections.internal;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.MiFunction;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * As an enum singleton, one instance serves any element type through the unchecked casts below.
 */
public enum McEmptyRichIterable implements MiRichIterable<Object> {

	INSTANCE;

	/**
	 * A stateless empty iterator shared by all callers; hasNext is always false, so next always
	 * throws.
	 */
	private static enum McEmptyIterator implements Iterator<Object> {

		INSTANCE;

		@Override
		public boolean hasNext() {
			return false;
		}

		@Override
		public Object next() {
			throw new NoSuchElementException();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public Iterator<Object> iterator() {
		return McEmptyIterator.INSTANCE;
	}

	/*
	 * Conveneince methods
	 */

	@Override
	public MiRichIterable<Object> filter(final MiPredicate<? super Object> predicate) {
		// Filtering nothing leaves nothing, and the predicate is never called.
		return this;
	}

	@Override
	public <R> MiRichIterable<R> map(final MiFunction<? super Object, ? extends R> function) {
		// The cast cannot deliver a wrongly typed value, because this instance never yields an
		// element; the function is never called.
		@SuppressWarnings("unchecked")
		final MiRichIterable<R> result = (MiRichIterable<R>)this;
		return result;
	}

	@Override
	public <R, I extends Iterable<? extends R>> MiRichIterable<R> flatMap(final MiFunction<? super Object, I> function) {
		@SuppressWarnings("unchecked")
		final MiRichIterable<R> result = (MiRichIterable<R>)this;
		return result;
	}

	@Override
	public boolean forall(final MiPredicate<? super Object> predicate) {
		// No element can fail the predicate, so the answer is vacuously true and the predicate is
		// never run.
		return true;
	}

	@Override
	public boolean exists(final MiPredicate<? super Object> predicate) {
		// No element can satisfy the predicate.
		return false;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public MiList<Object> toList() {
		return McTypeSafe.emptyList();
	}

	@Override
	public MiSet<Object> toSet() {
		return McTypeSafe.emptySet();
	}

	@Override
	public MiList<Object> sort(final Comparator<? super Object> comparator) {
		// Sorting nothing gives an empty list; the comparator is never used.
		return McTypeSafe.emptyList();
	}

	@Override
	public MiOpt<Object> toPtr() {
		// With no first element, the result is always none.
		return McOpt.none();
	}

}
