/*
 * Serializable holder giving back two wrapped values, through unwrap and unwrapFW.
 */
package com.zalralix.util;

import java.io.Serializable;

public interface MiWrapFW<T, FW> extends Serializable {

	public T unwrap();

	public FW unwrapFW();

}
