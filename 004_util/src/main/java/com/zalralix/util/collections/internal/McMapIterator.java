/*
 * Lazily applies a function to each element of a wrapped iterator as it is read, one function call
 * per next().
 */
package com.zalralix.util.collections.internal;

import com.zalralix.util.collections.MiFunction;
import com.zalralix.util.errorhandling.McError;

import java.util.Iterator;

final class McMapIterator<FromType, ToType> implements Iterator<ToType> {

	private final MiFunction<? super FromType, ? extends ToType> function;
	private final Iterator<? extends FromType> wrappedIterator;

	public McMapIterator(final Iterator<? extends FromType> iterator, final MiFunction<? super FromType, ? extends ToType> function) {
		this.wrappedIterator = iterator;
		this.function = function;
	}

	@Override
	public boolean hasNext() {
		// Mapping is one to one, so the wrapped iterator alone decides whether more elements
		// remain.
		return this.wrappedIterator.hasNext();
	}

	@Override
	public ToType next() {
		// No own check here: an exhausted source throws from its own next() before the function is
		// reached.
		final FromType value = this.wrappedIterator.next();
		final ToType result = this.function.apply(value);
		return result;
	}

	@Override
	public void remove() {
		throw McError.createNotSupported();
	}
}
