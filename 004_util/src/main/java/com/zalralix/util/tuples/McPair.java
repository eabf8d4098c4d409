/*
 * Immutable two-component holder that also serves as a key/data mapping, with getKey and getData
 * returning the first and second component. Instances come from the constructor or from the pair
 * and create factories, and transpose splits a sequence of pairs into two parallel lists. equals,
 * hashCode and equalsTS all compare both components and accept null in either one, while toString
 * formats through McToStringBuilder.
 */
package com.zalralix.util.tuples;

import com.zalralix.util.McToStringBuilder;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public class McPair<T1, T2> implements MiPair<T1, T2> {

	private static final long serialVersionUID = 1L;

	/**
	 * The A1 and A2 bounds accept arguments of subtypes, while the result is typed with the wider
	 * T1 and T2.
	 */
	public static <T1, T2, A1 extends T1, A2 extends T2> MiPair<T1, T2> create(final A1 firstComponent, final A2 secondComponent) {
		return new McPair<T1, T2>(firstComponent, secondComponent);
	}

	/**
	 * Walks the pairs once, appending each first component to one list and each second component
	 * to the other, so positions line up; e.g. (1,a),(2,b) gives ([1,2],[a,b]), and empty input
	 * gives two empty lists.
	 */
	public static <T1, T2> MiPair<Iterable<T1>, Iterable<T2>> transpose(final Iterable<MiPair<T1, T2>> list) {
		final MiList<T1> t1List = McTypeSafe.createArrayList();
		final MiList<T2> t2List = McTypeSafe.createArrayList();
		for (MiPair<T1, T2> pair : list) {
			t1List.add(pair.getFirst());
			t2List.add(pair.getSecond());
		}
		return McPair.create(t1List, t2List);
	}

	private final T1 firstComponent;
	private final T2 secondComponent;

	public McPair(final T1 firstComponent, final T2 secondComponent) {
		this.firstComponent = firstComponent;
		this.secondComponent = secondComponent;
	}

	public static <T1, T2> McPair<T1, T2> pair(final T1 firstComponent, final T2 secondComponent) {
		return new McPair<T1, T2>(firstComponent, secondComponent);
	}

	@Override
	public T1 getFirst() {
		return this.firstComponent;
	}

	@Override
	public T2 getSecond() {
		return this.secondComponent;
	}

	@Override
	public T2 getData() {
		return getSecond();
	}

	@Override
	public T1 getKey() {
		return getFirst();
	}

	@Override
	public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.firstComponent == null ? 0 : this.firstComponent.hashCode());
        result = prime * result + (this.secondComponent == null ? 0 : this.secondComponent.hashCode());
        return result;
	}

	@Deprecated
	@Override
	public boolean equals(final Object obj) {
        if (this == obj) {
                return true;
        }
        if (obj == null) {
                return false;
        }
        // instanceof, unlike the getClass test in McAbstractTriple, lets an McPair equal an
        // instance of any McPair subclass that has equal components.
        if (!(obj instanceof McPair)) {
                return false;
        }
        final McPair<?, ?> other = (McPair<?, ?>) obj;
        if (this.firstComponent == null) {
                if (other.firstComponent != null) {
                        return false;
                }
        } else if (!this.firstComponent.equals(other.firstComponent)) {
                return false;
        }
        if (this.secondComponent == null) {
                if (other.secondComponent != null) {
                        return false;
                }
        } else if (!this.secondComponent.equals(other.secondComponent)) {
                return false;
        }

        return true;
	}

	@Override
	public String toString() {
		final McToStringBuilder sb = McToStringBuilder.classBasedBuilder(getClass());
		sb.appendPair(this);
		return sb.build();
	}

	@Override
	public boolean equalsTS(final MiPair<T1, T2> that) {
		return equals(that);
	}
}
