package com.zalralix.util.typesafe;

import com.zalralix.util.MiEquals;
import com.zalralix.util.collections.MiPredicate;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;

/**
 * Each Object-typed Set method is deprecated in favour of a TS variant that accepts only E, so
 * type mismatches are caught at compile time.
 */
public interface MiSet<E> extends MiEquals, Set<E>, MiCollection<E> {
	public <T extends MiSet<E>> boolean equalsTS(T rhs);

	@Override
	public boolean containsTS(E e);

	/**
	 * Kept only to satisfy Set, so a wrong-typed argument still compiles here; prefer containsTS.
	 */
	@Override
	@Deprecated
	public boolean contains(Object o);

	@Override
	public boolean removeTS(E o);

	@Override
	@Deprecated
	public boolean remove(Object o);

	/**
	 * Takes any Iterable rather than only a Collection, unlike the deprecated containsAll.
	 */
	public boolean containsAllTS(Iterable<? extends E> c);

	@Override
	public boolean retainAllTS(Collection<? extends E> c);

	@Override
	@Deprecated
	public boolean retainAll(Collection<?> c);

	@Override
	public boolean removeAllTS(Collection<? extends E> c);

	@Override
	@Deprecated
	public boolean removeAll(Collection<?> c);

	@Override
	@Deprecated
	public boolean containsAll(Collection<?> c);

	/**
	 * Untyped array form inherited from Set, deprecated like the other Object-based members.
	 */
	@Override
	@Deprecated
	public Object[] toArray();

	/**
	 * Returns a copy of the set with the passed element appended.
	 * No effect if already present.
	 */
	public MiSet<E> append(E e);

	/**
	 * Returns a copy of the set with the passed elements appended.
	 * No effect for already present elements.
	 */
	public MiSet<E> append(E... elements);

	/**
	 * Returns a copy of the set with the passed elements appended.
	 * No effect for already present elements.
	 */
	public MiSet<E> appendAll(Iterable<E> elements);

	/**
	 * Unmodifiable set
	 * <p>
	 * Returns a unmodifiable view of the current set. the set is not cloned
	 */
	public MiSet<E> asUnmodifiableSet();

	/**
	 * Returns a copy of the set with the elements that do not pass the predicate removed.
	 */
	public MiSet<E> retainIf(MiPredicate<E> predicate);

	/**
	 * Sorts the unique elements in the collection with respect to
	 * comparator provided.
	 * <p>
	 * E.g.
	 * <pre>
	 *  MiList<Integer> list = ...;
	 *  list.sort(Ordering.natural().reverse());
	 * </pre>
	 *
	 * @param comparator
	 *            the comparator to compare the elements in this collection
	 * @return the input collection sorted
	 */
	MiList<E> sort(Comparator<? super E> comparator);
}
