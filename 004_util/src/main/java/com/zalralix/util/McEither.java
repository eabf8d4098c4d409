/*
 * Implements a two-case value that holds either a left or a right payload, created only through
 * left and right, which wrap the value in one of two private immutable classes. Callers can branch
 * on the isLeft/isRight flags, on the getLeft/getRight options (the absent side yields
 * McOpt.none()), or through a visitor whose accept call invokes exactly one of visitLeft or
 * visitRight. asFunction adapts visitors to MiFunction, and projectLeft and projectRight hand out
 * shared stateless functions that extract one side.
 */
package com.zalralix.util;

import com.zalralix.util.collections.MiFunction;

public final class McEither {

	/**
	 * Stateless singleton behind projectLeft. It is typed with Object arguments and reused for
	 * every element type through an unchecked cast, which works because apply only forwards to
	 * getLeft.
	 */
	private enum McProjectLeft implements MiFunction<MiEither<Object, Object>, MiOpt<Object>> {
		INSTANCE;

		@Override
		public MiOpt<Object> apply(final MiEither<Object, Object> argument) {
			return argument.getLeft();
		}

	}

	/**
	 * Mirror of McProjectLeft, used by projectRight and forwarding to getRight.
	 */
	private enum McProjectRight implements MiFunction<MiEither<Object, Object>, MiOpt<Object>> {
		INSTANCE;

		@Override
		public MiOpt<Object> apply(final MiEither<Object, Object> argument) {
			return argument.getRight();
		}

	}

	/**
	 * Left case: the stored value is reported only through getLeft and visitLeft, and the right
	 * side is always empty.
	 */
	private static final class McLeft<Left, Right> implements MiEither<Left, Right> {
		private final Left value;

		public McLeft(final Left value) {
			this.value = value;
		}

		@Override
		public boolean isLeft() {
			return true;
		}

		@Override
		public boolean isRight() {
			return false;
		}

		@Override
		public MiOpt<Left> getLeft() {
			return McOpt.opt(this.value);
		}

		@Override
		public MiOpt<Right> getRight() {
			return McOpt.none();
		}

		@Override
		public <R, T extends R, LeftException extends Throwable, RightException extends Throwable> R accept(final MiEither.MiVisitorExn<? super Left, ? super Right, T, LeftException, RightException> visitor)
				throws LeftException, RightException {
			// Dispatches to visitLeft only. Whatever the visitor returns or throws passes straight
			// to the caller, so the visitor's checked exception types become those of accept.
			return visitor.visitLeft(this.value);
		}

		@Override
		public <LeftException extends Throwable, RightException extends Throwable> void accept(final MiEither.MiVoidVisitorExn<? super Left, ? super Right, LeftException, RightException> visitor)
				throws LeftException, RightException {
			visitor.visitLeft(this.value);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// A Left and a Right holding equal values get the same hash, 31 plus the value's hash
			// (31 for null), so hashing does not separate the two cases.
			result = prime * result + (this.value == null ? 0 : this.value.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			// The exact class check is what keeps a Left from equalling a Right that holds the
			// same value.
			if (this.getClass() != obj.getClass()) return false;
			@SuppressWarnings("unchecked")
			final McLeft<Left, Right> other = (McLeft<Left, Right>)obj;
			if (this.value == null) {
				if (other.value != null) return false;
			}
			else if (!this.value.equals(other.value)) return false;
			return true;
		}

		@Override
		public String toString() {
			return new StringBuilder("McEither.Left [value=").append(this.value).append("]").toString();
		}

	}

	/**
	 * Right case: the mirror of McLeft, exposing its value only through getRight and visitRight.
	 */
	private static final class McRight<Left, Right> implements MiEither<Left, Right> {
		private final Right value;

		public McRight(final Right value) {
			this.value = value;
		}

		@Override
		public boolean isLeft() {
			return false;
		}

		@Override
		public boolean isRight() {
			return true;
		}

		@Override
		public MiOpt<Left> getLeft() {
			return McOpt.none();
		}

		@Override
		public MiOpt<Right> getRight() {
			return McOpt.opt(this.value);
		}

		@Override
		public <R, T extends R, LeftException extends Throwable, RightException extends Throwable> R accept(final MiEither.MiVisitorExn<? super Left, ? super Right, T, LeftException, RightException> visitor)
				throws LeftException, RightException {
			return visitor.visitRight(this.value);
		}

		@Override
		public <LeftException extends Throwable, RightException extends Throwable> void accept(final MiEither.MiVoidVisitorExn<? super Left, ? super Right, LeftException, RightException> visitor)
				throws LeftException, RightException {
			visitor.visitRight(this.value);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.value == null ? 0 : this.value.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (this.getClass() != obj.getClass()) return false;
			@SuppressWarnings("unchecked")
			final McRight<Left, Right> other = (McRight<Left, Right>)obj;
			if (this.value == null) {
				if (other.value != null) return false;
			}
			else if (!this.value.equals(other.value)) return false;
			return true;
		}

		@Override
		public String toString() {
			return new StringBuilder("McEither.Right [value=").append(this.value).append("]").toString();
		}
	}

	private McEither() {}

	/**
	 * ConcreteLeft lets a subtype value be stored while the result is typed with the wider Left,
	 * and Right stays free for the caller to fix.
	 */
	public static <Left, Right, ConcreteLeft extends Left> MiEither<Left, Right> left(final ConcreteLeft value) {
		return new McLeft<>(value);
	}

	public static <Left, Right, ConcreteRight extends Right> MiEither<Left, Right> right(final ConcreteRight value) {
		return new McRight<>(value);
	}

	public static <Left, Right, R, T extends R> MiFunction<MiEither<Left, Right>, R> asFunction(final MiEither.MiVisitor<? super Left, ? super Right, T> visitor) {
		return new MiFunction<MiEither<Left, Right>, R>() {

			@Override
			public T apply(final MiEither<Left, Right> value) {
				return value.accept(visitor);
			}

		};
	}

	/**
	 * Adapter for side-effect visitors: apply runs the visitor for its effects and then always
	 * returns an empty option, whatever T is chosen.
	 */
	public static <Left, Right, T> MiFunction<MiEither<Left, Right>, MiOpt<T>> asFunction(final MiEither.MiVoidVisitor<? super Left, ? super Right> visitor) {
		return new MiFunction<MiEither<Left, Right>, MiOpt<T>>() {

			@SuppressWarnings("synthetic-access")
			@Override
			public MiOpt<T> apply(final MiEither<Left, Right> value) {
				value.accept(visitor);
				return McOpt.none();
			}

		};
	}

 @SuppressWarnings("unchecked")
 public static <Left> MiFunction<MiEither<Left, ?>, MiOpt<Left>> projectLeft() {
  // The cast goes through a wildcard function type because the enum's Object-typed signature
  // cannot be cast to the generic one directly; erasure makes the one shared instance usable for
  // any Left.
  final MiFunction<MiEither<Left, ?>, MiOpt<Left>>
  function = (MiFunction<MiEither<Left, ?>, MiOpt<Left>>) (MiFunction<?, ?>) McProjectLeft.INSTANCE;
  return function;
 }

 @SuppressWarnings("unchecked")
 public static <Right> MiFunction<MiEither<?, Right>, MiOpt<Right>> projectRight() {
  final MiFunction<MiEither<?, Right>, MiOpt<Right>>
  function = (MiFunction<MiEither<?, Right>, MiOpt<Right>>) (MiFunction<?, ?>) McProjectRight.INSTANCE;
  return function;
 }
}
