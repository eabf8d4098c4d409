/*
 * A reference plus a resolver that turns an McFileResource into a value.
 */
package com.zalralix.util;

public interface MiLazyReference<T> extends MiReference<T> {

	@Override
	public T get();

	public interface MiResolver<R> {
		R resolve(McFileResource file);
	}
}
