package com.zalralix.util.constlist;

/**
 * Read-only collection: its elements can be counted, searched and iterated, never changed.
 */
public interface MiConstCollection<E> extends Iterable<E> {

	int size();

	boolean isEmpty();

	boolean contains(Object element);
}
