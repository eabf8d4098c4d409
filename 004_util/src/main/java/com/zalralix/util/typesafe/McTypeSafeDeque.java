/*
 * Wraps a java.util.Deque passed in at construction and forwards nearly every call to it, so the
 * wrapper and whoever built the deque share one set of elements. Single-element insertion methods
 * throw the exception from McError.createNullPointerException before touching the delegate, which
 * keeps nulls out of the deque through those paths. The TS methods take E instead of Object but
 * reach the same delegate calls as their deprecated Object forms. retainIf, clone and getAny are
 * built from the other methods and the delegate's iterator.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class McTypeSafeDeque<E> implements MiDeque<E> {
	private static final long serialVersionUID = 1L;

	/**
	 * The same reference the constructor received, with no copy, so changes made through the
	 * original deque are visible here and the reverse.
	 */
	private final Deque<E> delegateDeque;

	public McTypeSafeDeque(final Deque<E> deque) {
		// This check is an assert, so it runs only when the JVM has assertions enabled; otherwise
		// the deque is accepted as given.
		assert McAssert.checkIsAllNotNull(deque) : "Null values are not allowed type safe collections";
		delegateDeque = deque;
	}

	@Override
	@Deprecated
	public boolean contains(final Object o) {
		return delegateDeque.contains(o);
	}

	@Override
	public boolean containsTS(final E o) {
		return delegateDeque.contains(o);
	}

	@Override
	@Deprecated
	public boolean removeFirstOccurrence(final Object o) {
		return delegateDeque.removeFirstOccurrence(o);
	}

	@Override
	public boolean removeFirstOccurrenceTS(final E o) {
		return delegateDeque.removeFirstOccurrence(o);
	}

	@Override
	@Deprecated
	public boolean removeLastOccurrence(final Object o) {
		return delegateDeque.removeLastOccurrence(o);
	}

	@Override
	public boolean removeLastOccurrenceTS(final E o) {
		return delegateDeque.removeLastOccurrence(o);
	}

	@Override
	public boolean add(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal element value for add() in class McTypeSafeDeque");
		}
		return delegateDeque.add(e);
	}

	@Override
	public boolean addAll(final Iterable<? extends E> c) {
		// Elements are staged in a temporary list so that a null anywhere in the input throws
		// before anything is added; for [a, null] the delegate stays unchanged.
		final List<E> list = new ArrayList<E>();
		for (final E e : c) {
			if (e == null) {
				throw McError.createNullPointerException("Illegal element value for addAll() in class McTypeSafeSet");
			}
			list.add(e);
		}
		return delegateDeque.addAll(list);
	}

	@Override
	public boolean addAll(final Collection<? extends E> c) {
		// Unlike the Iterable overload, this one checks for nulls only by assert and hands the
		// collection straight to the delegate.
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		return delegateDeque.addAll(c);
	}

	@Override
	public void clear() {
		delegateDeque.clear();
	}

	@Override
	@Deprecated
	public boolean containsAll(final Collection<?> c) {
		return delegateDeque.containsAll(c);
	}

	@Override
	public boolean containsAllTS(final Collection<? extends E> c) {
		return delegateDeque.containsAll(c);
	}

	@Override
	public boolean isEmpty() {
		return delegateDeque.isEmpty();
	}

	@Override
	public Iterator<E> iterator() {
		return delegateDeque.iterator();
	}

	@Override
	@Deprecated
	public boolean remove(final Object o) {
		return delegateDeque.remove(o);
	}

	@Override
	@Deprecated
	public boolean removeAll(final Collection<?> c) {
		return delegateDeque.removeAll(c);
	}

	@Override
	public boolean removeAllTS(final Collection<? extends E> c) {
		return delegateDeque.removeAll(c);
	}

	@Override
	public boolean removeTS(final E o) {
		return delegateDeque.remove(o);
	}

	@Override
	@Deprecated
	public boolean retainAll(final Collection<?> c) {
		return delegateDeque.retainAll(c);
	}

	@Override
	public boolean retainAllTS(final Collection<? extends E> c) {
		return delegateDeque.retainAll(c);
	}

	@Override
	public int size() {
		return delegateDeque.size();
	}

	@Override
	@Deprecated
	public Object[] toArray() {
		return delegateDeque.toArray();
	}

	@Override
	public <T> T[] toArray(final T[] a) {
		return delegateDeque.toArray(a);
	}

	@Override
	public void addFirst(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal element value for addFirst() in class McTypeSafeDeque");
		}
		delegateDeque.addFirst(e);
	}

	@Override
	public void addLast(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal element value for addLast() in class McTypeSafeDeque");
		}
		delegateDeque.addLast(e);
	}

	@Override
	public Iterator<E> descendingIterator() {
		return delegateDeque.descendingIterator();
	}

	@Override
	public E element() {
		// The get/element/remove/pop family throws on an empty deque under the java.util.Deque
		// contract, while the peek and poll family returns null.
		return delegateDeque.element();
	}

	@Override
	public E getFirst() {
		return delegateDeque.getFirst();
	}

	@Override
	public E getLast() {
		return delegateDeque.getLast();
	}

	@Override
	public boolean offer(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal element value for offer() in class McTypeSafeDeque");
		}
		return delegateDeque.offer(e);
	}

	@Override
	public boolean offerFirst(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal element value for offerFirst() in class McTypeSafeDeque");
		}
		return delegateDeque.offerFirst(e);
	}

	@Override
	public boolean offerLast(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal element value for offerLast() in class McTypeSafeDeque");
		}
		return delegateDeque.offerLast(e);
	}

	@Override
	public E peek() {
		return delegateDeque.peek();
	}

	@Override
	public E peekFirst() {
		return delegateDeque.peekFirst();
	}

	@Override
	public E peekLast() {
		return delegateDeque.peekLast();
	}

	@Override
	public E poll() {
		return delegateDeque.poll();
	}

	@Override
	public E pollFirst() {
		return delegateDeque.pollFirst();
	}

	@Override
	public E pollLast() {
		return delegateDeque.pollLast();
	}

	@Override
	public E pop() {
		return delegateDeque.pop();
	}

	@Override
	public void push(final E e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal element value for push() in class McTypeSafeDeque");
		}
		delegateDeque.push(e);
	}

	@Override
	public E remove() {
		return delegateDeque.remove();
	}

	@Override
	public E removeFirst() {
		return delegateDeque.removeFirst();
	}

	@Override
	public E removeLast() {
		return delegateDeque.removeLast();
	}

	@Override
	public String toString() {
		return delegateDeque.toString();
	}

	@Override
	public MiDeque<E> retainIf(final MiPredicate<E> predicate) {
		// Failing elements are first gathered into a separate deque and then removed, because
		// removing while iterating over this deque would break the iterator. Since removeAll drops
		// every equal copy, with [1, 2, 2, 3] and an "is even" predicate, removes is [1, 3] and
		// [2, 2] remains.
		final MiDeque<E> removes = McTypeSafe.createLinkedDeque();
		for (final E element : this) {
			if (!predicate.satisfiedBy(element)) {
				removes.add(element);
			}
		}
		this.removeAllTS(removes);

		return this;
	}

	@Override
	public void clone(final MiCollection<E> base) {
		// The contents of base replace the current ones: the wrapper is cleared first and then
		// refilled through addAll.
		this.clear();
		this.addAll(base);
	}

	@Override
	public MiOpt<E> getAny() {
		// Returns the head, meaning the first element in iteration order, or none when the deque
		// is empty.
		final Iterator<E> iterator = delegateDeque.iterator();
		if (iterator.hasNext()) {
			final E e = iterator.next();
			return McOpt.opt(e);
		}
		return McOpt.none();
	}

}
