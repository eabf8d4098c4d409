package com.zalralix.util;

/**
 * This reference may be garbage collected when it is only weakly reachable (i.e. when strongly reachable instances
 * promise that they will never be used again).
 */
public interface MiWeakReference<T> extends MiReference<MiOpt<T>> {

	@Override
	public MiOpt<T> get();

}
