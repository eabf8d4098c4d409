package com.zalralix.util.collections;

import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiSet;

import java.util.Comparator;

/**
 * An Iterable with filtering, mapping, testing and conversion operations; McRichIterable provides
 * factories for it.
 */
public interface MiRichIterable<E> extends Iterable<E> {

	/**
	 * Filter this iterable with the specified predicate.
	 *
	 * @param predicate
	 * @return filtered iterable
	 */
	MiRichIterable<E> filter(MiPredicate<? super E> predicate);

	/**
	 * Map this iterable into another doing operations on a per-element basis.
	 *
	 * @param function
	 * @return mapped iterable
	 */
	<R> MiRichIterable<R> map(MiFunction<? super E, ? extends R> function);

	/**
	 * Flat map this iterable into another doing operations on a per-element basis where each element is transformed into an Iterable
	 *
	 * @param function
	 * @return flattened iterable
	 */
	<R, I extends Iterable<? extends R>> MiRichIterable<R> flatMap(MiFunction<? super E, I> function);

	/**
	 * @return whether all elements for the collection satisfy the predicate
	 */
	boolean forall(MiPredicate<? super E> predicate);

	/**
	 * @return whether any elements for the collection satisfy the predicate
	 */
	boolean exists(MiPredicate<? super E> predicate);

	/**
	 * @return whether the iterable is empty
	 */
	boolean isEmpty();

	/**
	 * @return a list containing elements of this iterable
	 */
	MiList<E> toList();

	/**
	 * @return a set containing elements of this iterable
	 */
	MiSet<E> toSet();

	/**
	 * Sort the iterable by the specified comparator.
	 */
	MiList<E> sort(Comparator<? super E> comparator);

	/**
	 * @return an option pointing to the current head
	 */
	MiOpt<E> toPtr();

}
