/*
 * Adds to MiOptional a getElse method taking a fallback of type T.
 */
package com.zalralix.util;

public interface MiDefaultedOptional<T> extends MiOptional {

	T getElse(T defaultValue);

}
