/*
 * Reads a value through get; reset does nothing by default, and initializers produce values.
 */
package com.zalralix.util;

public interface MiReference<T> {

	public T get();

	public default void reset() {
		// no implementation
	}

	public interface MiInitializer<V> extends MiInitializerWithException<V, Error> {}

	public interface MiInitializerWithException<V, E extends Throwable> {
		public V initialize() throws E;
	}
	
}
