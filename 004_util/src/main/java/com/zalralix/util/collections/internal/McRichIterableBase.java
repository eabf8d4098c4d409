/*
 * Base for rich iterables: subclasses supply only iterator(), and the other operations build on
 * it, either as wrappers around this instance (filter, map, flatMap) or by walking a new iterator
 * (exists, isEmpty, toPtr, toString). forall comes from exists through predicate negation, and
 * sort from toList. Because the walking methods call iterator() on each use, calling them
 * repeatedly needs a subclass whose iterator() begins a new pass.
 */
package com.zalralix.util.collections.internal;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McPredicate;
import com.zalralix.util.collections.MiFunction;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public abstract class McRichIterableBase<E> implements MiRichIterable<E> {

	@Override
	public abstract Iterator<E> iterator();

	/*
	 * Filtering
	 */

	@Override
	public final MiRichIterable<E> filter(final MiPredicate<? super E> predicate) {
		return new McFilteringRichIterableWrapper<E>(this, predicate);
	}

	/*
	 * Conveneince methods
	 */

	@Override
	public final boolean exists(final MiPredicate<? super E> predicate) {
		// Stops at the first element satisfying the predicate; an empty iterable gives false.
		final Iterator<E> iterator = iterator();
		while (iterator.hasNext()) {
			final E element = iterator.next();
			if (predicate.satisfiedBy(element)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean forall(final MiPredicate<? super E> predicate) {
		// forall p equals not exists(not p): it stops at the first element failing p, and an empty
		// iterable gives true.
		return !exists(McPredicate.not(predicate));
	}

	@Override
	public final <R> MiRichIterable<R> map(final MiFunction<? super E, ? extends R> function) {
		return new McMappingRichIterableWrapper<>(this, function);
	}

	@Override
	public <R, I extends Iterable<? extends R>> MiRichIterable<R> flatMap(final MiFunction<? super E, I> function) {
		// The function maps each element to an iterable, and the flattening wrapper receives that
		// sequence of iterables.
		final McMappingRichIterableWrapper<E, I> mappingWrapper = new McMappingRichIterableWrapper<>(this, function);
		final McFlatteningRichIterableWrapper<R> flatteningWrapper = new McFlatteningRichIterableWrapper<>(mappingWrapper);
		return flatteningWrapper;
	}

	@Override
	public final boolean isEmpty() {
		// Checks only whether a first element exists, reading no elements.
		return !iterator().hasNext();
	}

	@Override
	public final MiList<E> toList() {
		return McTypeSafe.createArrayList(this);
	}

	@Override
	public MiSet<E> toSet() {
		return McTypeSafe.createHashSet(this);
	}

	@Override
	public final MiList<E> sort(final Comparator<? super E> comparator) {
		final MiList<E> result = toList();
		// Sorts the new list from toList, leaving this iterable's order untouched;
		// Collections.sort is stable, so equal elements keep their order.
		Collections.sort(result, comparator);
		return result;
	}

	@Override
	public MiOpt<E> toPtr() {
		final Iterator<E> iterator = iterator();
		// Returns the first element if there is one, otherwise none.
		if (iterator.hasNext()) {
			final E element = iterator.next();
			return McOpt.opt(element);
		}

		return McOpt.<E>none();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		final Iterator<E> iterator = iterator();
		if (iterator.hasNext()) {
			// Writing the first element apart puts separators only between elements: a, b gives "[
			// a, b ]" and an empty iterable gives "[  ]".
			sb.append(iterator.next());
		}
		while (iterator.hasNext()) {
			sb.append(", ").append(iterator.next());
		}
		sb.append(" ]");
		return sb.toString();
	}

}
