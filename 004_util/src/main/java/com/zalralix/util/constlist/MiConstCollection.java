package com.zalralix.util.constlist;

/**
 * Read-only collection: its elements can be iterated, never changed.
 */
public interface MiConstCollection<E> extends Iterable<E> {
}
