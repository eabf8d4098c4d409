package com.zalralix.util.lazy;

import com.zalralix.util.MiOpt;

import java.util.function.Supplier;

/**
 * 
 * Minimal lazy. The idea of these few methods is to simply make it
 * possible to be able to swap in/out more fully featured Lazy
 * implementations.
 * 
 */
public interface MiLazy<T> extends MiLazyInspector<T>, AutoCloseable {

	/**
	 * Initialize the underlying value again
	 **/

	MiLazy<T> reinitialize();

	/**
	 * Set the value ignoring current state
	 */

	MiLazy<T> set(final T value);

	/**
	 * Set the value (MiOpt) ignoring current state
	 */

	MiLazy<T> set(final MiOpt<T> value);

	/**
	 * Set the value if state is NotReady
	 */

	MiLazy<T> setOnce(final T value);

	/**
	 * Set the value (MiOpt) if state is NotReady
	 */

	MiLazy<T> setOnce(final MiOpt<T> value);

	/**
	 * Functional interface defining an initializer returning a value.
	 * 
	 * @param <T> the type of the value
	 */

	@FunctionalInterface
	public interface MiInitializer<T> extends MiInitializerException<T, Exception>, Supplier<T> {
		/**
		 * Same shape as MiInitializerException.initialize but with no throws clause, so callers
		 * need not handle a checked exception.
		 */
		T initialize();

		@Override
		default T get() {
			// Lets an initializer be passed wherever a Supplier is accepted; get only delegates to
			// initialize.
			return initialize();
		}
	}

	/**
	 * Function interface defining an initializer returning a value possibly throwing an exception.
	 * 
	 * @param <T> the type of the value
	 * @param <E> the type of the exception
	 */

	@FunctionalInterface
	public interface MiInitializerException<T, E extends Exception> {
		/**
		 * The declared type E carries through to the setOnce and get overloads taking this
		 * interface, so only that exception type must be handled.
		 */
		T initialize() throws E;
	}

	/**
	 * Set the value to be assigned using an initializer function if state is not already Ready
	 */

	MiLazy<T> setOnce(final MiInitializer<T> value);

	/**
	 * Set the value to be assigned using a Supplier function (get) if state is not already Ready
	 */

	MiLazy<T> setOnce(final Supplier<T> supplier);

	/**
	 * Set the value to be assigned using an initializer function if state is not already Ready
	 */

	<E extends Exception> MiLazy<T> setOnce(final MiInitializerException<T, E> value) throws E;

	/**
	 * Clear the current state
	 */

	MiLazy<T> clear();

	/**
	 * Get the value (non Opt) of the current state. Initialize with the function provided if in state MiOpt.None
	 * 
	 * @param initializer a function producing a value
	 * 
	 * @return the value produced
	 */

	T get(final MiInitializer<T> initializer);

	/**
	 * Get the value (non Opt) of the current state. Initialize with the function provided if in state MiOpt.None
	 * 
	 * @param initializer a function producing a value
	 * 
	 * @return the value produced
	 */

	T get(final Supplier<T> initializer);

	/**
	 * Get the value (non Opt) of the current state. Initialize with the function provided if in state MiOpt.None.
	 * 
	 * @param <E> a checked exception that the function may throw.
	 * @param initializer a function producing a value
	 * 
	 * @return the value produced
	 * @throws E if the initializer throws it
	 */

	<E extends Exception> T get(final MiInitializerException<T, E> initializer) throws E;

	/**
	 * Narrows nothing from AutoCloseable: callers using try-with-resources must still handle
	 * Exception.
	 */
	@Override
	void close() throws Exception;

}
