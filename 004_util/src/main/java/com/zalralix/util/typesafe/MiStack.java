/*
 * Declares an iterable stack with push, pop, peek, size and search.
 */
package com.zalralix.util.typesafe;

public interface MiStack<E> extends Iterable<E> {
	public E push(E e);

	public E pop();

	public E peek();

	public boolean isEmpty();

	public int size();

	public int search(E item);
}
