/*
 * Tests a candidate and combines with other predicates into and, or and not forms.
 */
package com.zalralix.util.collections;

public interface MiPredicate<T> {

	boolean satisfiedBy(T candidate);

	MiPredicate<T> and(MiPredicate<T> other);

	MiPredicate<T> or(MiPredicate<T> other);

	MiPredicate<T> not();

}
