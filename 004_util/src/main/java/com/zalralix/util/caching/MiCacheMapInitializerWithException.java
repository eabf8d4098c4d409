package com.zalralix.util.caching;

import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;

/**
 * Cache map value initialization interface
 *
 * @param <T> the type of the cached object
 * @param <E> the type of the exception thrown by the initialization method
 */
public interface MiCacheMapInitializerWithException<T, E extends Throwable> {

	/**
	 * Initializes the cached value, returning the initialized value.
	 *
	 * @return the value
	 * @throws E when an error occurs
	 */
	T initialize() throws E;

	/**
	 * A callback to create the initialized cache entries.
	 * <p/>
	 * Typically this callback method returns MiOpt.opt(value);
	 *
	 * @param v to be wrapped in a MiOpt or a soft reference
	 * @return the soft reference or MiOpt
	 */
	MiReference<MiOpt<T>> createReference(T v);

}
