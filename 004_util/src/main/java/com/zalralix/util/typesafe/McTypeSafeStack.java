/*
 * Wraps a caller-supplied java.util.Stack and forwards to it. push and search throw for a null
 * element.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Stack;

public class McTypeSafeStack<E> implements MiStack<E>, Serializable {

	private static final long serialVersionUID = 1L;

	private final Stack<E> delegateStack;

	public McTypeSafeStack(final Stack<E> stack) {
		assert McAssert.checkIsAllNotNull(stack) : "Null values are not allowed type safe collections";
		this.delegateStack = stack;
	}

	@Override
	public boolean isEmpty() {
		return this.delegateStack.isEmpty();
	}

	@Override
	public int size() {
		return this.delegateStack.size();
	}

	@Override
	public synchronized E peek() {
		return this.delegateStack.peek();
	}

	/**
	 * pop and peek throw EmptyStackException on an empty stack.
	 */
	@Override
	public synchronized E pop() {
		return this.delegateStack.pop();
	}

	@Override
	public E push(final E element) {
		if (element == null) throw McError.createNullPointerException("Illegal value in class McTypeSafeList");
		return this.delegateStack.push(element);
	}

	@Override
	public synchronized int search(final E element) {
		// search returns the 1-based distance from the top, or -1 when the element is absent.
		// After pushing a, b, c, search(c) is 1 and search(a) is 3.
		if (element == null) throw McError.createNullPointerException("Illegal value in class McTypeSafeList");
		return this.delegateStack.search(element);
	}

	@Override
	public String toString() {
		return "McTypeSafeStack [delegateStack=" + this.delegateStack + "]";
	}

	@Override
	public Iterator<E> iterator() {
		// Iterates from bottom to top, which is the order of the underlying Vector, not pop order.
		return this.delegateStack.iterator();
	}
}
