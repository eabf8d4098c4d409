package com.zalralix.util;

/**
 *
 * Unified min-interface for a builder concept
 *
 * @param <T>  The type of the object to be built
 */
public interface MiBuilder<T> {
	/**
	 * Whether repeated calls return the same instance is left to the implementation.
	 */
	T build();
}
