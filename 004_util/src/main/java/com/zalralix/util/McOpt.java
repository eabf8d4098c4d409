package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * An optional value.
 */
public final class McOpt {

	private McOpt() {
	}

	// ----------------------------- inner classes -----------------------------

	private enum McNullOptIterator implements Iterator<Object> {
		/**
		 * Shared empty iterator for every none value; next always throws.
		 */
		INSTANCE;

		@Override
		public boolean hasNext() {
			return false;
		}

		@Override
		public Object next() {
			throw new NoSuchElementException();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	private static final class McNoneOpt implements MiOpt<Object>, Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Single shared none, which none() hands out for every type parameter.
		 */
		static McNoneOpt NONE = new McNoneOpt();

		@Override
		public Object get() {
			throw McError.create("McOpt<T>.get() called on instance of class 'T' which is undefined (null)");
		}

		@Override
		public Object getElse(final Object defaultVal) {
			return defaultVal;
		}

		@Override
		public boolean equalsTS(final MiOpt<Object> that) {
			return equals(that);
		}

		@Override
		public boolean isDefined() {
			return false;
		}

		@Override
		public boolean isNone() {
			return true;
		}

		@Override
		public String toString() {
			return "Undefined";
		}

		@Override
		public Iterator<Object> iterator() {
			return McNullOptIterator.INSTANCE;
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public boolean equals(final Object other) {
			// Any McNoneOpt equals any other, so a copy made by deserialization still compares
			// equal, and hashCode 0 matches this.
			if (other == this) {
				return true;
			}
			if (other == null) {
				return false;
			}
			if (other.getClass() != this.getClass()) {
				return false;
			}
			return true;
		}

		/**
		 *
		 * @return the serialized "deserialized" value, i.e. {@code NONE}.
		 */
		protected Object readResolve() {
			// Replaces a deserialized copy with NONE so the singleton is kept.
			return NONE;
		}
	}

	private static final class McOptIterator<T> implements Iterator<T> {

		private MiOpt<? extends T> valuePtr;

		public McOptIterator(final MiOpt<? extends T> valuePtr) {
			this.valuePtr = valuePtr;
		}

		@Override
		public boolean hasNext() {
			return this.valuePtr.isDefined();
		}

		@Override
		public T next() {
			// The value is handed out once. The pointer is cleared before returning, so hasNext
			// turns false and a second next throws.
			final MiOpt<? extends T> resultPtr = this.valuePtr;
			this.valuePtr = McOpt.none();
			if (resultPtr.isDefined()) {
				return resultPtr.get();
			} else {
				throw new NoSuchElementException();
			}
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	private static final class McValueOpt<TT> implements MiOpt<TT>, Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Never null, because opt filters null and the only other creators are the TRUE and FALSE
		 * constants. This is why equals and hashCode can dereference it.
		 */
		private final TT data;

		private McValueOpt(final TT value) {
			this.data = value;
		}

		@Override
		public TT get() {
			return this.data;
		}

		@Override
		public TT getElse(final TT defaultVal) {
			// The default is ignored because a value is always present.
			return this.data;
		}

		@Override
		public boolean isDefined() {
			return true;
		}

		@Override
		public boolean isNone() {
			return false;
		}

		@Override
		public String toString() {
			// Object arrays print their elements rather than the array identity.
			return new StringBuilder().append("McOpt(").append(this.data instanceof Object[] ? Arrays.toString((Object[])this.data) : this.data).append(")").toString();
		}

		@Override
		public boolean equalsTS(final MiOpt<TT> that) {
			return this.equals(that);
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof McValueOpt)) {
				return false;
			}
			final McValueOpt other = (McValueOpt)obj;
			return this.data.equals(other.data);
		}

		@Override
		public int hashCode() {
			return 31 + this.data.hashCode();
		}

		@Override
		public Iterator<TT> iterator() {
			return McOpt.iteratorOf(this);
		}
	}

	// ----------------------------- Public things -----------------------------

	public static <ResultType, ValueType extends ResultType> MiOpt<ResultType> opt(final ValueType value) {
		// Null becomes none, which keeps McValueOpt free of null.
		if (value != null) {
			return new McValueOpt<>(value);
		} else {
			return none();
		}
	}

	public static <ResultType, ValueType extends ResultType> MiOpt<ResultType> opt(final boolean defined, final Supplier<ValueType> valueSup) {
		// The supplier is called only when defined. A null supplier or a null result gives none.
		if (defined && (valueSup != null)) {
			return opt(valueSup.get());
		} else {
			return none();
		}
	}

	public static <ResultType, ValueType extends ResultType> MiOpt<ResultType> opt(final boolean defined, final ValueType value) {
		if (defined && (value != null)) {
			return opt(value);
		} else {
			return none();
		}
	}

	/**
	 * Cached so opt(boolean) allocates nothing.
	 */
	private static final MiOpt<Boolean> TRUE = new McValueOpt<>(Boolean.TRUE);
	private static final MiOpt<Boolean> FALSE = new McValueOpt<>(Boolean.FALSE);

	public static MiOpt<Boolean> opt(final boolean tt) {
		return tt ? TRUE : FALSE;
	}

	public static MiOpt<Boolean> opt(final Boolean tt) {
		if (tt != null) {
			return opt(tt.booleanValue());
		} else {
			return none();
		}
	}

	public static <R, E extends R> MiOpt<R> of(final Optional<E> o) {
		// o itself must not be null; an empty Optional maps to none.
		if (o.isPresent()) {
			return opt(o.get());
		} else {
			return none();
		}
	}

	public static <T, R extends T> Iterator<T> iteratorOf(final MiOpt<R> valuePtr) {
		return new McOptIterator<>(valuePtr);
	}

	/**
	 * Returns the first value that is not none, or none if all values are none.
	 *
	 * @param opts
	 *            list of optionals from which the first defined is selected
	 * @return the first opt that is defined
	 */
	@SafeVarargs
	public static final <T> MiOpt<T> getPrioritized(final MiOpt<T> ... opts) {
		// Checked in argument order; with no arguments the result is none.
		for (final MiOpt<T> opt : opts) {
			if (opt.isDefined()) {
				return opt;
			}
		}
		return none();
	}

	/**
	 * @return an unchanged value of type MiOpt<BaseType>
	 */
	public static <BaseType, DerivedType extends BaseType> MiOpt<BaseType> safecast(final MiOpt<DerivedType> ptr) {
		final MiOpt<BaseType> result = (MiOpt<BaseType>)ptr;
		return result;
	}

	public static <BaseType, DerivedType extends BaseType> MiOpt<BaseType> safecastTo(final MiOpt<DerivedType> ptr, final Class<BaseType> clazz) {
		return safecast(ptr);
	}

	public static <TargetType, SourceType> MiOpt<TargetType> unsafecast(final MiOpt<SourceType> ptr) {
		// getElse(null) turns none into null, which opt maps back to none. The value's type is not
		// checked here.
		return McOpt.opt((TargetType)ptr.getElse(null));
	}

	public static <TargetType, SourceType> MiOpt<TargetType> optcast(final MiOpt<SourceType> ptr, final Class<TargetType> targetClass) {
		if (ptr.isDefined() && targetClass.isInstance(ptr.get())) {
			// This will never throw a ClassCastException
			return McOpt.opt(targetClass.cast(ptr.get()));
		} else {
			return McOpt.none();
		}
	}

	/**
	 *
	 * @return the same pointer if it is downcastable to {@code DerivedType}, None otherwise
	 */
	public static <BaseType, DerivedType extends BaseType> MiOpt<DerivedType> safeDowncast(final MiOpt<BaseType> ptr, final Class<DerivedType> derivedClass) {
		if (ptr.isDefined()) {
			final BaseType value = ptr.get();
			if (derivedClass.isInstance(value)) {
				return McOpt.opt(derivedClass.cast(value));
			}
		}
		return McOpt.none();
	}

	/**
	 * @return a MiOpt that never has a value (a McNoneOpt).
	 */
	@SuppressWarnings("unchecked")
	public static <TT> MiOpt<TT> none() {
		// One instance serves every TT because it never yields a value.
		return (MiOpt<TT>)McNoneOpt.NONE;
	}

	/**
	 * Strips undefined values.
	 *
	 * To avoid problems with the type erasure in java, must pass the destination array as the first argument - just like the normal Java method for converting a collection to an array.
	 *
	 * @param t
	 *            the empty array (of the correct type) that will get the stripped array
	 * @param opts
	 *            The optionals, potentially undefined
	 * @return Return an array with the values of all defined optionals - with size <= opts.length
	 */
	@SafeVarargs
	public static <T> T[] stripArray(final T[] t, final MiOpt<T>... opts) {
		// Keeps the order of opts. t supplies the element type of the returned array.
		final MiList<T> list = McTypeSafe.createArrayList();
		for (final MiOpt<T> opt : opts) {
			if (opt.isDefined()) {
				list.add(opt.get());
			}
		}
		return list.toArray(t);
	}
}
