/*
 * Serves as the base for predicates: subclasses supply satisfiedBy, and and, or and not wrap this
 * predicate and its operand in private combinator classes. The combinators only hold their
 * operands and evaluate them when a candidate is tested, so they nest freely; for example,
 * a.and(b).not() tests !(a && b). Because each combinator is itself an McPredicate, it can be
 * combined again.
 */
package com.zalralix.util.collections;

public abstract class McPredicate<CANDIDATE> implements MiPredicate<CANDIDATE> {

	@Override
	public abstract boolean satisfiedBy(CANDIDATE candidate);

	@Override
	public MiPredicate<CANDIDATE> and(final MiPredicate<CANDIDATE> other) {
		return new McAndPredicate<CANDIDATE>(this, other);
	}

	@Override
	public MiPredicate<CANDIDATE> or(final MiPredicate<CANDIDATE> other) {
		return new McOrPredicate<CANDIDATE>(this, other);
	}

	@Override
	public MiPredicate<CANDIDATE> not() {
		return new McNotPredicate<CANDIDATE>(this);
	}

	private static final class McAndPredicate<T> extends McPredicate<T> {

		private final MiPredicate<T> one;
		private final MiPredicate<T> two;

		private McAndPredicate(final MiPredicate<T> one, final MiPredicate<T> two) {
			this.one = one;
			this.two = two;
		}

		@Override
		public boolean satisfiedBy(final T candidate) {
			// The && operator short-circuits, so two is not consulted when one rejects the
			// candidate, and any side effects of two are then skipped.
			if(this.one.satisfiedBy(candidate) && this.two.satisfiedBy(candidate)) {
				return true;
			}
			return false;
		}
	}

	private static final class McOrPredicate<T> extends McPredicate<T> {

		private final MiPredicate<T> one;
		private final MiPredicate<T> two;

		private McOrPredicate(final MiPredicate<T> one, final MiPredicate<T> two) {
			this.one = one;
			this.two = two;
		}

		@Override
		public boolean satisfiedBy(final T candidate) {
			// The || operator short-circuits: two is consulted only when one rejects the
			// candidate.
			if(this.one.satisfiedBy(candidate) || this.two.satisfiedBy(candidate)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * This static form can negate any MiPredicate, including one that does not extend this class
	 * and so has no not() of its own.
	 */
	public static <CANDIDATE> MiPredicate<CANDIDATE> not(final MiPredicate<CANDIDATE> predicate) {
		return new McNotPredicate<CANDIDATE>(predicate);
	}

	private static final class McNotPredicate<T> extends McPredicate<T> {

		private final MiPredicate<T> one;

		private McNotPredicate(final MiPredicate<T> one) {
			this.one = one;
		}

		@Override
		public boolean satisfiedBy(final T candidate) {
			return !this.one.satisfiedBy(candidate);
		}
	}

}
