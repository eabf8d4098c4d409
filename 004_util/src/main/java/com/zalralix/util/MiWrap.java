/*
 * Serializable holder that gives back its wrapped value through unwrap.
 */
package com.zalralix.util;

import java.io.Serializable;

public interface MiWrap<T> extends Serializable {

	public T unwrap();

}
