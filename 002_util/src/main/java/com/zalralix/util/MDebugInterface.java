/*
 * Describes an object by its runtime class, for example "class java.lang.String".
 */
package com.zalralix.util;

public class MDebugInterface extends MDebugUtils {

	protected static String getInterfaceDescription(Object obj) {
		rt_assert (obj != null);
		return obj.getClass().toString();
	}

	
}
