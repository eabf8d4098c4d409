/*
 * Reads and writes one boolean value through get and set.
 */
package com.zalralix.util;

public interface MiSettableBoolean {

	public boolean get();

	public void set(boolean value);

}
