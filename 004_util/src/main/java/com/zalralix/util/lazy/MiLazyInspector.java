package com.zalralix.util.lazy;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Minimal lazy inspector representing a function producing a value and
 * the optional resulting exception.
 */

public interface MiLazyInspector<T> extends MiEqualsTS<MiLazyInspector<T>>, MiReference<T>, Supplier<T> {

	/**
	 * @return a lazy assigned
	 */

	public boolean isAssigned();

	/**
	 * @return a lazy unassigned
	 */

	public boolean isUnassigned();

	/**
	 * @return an unassigned lazy always undefined
	 */

	public boolean isUndefined();

	/**
	 * @return a lazy that may be assigned
	 */

	public boolean isAssignable();

	/**
	 * @return a lazy assigned and resolved (possible with an exception)
	 */

	public boolean isResolvable();

	/**
	 * @return a lazy returning with a value
	 */

	public boolean hasValue();

	/**
	 * Get the value (MiOpt)
	 */

	public MiOpt<T> getOpt();

	/**
	 * Get the value
	 */

	@Override
	public T get();

	/**
	 * Get the value, or the given default if there is none
	 */

	public default T getElse(T defaultValue) {
		// Goes through getOpt, so the default applies whenever getOpt is none, not only when
		// unassigned.
		return getOpt().getElse(defaultValue);
	}

	/**
	 * Map the value using function
	 */

	public default <U> MiOpt<U> map(Function<? super T, U> fnc) {
		// Only an unassigned lazy yields none; otherwise get and fnc are called, and anything they
		// throw propagates out of map.
		if(isUnassigned()){
			return McOpt.none();
		} else {
			return McOpt.opt(fnc.apply(get()));
		}
	}

	/**
	 * Map the value using function
	 */

	public default <U> U mapElse(Function<? super T, U> fnc, U defaultValue) {
		MiOpt<U> value = map(fnc);
		// The default is returned both when unassigned and when map produced none.
		if(value.isNone()){
			return defaultValue;
		} else {
			return value.get();
		}
	}

}
