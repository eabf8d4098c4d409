/*
 * Derives definedness and getAny from iteration: defined means the iterator yields an element, and
 * getAny wraps the first one.
 */
package com.zalralix.util;

import java.util.Iterator;

public interface MiOptionalContent<T> extends Iterable<T>, MiOptional {

	@Override
	public default boolean isDefined() {
		return iterator().hasNext();
	}

	public default MiOpt<T> getAny() {
		Iterator<T> iterator = iterator();
		if(iterator.hasNext()) {
			return McOpt.opt(iterator.next());
		}
		return McOpt.none();
	}

}
