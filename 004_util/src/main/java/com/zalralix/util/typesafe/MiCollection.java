/*
 * Defines the type-safe collection contract. It redeclares the Collection methods, marks those
 * taking Object as deprecated, and pairs them with TS variants typed on E, so a wrong element type
 * fails at compile time. It also ties collections to MiOptionalContent, where being defined means
 * being non-empty. It adds helpers for filtering with retainIf and for copying into a new
 * collection.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptionalContent;
import com.zalralix.util.collections.MiPredicate;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface MiCollection<E> extends MiOptionalContent<E>, Collection<E>, Serializable {

	/************************************ NON-DEPRECATED METHODS ***************************************/

	@Override
	public int size();

	@Override
	public boolean isEmpty();

	@Override
	@Deprecated
	public boolean contains(Object o);

	/************************************ NON-DEPRECATED MiTypeSafe VARIANTS ***************************************/

	public boolean containsTS(E e);

	@Override
	public Iterator<E> iterator();

	@Override
	public Object[] toArray();

	@Override
	public <T> T[] toArray(T[] a);

	@Override
	public boolean add(E e);

	@Override
	@Deprecated
	public boolean remove(Object o);

	public boolean removeTS(E e);

	@Override
	@Deprecated
	public boolean containsAll(Collection<?> c);

	public boolean containsAllTS(Collection<? extends E> c);

	@Override
	public boolean addAll(Collection<? extends E> c);

	public boolean addAll(Iterable<? extends E> elems);

	@Override
	@Deprecated
	public boolean removeAll(Collection<?> c);

	public boolean removeAllTS(Collection<? extends E> c);

	@Override
	@Deprecated
	public boolean retainAll(Collection<?> c);

	public boolean retainAllTS(Collection<? extends E> c);

	@Override
	public void clear();

	/************************************ MiTypeSafeCollection ***************************************/

	/**
	 * Removes the variables that does *not* satisfy the predicate, i.e. that are *not* in the new set.
	 *
	 * @param p
	 * @return
	 */
	public MiCollection<E> retainIf(MiPredicate<E> p);

	public void clone(MiCollection<E> base);

	/************************************ OBJECT FUNCTIONS ***************************************/

	@Override
	public boolean equals(Object o);

	@Override
	public int hashCode();

	/************************************ MiOptionalContent functions ***************************************/

	@Override
	public MiOpt<E> getAny();

	@Override
	public default boolean isDefined() {
		// An empty collection counts as undefined, and any element makes it defined.
		return !isEmpty();
	}

	public default <C extends MiCollection<E>> C clone(final Supplier<C> collectionSupplier) {
		// Collectors.toCollection calls the supplier once and adds each streamed element with add,
		// so the copy's own add rules apply. This collection is left unchanged.
		final Stream<E> stream = stream();
		return stream.collect(Collectors.toCollection(collectionSupplier));
	}

}
