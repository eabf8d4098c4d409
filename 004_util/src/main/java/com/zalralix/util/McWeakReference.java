package com.zalralix.util;

import java.lang.ref.WeakReference;

/**
 * The weak sibling of McSoftReference: the value may be collected once it is only weakly reachable.
 */
public final class McWeakReference {

	private static final class McValueWeakReference<T> implements MiWeakReference<T> {
		private final WeakReference<T> reference;

		McValueWeakReference(final T value) {
			this.reference = new WeakReference<T>(value);
		}

		@Override
		public MiOpt<T> get() {
			return McOpt.opt(this.reference.get());
		}

		@Override
		public String toString() {
			return "McValueWeakReference: [ " + this.reference.get() + " ]";
		}
	}

	private McWeakReference() {}

	/**
	 * A null argument gives a reference that never yields a value.
	 */
	public static <T> MiWeakReference<T> create(final T t) {
		return new McValueWeakReference<T>(t);
	}
}
