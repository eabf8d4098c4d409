/*
 * Creates soft references that answer through MiOpt: null yields a shared empty singleton, any
 * other value is wrapped around a java.lang.ref.SoftReference the garbage collector may clear
 * under memory pressure. Serialization writes the referent strongly through a small holder, and
 * reading it back builds a fresh soft reference, or the empty singleton if the referent was
 * already cleared.
 */
package com.zalralix.util;

import com.zalralix.util.errorhandling.McAssert;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public final class McSoftReference {
	/**
	 * As an enum singleton it stays one instance after deserialization, and the unchecked cast in
	 * NULL holds because it never yields a value.
	 */
	private static enum McNullSoftReference implements MiSoftReference<Object> {
		NULL;

		@Override
		public MiOpt<Object> get() {
			return McOpt.none();
		}

		@Override
		public String toString() {
			return "McNullSoftReference";
		}
	}

	private static final class McValueSoftReference<T> implements MiSoftReference<T>, Serializable {
		private static final long serialVersionUID = 1L;
		private final SoftReference<T> reference;

		public McValueSoftReference(final T value) {
			McAssert.assertNotNull(value, "McValueSoftReference(T) constructor must not be invoked with a null agument.");
			this.reference = new SoftReference<T>(value);
		}

		@Override
		public MiOpt<T> get() {
			final T value = this.reference.get();
			return McOpt.opt(value);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1583;
			// The hash follows the current referent, so a cleared reference hashes to 31 * 1583 =
			// 49073.
			final T referencedValue = this.reference == null ? null : this.reference.get();
			result = prime * result + (referencedValue == null ? 0 : referencedValue.hashCode());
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
			if (getClass() != obj.getClass()) {
				return false;
			}

			@SuppressWarnings("unchecked")
			final
			McValueSoftReference<T> other = (McValueSoftReference<T>) obj;

			// Equality is judged on both referents as they are at this moment.
			return get().equals(other.get());
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("McValueSoftReference: [ ").append(this.reference).append(" ]");
			return sb.toString();
		}

		/**
		 * SoftReference is not Serializable, so the value is written through a holder with a
		 * strong field.
		 */
		private Object writeReplace() {
			final T referencedValue = this.reference.get();
			if (referencedValue == null) {
				return McNullSoftReference.NULL;
			}
			return new McSerializedSoftReference<T>(referencedValue);
		}
	}

	private McSoftReference() {}

	public static <T> MiSoftReference<T> create(final T t) {
		if (t != null) {
			return new McValueSoftReference<T>(t);
		}
		return McSoftReference.NULL();
	}

	public static <T> MiSoftReference<T> NULL() {
		@SuppressWarnings("unchecked")
		final MiSoftReference<T> nullRef = (MiSoftReference<T>) McNullSoftReference.NULL;
		return nullRef;
	}

	private static final class McSerializedSoftReference<T> implements Serializable {
		private static final long serialVersionUID = 1L;
		private final T referencedValue;

		public McSerializedSoftReference(final T value) {
			this.referencedValue = value;
		}

		private Object readResolve() {
			// Going through create means a null value read back yields the empty singleton.
			return McSoftReference.create(this.referencedValue);
		}
	}
}
