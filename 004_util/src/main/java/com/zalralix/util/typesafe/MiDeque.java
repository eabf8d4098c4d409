/*
 * Extends the type-safe collection contract to double-ended queues. Object-typed lookups and
 * removals are deprecated in favour of variants taking E, and retainIf returns MiDeque.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.collections.MiPredicate;

import java.io.Serializable;
import java.util.Deque;

public interface MiDeque<E> extends MiCollection<E>, Deque<E>, Serializable {

	@Override
	public boolean containsTS(E e);

	@Override
	@Deprecated
	public boolean contains(Object o);

	public boolean removeFirstOccurrenceTS(E e);

	@Override
	@Deprecated
	public boolean removeFirstOccurrence(Object o);

	public boolean removeLastOccurrenceTS(E e);

	@Override
	@Deprecated
	public boolean removeLastOccurrence(Object o);

	public MiDeque<E> retainIf(MiPredicate<E> p);

}
