package com.zalralix.util;

/**
 * This reference may be garbage collected when referenced by softly reachable instances only.
 */
public interface MiSoftReference<T> extends MiReference<MiOpt<T>> {

	/**
	 * get returns an MiOpt because the referent may already have been collected.
	 */
	@Override
	public MiOpt<T> get();

}
