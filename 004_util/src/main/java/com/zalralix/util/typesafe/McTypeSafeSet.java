/*
 * Wraps a caller-supplied Set and forwards each operation to it, adding null checks on the way in.
 * add, containsTS, removeTS and the Iterable form of addAll throw the error built by McError when
 * given a null element. Methods that take a Collection check only through assert statements, which
 * run only when assertions are enabled. The deprecated Object-typed methods pass straight through
 * to the delegate, and the TS variants take E instead. append, appendAll and retainIf return this
 * set so calls can be chained, while sort and asUnmodifiableSet return new objects.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.MiPredicate;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class McTypeSafeSet<E> implements MiSet<E>, Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Same object the caller passed in, with no copy made, so changes made through either
     * reference are seen by the other.
     */
    private final Set<E> delegateSet;

    public McTypeSafeSet(final Set<E> set) {
    	// Runs only when assertions are enabled, and scans the incoming set's current contents
    	// only, not anything added to it directly later.
    	assert McAssert.checkIsAllNotNull(set) : "Null values are not allowed type safe collections";
        this.delegateSet = set;
    }

    @Override
    public boolean add(final E e) {
        if (e==null) throw McError.createNullPointerException("Illegal element value in class McTypeSafeSet");
        return this.delegateSet.add(e);
    }

    @Override
    public boolean addAll(final Iterable<? extends E> c) {
    	// Elements are buffered and checked before the delegate is touched, so a null anywhere
    	// stops the call with nothing added. For [a, null, b], a is not kept.
    	final List<E> list = new ArrayList<E>();
        for(final E e: c) {
        	if (e==null) throw McError.createNullPointerException("Illegal element value for addAll() in class McTypeSafeSet");
			list.add(e);
        }
        return this.delegateSet.addAll(list);
    }

    /**
     * Java picks this overload over the Iterable one whenever the argument's static type is a
     * Collection, so those calls get only the assert-based check.
     */
    @Override
    public boolean addAll(final Collection<? extends E> c) {
    	assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
        return this.delegateSet.addAll(c);
    }

    @Override
    public void clear() {
        this.delegateSet.clear();
    }

    @Override
    @Deprecated
    public boolean contains(final Object o) {
    	return this.delegateSet.contains(o);
    }

    @Override
    @Deprecated
    public boolean containsAll(final Collection<?> c) {
        return this.delegateSet.containsAll(c);
    }

    @SuppressWarnings("deprecation")
	@Override
    @Deprecated
    public boolean equals(final Object o) {
    	return this.delegateSet.equals(o);
    }

    @Override
	public <T extends MiSet<E>> boolean equalsTS(final T o) {
    	// The deprecated equals is called through a local variable so the warning suppression
    	// covers only this one call.
    	@SuppressWarnings("deprecation")
		final boolean equals = this.equals(o);
		return equals;
	}

    @Override
    public int hashCode() {
        return this.delegateSet.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return this.delegateSet.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return this.delegateSet.iterator();
    }

    @Override
    @Deprecated
    public boolean remove(final Object o) {
        return this.delegateSet.remove(o);
    }

    @Override
    @Deprecated
    public boolean removeAll(final Collection<?> c) {
        return this.delegateSet.removeAll(c);
    }

    @Override
    @Deprecated
    public boolean retainAll(final Collection<?> c) {
        return this.delegateSet.retainAll(c);
    }

    @Override
    public int size() {
        return this.delegateSet.size();
    }

    @Override
    @Deprecated
    public Object[] toArray() {
        return this.delegateSet.toArray();
    }

    @Override
    public <T> T[] toArray(final T[] a) {
        return this.delegateSet.toArray(a);
    }

    /************************************ MiTypeSafeSet functions ***************************************/

	@Override
	public boolean containsTS(final E e) {
        // Unlike the deprecated contains, which forwards null to the delegate, a null argument
        // here fails at once.
        if (e==null) throw McError.createNullPointerException("Illegal element value in class McTypeSafeSet");
		return this.delegateSet.contains(e);
	}

	@Override
	public boolean removeTS(final E e) {
        if (e==null) throw McError.createNullPointerException("Illegal element value in class McTypeSafeSet");
		return this.delegateSet.remove(e);
	}

	@Override
	public boolean containsAllTS(final Iterable<? extends E> elems) {
		final Collection<E> c;
		// A plain Iterable is copied into a new hash set so the Collection overload and its assert
		// can handle it. A Collection is cast and used as is.
		if (elems instanceof Collection) c=(Collection<E>)elems; else c=McTypeSafe.createHashSet(elems);
    	return this.containsAllTS(c);
	}

	@Override
	public boolean containsAllTS(final Collection<? extends E> elems) {
		assert McAssert.checkIsAllNotNull(elems) : "Null values are not allowed type safe collections";
		return this.delegateSet.containsAll(elems);
	}

	@Override
	public boolean removeAllTS(final Collection<? extends E> c) {
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		return this.delegateSet.removeAll(c);
	}

	@Override
	public boolean retainAllTS(final Collection<? extends E> c) {
		assert McAssert.checkIsAllNotNull(c) : "Null values are not allowed type safe collections";
		return this.delegateSet.retainAll(c);
	}

	@Override
	public String toString() {
		return this.delegateSet.toString();
	}

	@Override
	public MiSet<E> asUnmodifiableSet() {
		// Wraps a read-only view of the same delegate: later changes to this set show through it,
		// while mutators called on the result throw UnsupportedOperationException.
		return new McTypeSafeSet<E>(Collections.unmodifiableSet(this.delegateSet));
	}

	@Override
	public MiSet<E> retainIf(final MiPredicate<E> predicate) {
		// Elements to drop are gathered first and removed after the loop, because removing from
		// the delegate while iterating it typically makes the iterator throw
		// ConcurrentModificationException. For {1, 2, 3} with an is-even predicate, {1, 3} are
		// removed and {2} stays.
		MiSet<E> removes = McTypeSafe.createLinkedHashSet();
		for (E element : this) {
			if (!predicate.satisfiedBy(element))
				removes.add(element);
		}
		removeAllTS(removes);
		return this;
	}

	@Override
	public void clone(final MiCollection<E> base) {
		// Emptying first means the set ends up holding exactly base's elements, which are added
		// through the Collection overload of addAll.
		this.clear();
		this.addAll(base);
	}

	@Override
	public MiList<E> sort(final Comparator<? super E> comparator) {
		// Sorts a new list copy, so this set and its own iteration order stay unchanged.
		final MiList<E> list = McTypeSafe.<E>createArrayList().appendAll(this);
		Collections.sort(list, comparator);
		return list;
	}

	@Override
	public MiOpt<E> getAny() {
		// Gives the first element in the delegate's iteration order, or none when the set is
		// empty.
		final Iterator<E> ie = this.delegateSet.iterator();
		if (ie.hasNext()){
			final E e = ie.next();
			return McOpt.opt(e);
		}
		return McOpt.none();
	}

	@Override
	public MiSet<E> append(final E e) {
		add(e);
		return this;
	}

	@Override
	public MiSet<E> append(final E... e) {
		// Each element goes through add, so a null throws after the earlier elements of the array
		// have already been added.
		for(final E elem: e) {
			append(elem);
		}
		return this;
	}

	@Override
	public MiSet<E> appendAll(final Iterable<E> l) {
		// l has static type Iterable, so this resolves to the Iterable overload of addAll and gets
		// its all-or-nothing null check.
		addAll(l);
		return this;
	}

}
