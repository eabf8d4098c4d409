/*
 * Holds an optional value that can be set or cleared and is read back as an MiOpt.
 */
package com.zalralix.util;

public interface MiSettableReference<T> extends MiReference<MiOpt<T>> {

	@Override
	public MiOpt<T> get();

	public void set(T value);

	public void clear();

}
