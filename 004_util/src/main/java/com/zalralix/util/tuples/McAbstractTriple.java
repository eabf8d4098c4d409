/*
 * Holds three final references and defines value equality, hashing and text form over them for
 * triple subclasses such as McTriple. The protected constructor sets the three fields once.
 * hashCode and equals both cover all three components in the same order and accept null in any
 * position, so equal triples always hash alike. toString hands the whole object to
 * McToStringBuilder, which reads the components back through the getters.
 */
package com.zalralix.util.tuples;

import com.zalralix.util.McToStringBuilder;

public abstract class McAbstractTriple<T1, T2, T3> implements MiTriple<T1, T2, T3> {

	private static final long serialVersionUID = 1L;

	private final T1 firstComponent;
	private final T2 secondComponent;
	private final T3 thirdComponent;

	protected McAbstractTriple(final T1 firstComponent, final T2 secondComponent, final T3 thirdComponent) {
		this.firstComponent = firstComponent;
		this.secondComponent = secondComponent;
		this.thirdComponent = thirdComponent;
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
	public T3 getThird() {
		return this.thirdComponent;
	}

	@Override
	public int hashCode() {
        // Folds the three component hashes with multiplier 31, counting null as 0; e.g. hashes 1,
        // null, 2 give 31+1=32, then 31*32+0=992, then 31*992+2=30754.
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.firstComponent == null ? 0 : this.firstComponent.hashCode());
        result = prime * result + (this.secondComponent == null ? 0 : this.secondComponent.hashCode());
        result = prime * result + (this.thirdComponent == null ? 0 : this.thirdComponent.hashCode());
        return result;
	}

	@Override
	public boolean equals(final Object obj) {
        if (this == obj) {
                return true;
        }
        if (obj == null) {
                return false;
        }
        // Exact class comparison means triples of different concrete subclasses are never equal,
        // even with equal components, which keeps equals symmetric between subclasses.
        if (this.getClass() != obj.getClass()) {
                return false;
        }
        final McAbstractTriple other = (McAbstractTriple) obj;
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
        if (this.thirdComponent == null) {
                if (other.thirdComponent != null) {
                        return false;
                }
        } else if (!this.thirdComponent.equals(other.thirdComponent)) {
                return false;
        }

        return true;
	}

	@Override
	public String toString() {
		final McToStringBuilder sb = McToStringBuilder.classBasedBuilder(getClass());
		sb.appendTriple(this);
		return sb.build();
	}
}
