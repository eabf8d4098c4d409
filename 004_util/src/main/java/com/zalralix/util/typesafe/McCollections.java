/*
 * Static list helpers: lastOf returns none for an empty list and otherwise the element at size-1,
 * e.g. [3,7] gives 7.
 */
package com.zalralix.util.typesafe;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.List;

public final class McCollections {

	private McCollections() {}

	public static <T> MiOpt<T> lastOf(final List<? extends T> list) {
		if (list.isEmpty()) {
			return McOpt.none();
		}
		final int lastIndex = list.size() - 1;
		final T lastValue= list.get(lastIndex);
		return McOpt.opt(lastValue);
	}
}
