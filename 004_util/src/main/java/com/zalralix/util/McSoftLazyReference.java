package com.zalralix.util;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As MiLazyReference, but by using McSoftReferences internally GC has the option of discarding
 * the value subject to low-memory constraints etc. as long as this is the only strong reference
 * to the value.
 */
public final class McSoftLazyReference<T> implements MiLazyReference<T>, Serializable {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(McSoftLazyReference.class);

	/**
	 * Serializing the reference requires the initializer to be serializable too.
	 */
	public static <TT, S extends TT> MiLazyReference<TT> create(final MiReference.MiInitializer<S> initializer) {
		return new McSoftLazyReference<TT>(initializer);
	}

	private final MiReference.MiInitializer<? extends T> initializer;
	/**
	 * Volatile for the double-checked read in get().
	 */
	private volatile MiSoftReference<T> ref = McSoftReference.<T> NULL();

	private McSoftLazyReference(final MiReference.MiInitializer<? extends T> initializer) {
		this.initializer = initializer;
	}

	@Override
	public T get() {
		MiOpt<T> valuePtr = this.ref.get();
		if (valuePtr.isNone()) {
			synchronized (this) {
				valuePtr = this.ref.get();
				// Checked again under the lock so only one thread runs the initializer. It may run
				// again later if the GC clears the value.
				if (valuePtr.isNone()) {
					if (logger.isTraceEnabled()) {
						if (this.ref != McSoftReference.NULL()) {
							logger.trace("Soft lazy reference reinitialied because the value was garbage collected");
						}
					}
					final T value = this.initializer.initialize();
					// If the initializer returns null, ref stays NULL, so every later call runs
					// the initializer again.
					this.ref = McSoftReference.create(value);
					valuePtr = McOpt.opt(value);
				}
			}
		}
		return valuePtr.get();
	}
}
