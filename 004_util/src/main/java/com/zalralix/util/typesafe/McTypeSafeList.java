/*
 * Wraps a java.util.List and forwards most calls to it, with a null check before each call that
 * adds, sets, searches for or removes by element. The null check throws from
 * McError.createNullPointerException, so a rejected call leaves the list unchanged. Chaining
 * methods such as append, prepend, reverse and sorted change this list in place and return it.
 * subListTS and asUnmodifiableList return new wrappers around views of the same delegate rather
 * than copies.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class McTypeSafeList<E> implements MiList<E> {
	private static final long serialVersionUID = 1L;

	/**
	 * The list handed to the public List constructor, kept by reference, so it and this wrapper
	 * see the same elements.
	 */
	private final List<E> delegateList;

	public McTypeSafeList(final List<E> list) {
		// An assert, so the null check runs only when assertions are enabled.
		assert McAssert.checkIsAllNotNull(list) : "Null values are not allowed type safe collections";
		delegateList = list;
	}

	@Deprecated
	public McTypeSafeList(final Iterable<E> list) {
		// The delegate is produced by McTypeSafe.createArrayList from the iterable, not taken by
		// reference as in the List constructor.
		delegateList = McTypeSafe.createArrayList(list);
	}

	@Override
	public boolean add(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal value in class McTypeSafeList");
		}
		return delegateList.add(e);
	}

	@Override
	public void add(final int index, final E element) {
		if (element == null) {
			throw McError.createNullPointerException("Illegal value in class McTypeSafeList");
		}
		// Index bounds are left to the delegate, which throws for an index below 0 or above
		// size().
		delegateList.add(index, element);
	}

	@Override
	public boolean addAll(final Collection<? extends E> c) {
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		return delegateList.addAll(c);
	}

	@Override
	public boolean addAll(final Iterable<? extends E> c) {
		// Staging into a temporary list means a null found partway through throws before any
		// element reaches the delegate.
		final List<E> list = new ArrayList<E>();
		for (final E e : c) {
			if (e == null) {
				throw McError.createNullPointerException("Illegal value in class McTypeSafeList");
			}
			list.add(e);
		}
		return delegateList.addAll(list);
	}

	@Override
	public boolean addAll(final int index, final Collection<? extends E> c) {
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		return delegateList.addAll(index, c);
	}

	@Override
	public MiList<E> prepend(final E e) {
		// Goes through add(int, E), so the null check also applies when prepending.
		add(0, e);
		return this;
	}

	@Override
	public MiList<E> prependAll(final Collection<? extends E> c) {
		addAll(0, c);
		return this;
	}

	@Override
	public void clear() {
		delegateList.clear();
	}

	@Override
	@Deprecated
	public boolean contains(final Object o) {
		return delegateList.contains(o);
	}

	@Override
	@Deprecated
	public boolean containsAll(final Collection<?> c) {
		return delegateList.containsAll(c);
	}

	@Deprecated
	@Override
	public boolean equals(final Object o) {
		return delegateList.equals(o);
	}

	@Override
	public <T extends MiList<E>> boolean equalsTS(final T o) {
		// Goes through equals, so the result is the delegate list's equals applied to o.
		return this.equals(o);
	}

	@Override
	public E get(final int index) {
		return delegateList.get(index);
	}

	@Override
	public int hashCode() {
		return delegateList.hashCode();
	}

	@Deprecated
	@Override
	public int indexOf(final Object o) {
		return delegateList.indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return delegateList.isEmpty();
	}

	@Override
	public Iterator<E> iterator() {
		return delegateList.iterator();
	}

	@Deprecated
	@Override
	public int lastIndexOf(final Object o) {
		return delegateList.lastIndexOf(o);
	}

	@Override
	public ListIterator<E> listIterator() {
		return delegateList.listIterator();
	}

	@Override
	public ListIterator<E> listIterator(final int index) {
		return delegateList.listIterator(index);
	}

	@Override
	public E remove(final int index) {
		return delegateList.remove(index);
	}

	@Override
	public MiOpt<E> removeOpt(final int index) {
		// The bounds test turns an out-of-range index into none instead of an exception: with size
		// 3, index 2 removes and returns the last element, while index 3 or -1 returns none and
		// the list is unchanged.
		if (index >= 0 && index < delegateList.size()) {
			return McOpt.opt(delegateList.remove(index));
		} else {
			return McOpt.none();
		}
	}

	@Deprecated
	@Override
	public boolean remove(final Object o) {
		return delegateList.remove(o);
	}

	@Deprecated
	@Override
	public boolean removeAll(final Collection<?> c) {
		return delegateList.removeAll(c);
	}

	@Override
	@Deprecated
	public boolean retainAll(final Collection<?> c) {
		return delegateList.retainAll(c);
	}

	@Override
	public E set(final int index, final E element) {
		if (element == null) {
			throw McError.createNullPointerException("Illegal value for set() in class McTypeSafeList");
		}
		return delegateList.set(index, element);
	}

	@Override
	public int size() {
		return delegateList.size();
	}

	@Override
	@Deprecated
	public List<E> subList(final int fromIndex, final int toIndex) {
		return delegateList.subList(fromIndex, toIndex);
	}

	@Override
	@Deprecated
	public Object[] toArray() {
		return delegateList.toArray();
	}

	@Override
	@Deprecated
	public <T> T[] toArray(final T[] a) {
		return delegateList.toArray(a);
	}

	@Override
	public boolean containsAllTS(final Collection<? extends E> c) {
		// Every element of c is checked before the delegate is asked, so a null in c throws even
		// if the other elements would decide the answer.
		for (final E e : c) {
			if (e == null) {
				throw McError.createNullPointerException("Illegal value for McTypeSafeList() in class McTypeSafeList");
			}
		}
		return delegateList.containsAll(c);
	}

	@Override
	public boolean containsTS(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal value for McTypeSafeList() in class McTypeSafeList");
		}
		return delegateList.contains(e);
	}

	@Override
	public int indexOfTS(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal value for indexOfTS() in class McTypeSafeList");
		}
		return delegateList.indexOf(e);
	}

	@Override
	public int indexOfElseTS(final E e, final int defaultValue) {
		// indexOfTS yields -1 when e is absent, so for a missing element and defaultValue 5 the
		// result is 5; a null e still throws.
		final int result = indexOfTS(e);
		if (result < 0) {
			return defaultValue;
		} else {
			return result;
		}
	}

	@Override
	public int lastIndexOfTS(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal value for lastIndexOfTS() in class McTypeSafeList");
		}
		return delegateList.lastIndexOf(e);
	}

	@Override
	public boolean removeAllTS(final Collection<? extends E> c) {
		for (final E e : c) {
			if (e == null) {
				throw McError.createNullPointerException("Illegal value in class McTypeSafeList");
			}
		}
		return delegateList.removeAll(c);
	}

	@Override
	public boolean removeTS(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal value in class McTypeSafeList");
		}
		return delegateList.remove(e);
	}

	@Override
	public boolean retainAllTS(final Collection<? extends E> c) {
		for (final E e : c) {
			if (e == null) {
				throw McError.createNullPointerException("Illegal value for McTypeSafeList() in class McTypeSafeList");
			}
		}
		return delegateList.retainAll(c);
	}

	@Override
	public MiList<E> subListTS(final int fromIndex, final int toIndex) {
		// The sublist is a view of the delegate under the List.subList contract: writes through
		// the returned wrapper change this list, and structural changes made to this list
		// afterwards invalidate the view.
		final List<E> subList = delegateList.subList(fromIndex, toIndex);
		return new McTypeSafeList<E>(subList);
	}

	@Override
	public String toString() {
		return delegateList.toString();
	}

	@Override
	public MiList<E> append(final E e) {
		add(e);
		return this;
	}

	@Override
	public MiList<E> reverse() {
		Collections.reverse(delegateList);
		return this;
	}

	@Override
	public MiList<E> appendAll(final Iterable<? extends E> l) {
		this.addAll(l);
		return this;
	}

	@Override
	public MiList<E> asUnmodifiableList() {
		// The wrapper is around a read-only view, not a snapshot, so later changes to this list
		// stay visible through it.
		return new McTypeSafeList<E>(Collections.unmodifiableList(delegateList));
	}

	@Override
	public MiList<E> retainIf(final MiPredicate<E> predicate) {
		// Removal is deferred until the loop ends so that iteration is not disturbed. removeAllTS
		// drops every equal copy, so with [1, 2, 2, 3] and an "is even" predicate the list becomes
		// [2, 2].
		final MiList<E> removes = McTypeSafe.createArrayList();
		for (final E element : this) {
			if (!predicate.satisfiedBy(element)) {
				removes.add(element);
			}
		}
		this.removeAllTS(removes);
		return this;
	}

	@Override
	public MiList<E> sorted(final Comparator<E> c) {
		// Collections.sort sorts this list in place with the comparator, and the same list is
		// returned for chaining.
		Collections.sort(this, c);
		return this;
	}

	@Override
	public void clone(final MiCollection<E> base) {
		this.clear();
		this.addAll(base);
	}

	@Override
	public MiOpt<E> getAny() {
		final Iterator<E> iterator = delegateList.iterator();
		if (iterator.hasNext()) {
			final E e = iterator.next();
			return McOpt.opt(e);
		}
		return McOpt.none();
	}

	@Override
	public boolean isIndexInList(final int index) {
		// With size 3, indexes 0 to 2 give true and -1 or 3 give false; this is the same range
		// that removeOpt accepts.
		if (index >= 0 && index < this.size()) {
			return true;
		} else {
			return false;
		}
	}
}
