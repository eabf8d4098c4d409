package com.zalralix.util;

import java.io.Serializable;

/**
 * Lazy {@link MiReference} implementation.
 *
 * @param <T> reference type
 */
public final class McLazyReference<T> implements MiLazyReference<T>, Serializable {

	private static final long serialVersionUID = 1L;

	//Not being final is needed to achieve garbage collection of initializer
	private volatile T value = null;
	/**
	 * Volatile so that a value published under the lock is seen by threads reading outside it.
	 */
	private volatile MiInitializer<? extends T> initializer;

	public static <TT, S extends TT> MiLazyReference<TT> create(final MiInitializer<S> initializer) {
		return new McLazyReference<>(initializer);
	}

	private McLazyReference(final MiInitializer<? extends T> initializer) {
		this.initializer = initializer;
	}

	/**
	 * Ensures that value is computed only once and then gives computed value to all further gets.
	 * Uses the classic "double-checked locking" idiom.
	 *
	 * @return a computed value
	 */
	@Override
	public T get() {
		T result = this.value;
		if (result == null) {
			synchronized (this) {
				result = this.value;
				// A null result is stored like an unset value. Because the initializer is cleared,
				// later calls keep returning null without running it again.
				if (result == null && this.initializer != null) {
					result = this.initializer.initialize();
					this.value = result;
					//Original idiom specifies that this can be "assert value != null" which does not
					//make potential value being null assertion error, so we do not assert here either.
					this.initializer = null; //allow garbage collection on initializer
				}
			}
		}
		return result;
	}

}
