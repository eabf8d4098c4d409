package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.MiPredicate;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * A List whose Object-taking lookup and removal members are deprecated in favour of TS variants
 * typed to E.
 */
public interface MiList<E> extends MiCollection<E>, List<E>, Serializable {

	/************************************ MiTypeSafe VARIANTS ***************************************/

	@Override
	public boolean containsTS(E e);

	/************************************ DEPRECATED NON MiTypeSafe OBJECT VARIANTS ***************************************/

	@Override
	@Deprecated
	public boolean contains(Object o);

	@Override
	@Deprecated
	public Object[] toArray();

	@Override
	public boolean removeTS(E e);

	@Override
	@Deprecated
	public boolean remove(Object o);

	/**
	 * Takes an index, not an element, so it cannot clash with removeTS(E).
	 */
	public MiOpt<E> removeOpt(int index);

	@Override
	public boolean containsAllTS(Collection<? extends E> c);

	@Override
	@Deprecated
	public boolean containsAll(Collection<?> c);

	@Override
	public boolean removeAllTS(Collection<? extends E> c);

	@Override
	@Deprecated
	public boolean removeAll(Collection<?> c);

	@Override
	public boolean retainAllTS(Collection<? extends E> c);

	@Override
	@Deprecated
	public boolean retainAll(Collection<?> c);

	/**
	 * The TS index lookups take an element of type E, so an argument of the wrong type is caught
	 * at compile time.
	 */
	public int indexOfTS(E e);

	public int indexOfElseTS(E e, int i); // will return i if element e is not in list

	/**
	 * Not type safe; use {@link #indexOfTS(Object)} instead.
	 *
	 * @param o
	 *            The element to look for.
	 * @return -1 if element does not exist otherwise it will return the index of the element in the list.
	 */
	@Override
	@Deprecated
	public int indexOf(Object o);

	public int lastIndexOfTS(E e);

	@Override
	@Deprecated
	public int lastIndexOf(Object o);

	/**
	 * Typed counterpart of the deprecated subList, returning an MiList.
	 */
	public MiList<E> subListTS(int fromIndex, int toIndex);

	@Override
	@Deprecated
	public List<E> subList(int fromIndex, int toIndex);

	/************************************ MiTypeSafe FUNCTIONS ***************************************/

	public <T extends MiList<E>> boolean equalsTS(final T o);

	/**
	 * Appends the given element to the end of this list and returns the list, which allows
	 * chained appending of multiple entries.
	 *
	 * @param e
	 *            Element to be appended to this list.
	 * @return The list.
	 */
	public MiList<E> append(E e);

	/**
	 * Appends multiple elements to this list and returns the modified list. Order is preserved of the appended elements.
	 *
	 * @param es Elements to be appended to the end of the list.
	 * @return The list.
	 *
	 */
	@SuppressWarnings("unchecked")
	default MiList<E> appendAll(E... es) {
		// Elements go through append one at a time in argument order, so appendAll(x, y) on [a]
		// gives [a, x, y]. If an append fails, the earlier ones stay.
		for(E e: es) {
			append(e);
		}
		return this;
	}

	/**
	 * Prepends the given element to the beginning of this list and returns the list, which allows
	 * chained prepending of multiple entries.
	 *
	 * @param e
	 *            Element to be prepended to this list.
	 * @return The list.
	 *
	 * @see MiList#prependAll(Collection)
	 */
	public MiList<E> prepend(E e);

	/**
	 * Prepends multiple elements to the beginning of this list and returns the modified list.
	 * Order is preserved of the prepended elements.
	 *
	 * @param c Collection of elements to be prepended to the beginning of the list.
	 * @return The list.
	 *
	 */
	public MiList<E> prependAll(Collection<? extends E> c);

	/**
	 * Appends multiple elements to this list and returns the modified list. Order is preserved of the appended elements.
	 *
	 * @param elems Iterable of elements to be appended to the end of the list.
	 * @return The list.
	 */
	public MiList<E> appendAll(Iterable<? extends E> elems);

	/**
	 * Returns this list in reverse order.
	 *
	 *
	 * @return
	 */
	public MiList<E> reverse();

	/**
	 * Returns an MiList rather than a plain List, so callers keep the TS methods.
	 */
	public MiList<E> asUnmodifiableList();

	public MiList<E> retainIf(MiPredicate<E> p);

	/**
	 * Returns a sorted list.
	 *
	 *
	 * @param comparator based on which to order the list.
	 *
	 * @return
	 */
	public MiList<E> sorted(Comparator<E> comparator);

	/**
	 * Checks whether or not the given index is inside the list.
	 * When this method returns true any calls to {@link #get(int)} with the given index will not throw an
	 * {@link IndexOutOfBoundsException}.
	 * @param index to be checked
	 * @return
	 *
	 */
	public boolean isIndexInList(int index);

	/**
	 * Create a new list by applying the given function to each element of this list.
	 * In doing so all elements are passed into the function.
	 * <p>
	 * Implemented using {@link #stream()} and
	 * {@link java.util.stream.Stream#map(Function)}
	 *
	 * @param func
	 * @return
	 */
	default public <T> MiList<T> map(final Function<? super E, T> func) {
		// Builds a new list in this list's order, one result per element, and leaves this list
		// untouched.
		return this.stream().map(func).collect(McCollectors.toArrayList());
	}

	/**
	 * Gets the element at the given index in this list.
	 * <p>
	 * @param index of the element to get
	 * @return MiOpt with the element at the given index. If the index not is in the list an MiOpt with <code>None</code>
	 * will be returned.
	 */
	default public MiOpt<E> getOpt(final int index) {
		// The index is checked first, so an out-of-range index gives none instead of
		// IndexOutOfBoundsException. On a list of 3 elements, getOpt(3) is none.
		return isIndexInList(index) ? McOpt.opt(get(index)) : McOpt.<E> none();
	}
}
