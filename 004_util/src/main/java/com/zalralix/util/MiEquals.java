package com.zalralix.util;

/**
 * <p>Every class that will implement this interface must ALWAYS implement the {@link MiEquals#equals(Object)} and
 * {@link MiEquals#hashCode()} methods.</p>
 */
public interface MiEquals {

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	@Deprecated
	public boolean equals(Object obj);

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode();
}
