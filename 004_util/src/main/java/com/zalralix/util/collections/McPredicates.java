/*
 * Builds common predicates: shared singletons for always true, the null test and option
 * definedness, plus new predicates built around a given instance or collection. constantlyFalse
 * and undefined are built by negating the singletons.
 */
package com.zalralix.util.collections;

import com.zalralix.util.MiOptional;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.Collection;

public final class McPredicates {

	private McPredicates() {}

	private final static MiPredicate<Object> TRUE = new McPredicate<Object>() {
		@Override
		public boolean satisfiedBy(final Object candidate) {
			return true;
		}
	};

	private final static MiPredicate<MiOptional> POINTER_IS_DEFINED = new McPredicate<MiOptional>() {
		@Override
		public boolean satisfiedBy(final MiOptional candidate) {
			// The candidate must be non-null, since isDefined is called on it directly.
			return candidate.isDefined();
		}
	};

	private final static MiPredicate<Object> NULL = new McPredicate<Object>() {
		@Override
		public boolean satisfiedBy(final Object candidate) {
			if(candidate == null) {
				return true;
			}
			return false;
		}
	};

	public static MiPredicate<Object> isNull() {
		return NULL;
	}

	public static MiPredicate<MiOptional> defined() {
		return POINTER_IS_DEFINED;
	}

	public static MiPredicate<MiOptional> undefined() {
		// A new negating wrapper is built on each call.
		return POINTER_IS_DEFINED.not();
	}

	@SuppressWarnings("unchecked")
	public static <T> MiPredicate<T> constantlyTrue() {
		// The cast is sound for any T because this predicate ignores its argument.
		final MiPredicate<T> returnValue = (MiPredicate<T>) TRUE;
		return returnValue;
	}

	public static <T> MiPredicate<T> constantlyFalse() {
		final MiPredicate<T> constantlyTrue = constantlyTrue();
		return McPredicate.not(constantlyTrue);
	}

	public static <T> MiPredicate<T> same(final T instance) {
		return new McPredicate<T>() {
			@Override
			public boolean satisfiedBy(final T candidate) {
				// Compares references, so two equal but distinct objects do not match.
				if(instance == candidate) {
					return true;
				}
				return false;
			}
		};
	}

	public static <T> MiPredicate<T> equal(final T instance) {
		return new McPredicate<T>() {
			@Override
			public boolean satisfiedBy(final T candidate) {
				// instance must be non-null; the candidate is passed to its equals method, so
				// instance's equals decides the result.
				return instance.equals(candidate);
			}
		};
	}

	public static <E, T extends E> MiPredicate<T> in(final Collection<E> collection) {
		return new McPredicate<T>() {
			@Override
			public boolean satisfiedBy(final T candidate) {
				// Reads the live collection on every test, so later changes to it are seen.
				return collection.contains(candidate);
			}
		};
	}

	public static <E, T extends E> MiPredicate<T> in(final Iterable<E> collection) {
		// Copies the iterable into a hash set once, so each test is a hash lookup and later
		// changes to the source are not seen.
		final MiSet<E> set = McTypeSafe.createHashSet();
		set.addAll(collection);
		return new McPredicate<T>() {
			@Override
			public boolean satisfiedBy(final T candidate) {
				return set.containsTS(candidate);
			}
		};
	}

}
