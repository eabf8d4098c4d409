/*
 * Wraps a java.util.Collection so that elements can only be added, looked up or removed as the
 * element type, and null is refused. Every operation forwards to one delegate collection.
 * Single-element paths use checkElement, which always throws on null. Whole-collection arguments
 * are checked only by assert statements, so those checks run only when assertions are enabled. The
 * Object-typed Collection methods are deprecated and pass straight through; the TS variants take
 * element-typed arguments instead.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Type safe wrapper class for Collection (subinterfaces) to ensure:
 * <ul><li>no objects of other type than T are allowed in the collection
 * <li> no null is allowed in the collection
 * </ul>
 *
 * @param <T> the element type
 */
public class McTypeSafeCollection<T> implements MiCollection<T> {

	private static final long serialVersionUID = 1L;
	private final Collection<T> delegateCollection;

	/**
	 * The given collection becomes the backing store itself, so later changes made through either
	 * reference are visible through the other.
	 */
	public McTypeSafeCollection(final Collection<T> c) {
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		this.delegateCollection = c;
	}

	/**
	 * Elements are copied into a new ArrayList once, so later changes to the iterable are not
	 * reflected here.
	 */
	public McTypeSafeCollection(final Iterable<T> it) {
		assert it != null : "Null values are not allowed type safe collections";
		this.delegateCollection = new ArrayList<T>();
		for (final T t : it) {
			delegateCollection.add(t);
		}
	}

	/**
	 * Unlike the assert-based checks, this runs whether or not assertions are enabled.
	 */
	private void checkElement(final T e) {
		if (e == null) {
			throw McError.createNullPointerException("Illegal value in class McTypeSafeCollection");
		}
	}

	@Override
	public boolean add(final T e) {
		checkElement(e);
		return delegateCollection.add(e);
	}

	@Override
	public boolean addAll(final Collection<? extends T> c) {
		// Nulls in c are detected only when assertions are enabled; otherwise c goes to the
		// delegate unchecked.
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		return delegateCollection.addAll(c);
	}

	@Override
	public boolean addAll(final Iterable<? extends T> c) {
		// Elements are staged first, so a null found midway throws before anything reaches the
		// delegate and the collection stays unchanged.
		final List<T> list = new ArrayList<T>();
		for (final T t : c) {
			checkElement(t);
			list.add(t);
		}
		return delegateCollection.addAll(list);
	}

	@Override
	public void clear() {
		delegateCollection.clear();
	}

	@Override
	@Deprecated
	public boolean contains(final Object o) {
		return delegateCollection.contains(o);
	}

	@Override
	@Deprecated
	public boolean containsAll(final Collection<?> c) {
		return delegateCollection.containsAll(c);
	}

	@Override
	public boolean equals(final Object o) {
		return delegateCollection.equals(o);
	}

	@Override
	public int hashCode() {
		return delegateCollection.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return delegateCollection.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return delegateCollection.iterator();
	}

	@Override
	@Deprecated
	public boolean remove(final Object o) {
		return delegateCollection.remove(o);
	}

	@Override
	@Deprecated
	public boolean removeAll(final Collection<?> c) {
		return delegateCollection.removeAll(c);
	}

	@Override
	@Deprecated
	public boolean retainAll(final Collection<?> c) {
		return delegateCollection.retainAll(c);
	}

	@Override
	public int size() {
		return delegateCollection.size();
	}

	@Override
	public Object[] toArray() {
		return delegateCollection.toArray();
	}

	@Override
	public <V> V[] toArray(final V[] a) {
		return delegateCollection.toArray(a);
	}

	@Override
	public boolean containsAllTS(final Collection<? extends T> c) {
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		return delegateCollection.containsAll(c);
	}

	@Override
	public boolean containsTS(final T e) {
		checkElement(e);
		return delegateCollection.contains(e);
	}

	@Override
	public boolean removeAllTS(final Collection<? extends T> c) {
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		return delegateCollection.removeAll(c);
	}

	@Override
	public boolean removeTS(final T e) {
		checkElement(e);
		return delegateCollection.remove(e);
	}

	@Override
	public boolean retainAllTS(final Collection<? extends T> c) {
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		return delegateCollection.retainAll(c);
	}

	@Override
	public MiCollection<T> retainIf(final MiPredicate<T> predicate) {
		// Rejected elements are gathered first and removed afterwards, because removing while the
		// for-each iterates the delegate would modify it under its own iterator. Example: {1, 2,
		// 3} with a predicate for even numbers collects [1, 3] and leaves {2}.
		final MiCollection<T> removes = McTypeSafe.createArrayList();
		for (final T element : this) {
			if (!predicate.satisfiedBy(element)) {
				removes.add(element);
			}
		}
		this.removeAllTS(removes);
		return this;
	}

	@Override
	public void clone(final MiCollection<T> base) {
		// Replaces the current contents with those of base.
		clear();
		addAll(base);
	}

	@Override
	public MiOpt<T> getAny() {
		// Which element counts as any is the delegate's iteration order; an empty collection
		// yields none.
		final Iterator<T> iterator = delegateCollection.iterator();
		if (iterator.hasNext()) {
			final T value = iterator.next();
			return McOpt.opt(value);
		} else {
			return McOpt.<T> none();
		}
	}

	@Override
	public String toString() {
		return delegateCollection.toString();
	}
}
