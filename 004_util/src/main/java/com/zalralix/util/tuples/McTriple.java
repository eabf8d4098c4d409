/*
 * Final triple class that inherits storage, equality and hashing from McAbstractTriple and adds
 * static factories typed with the MiTriple interface.
 */
package com.zalralix.util.tuples;

import com.zalralix.util.McToStringBuilder;

public final class McTriple<T1, T2, T3> extends McAbstractTriple<T1, T2, T3> implements MiTriple<T1, T2, T3> {

	private static final long serialVersionUID = 1L;

	public static <T1, T2, T3, A1 extends T1, A2 extends T2, A3 extends T3> MiTriple<T1, T2, T3> create(
					final A1 firstComponent, final A2 secondComponent, final A3 thirdComponent) {
		return new McTriple<T1, T2, T3>(firstComponent, secondComponent, thirdComponent);
	}

	public static <T1, T2, T3, A1 extends T1, A2 extends T2, A3 extends T3> MiTriple<T1, T2, T3> triple(
					final A1 firstComponent, final A2 secondComponent, final A3 thirdComponent) {
		// Delegates to create, so both names build identical triples.
		return create(firstComponent, secondComponent, thirdComponent);
	}

	/**
	 * Extends a pair by a third value, e.g. pair (1,a) with 2 gives (1,a,2); the pair must not be
	 * null, because its getters are called directly.
	 */
	public static <T1, T2, T3, A1 extends T1, A2 extends T2, A3 extends T3> MiTriple<T1, T2, T3> create(final MiPair<A1, A2> pair, final A3 thirdComponent) {
		return create(pair.getFirst(), pair.getSecond(), thirdComponent);
	}

	public McTriple(final T1 firstComponent, final T2 secondComponent, final T3 thirdComponent) {
		super(firstComponent, secondComponent, thirdComponent);
	}

	@Override
	public String toString() {
		final McToStringBuilder sb = McToStringBuilder.classBasedBuilder(getClass());
		sb.appendTriple(this);
		return sb.build();
	}
}
