package com.zalralix.util.collections;

/**
 * A standard one-argument function interface.
 *
 * @param <ArgumentType> the type of the argument to this function.
 * @param <ResultType> the type of the result of this function.
 */
public interface MiFunction<ArgumentType, ResultType> {

	/**
	 * Applies the function to the argument.
	 *
	 * @param argument the argument.
	 * @return the result.
	 */
	public abstract ResultType apply(ArgumentType argument);

}
