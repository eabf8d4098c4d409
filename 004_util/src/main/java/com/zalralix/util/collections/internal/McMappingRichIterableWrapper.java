/*
 * Rich iterable view that maps another iterable through a function; nothing is computed until it
 * is iterated, and each pass calls the function again on every element.
 */
package com.zalralix.util.collections.internal;

import com.zalralix.util.collections.MiFunction;

import java.util.Iterator;

public final class McMappingRichIterableWrapper<FromType, ToType> extends McRichIterableBase<ToType> {

	private final MiFunction<? super FromType, ? extends ToType> function;
	private final Iterable<FromType> iterable;

	public McMappingRichIterableWrapper(final Iterable<FromType> iterable, final MiFunction<? super FromType, ? extends ToType> function) {
		this.iterable = iterable;
		this.function = function;
	}

	@Override
	public Iterator<ToType> iterator() {
		// Each call builds a new McMapIterator over a new source iterator, so passes share no
		// position.
		final Iterator<FromType> iterator = this.iterable.iterator();
		return new McMapIterator<FromType, ToType>(iterator, this.function);
	}

}
