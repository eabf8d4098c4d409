/*
 * Declares read access to a value, either directly through get or wrapped in an optional, plus
 * four queries about its assignment state.
 */
package com.zalralix.util.lazy;

import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;

public interface MiLazyRead<T> extends MiReference<T> {

	public MiOpt<T> getOpt();

	@Override
	public T get();

	public boolean isAssigned();

	public boolean isUnassigned();

	public boolean isUndefined();

	public boolean isAssignable();

}
