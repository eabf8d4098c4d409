package com.zalralix.util.collections;

import com.zalralix.util.collections.internal.McArrayIterable;
import com.zalralix.util.collections.internal.McConcatenatingIterableWrapper;
import com.zalralix.util.collections.internal.McEmptyRichIterable;
import com.zalralix.util.collections.internal.McRichIterableWrapper;

public final class McRichIterable {

	/**
	 * @return an empty rich iterable
	 */
	public static <E> MiRichIterable<E> empty() {
		// The shared empty instance holds no elements, so casting it to any element type is sound.
		@SuppressWarnings("unchecked")
		final MiRichIterable<E> empty = (MiRichIterable<E>) McEmptyRichIterable.INSTANCE;
		return empty;
	}

	/**
	 * @param iterable
	 * @return a rich iterable wrapping supplied iterable
	 */
	public static <E> MiRichIterable<E> wrap(final Iterable<E> iterable) {
		return new McRichIterableWrapper<E>(iterable);
	}

	/**
	 * @param elements
	 * @return a rich iterable wrapping supplied elements
	 */
	@SafeVarargs
	public static <E> MiRichIterable<E> wrap(final E... elements) {
		return new McArrayIterable<E>(elements);
	}

	/**
	 * @param firstIterable
	 * @param secondIterable
	 * @return a rich iterable that iterates across the two specified iterables in sequence
	 */
	public static <E, R1 extends E, R2 extends E> MiRichIterable<E> concat(final MiRichIterable<R1> firstIterable, final MiRichIterable<R2> secondIterable) {
		// If either side is empty, the other is returned as is and no wrapper is built. The cast
		// is sound for reading because R1 and R2 both extend E.
		if(firstIterable.isEmpty()) {
			@SuppressWarnings("unchecked")
			final MiRichIterable<E> result = (MiRichIterable<E>) secondIterable;
			return result;
		}
		if(secondIterable.isEmpty()) {
			@SuppressWarnings("unchecked")
			final MiRichIterable<E> result = (MiRichIterable<E>) firstIterable;
			return result;
		}
		return new McConcatenatingIterableWrapper<E>(firstIterable, secondIterable);
	}

	/**
	 * @param first
	 * @param rest
	 * @return a rich iterable composed of zero or more rich iterables
	 */
	@SafeVarargs
	public static <E, R1 extends E, R2 extends E> MiRichIterable<E> concatMany(final MiRichIterable<R1> first, final MiRichIterable<R2>... rest) {
		// With no rest arguments, first itself is returned. Each step adds one level of
		// concatenation, and empty iterables are skipped by concat.
		@SuppressWarnings("unchecked")
		MiRichIterable<E> result = (MiRichIterable<E>) first;
		for(final MiRichIterable<R2> nextIterable : rest) {
			result = McRichIterable.concat(result, nextIterable);
		}
		return result;
	}

	private McRichIterable() {
		/* never called */
	}

}
