/*
 * Builds string forms through a callback while a per-thread identity map tracks the objects in
 * progress. A cycle, such as A referring to B and B back to A, then prints a class@hash marker
 * instead of recursing forever.
 */
package com.zalralix.util.tostring;

import java.util.IdentityHashMap;

public class MToStringUtil {
	public interface MToString {
		String toString();
	}

	private static final ThreadLocal<IdentityHashMap<Object, ?>> toStringRecursionChecker = new ThreadLocal<IdentityHashMap<Object, ?>>() {
		@Override
		protected IdentityHashMap<Object, ?> initialValue() {
			return new IdentityHashMap<Object, Object>();
		}
	};

	public static String toString(Object object, MToString toString) {
		if(object == null || toString == null) {
			return "null";
		}
		boolean clear = false;
		boolean added = false;
		IdentityHashMap<Object, ?> seen = toStringRecursionChecker.get();
		// The outermost call on this thread sees an empty map and clears all of it on exit. Nested
		// calls remove only their own entry.
		if(seen.isEmpty()) {
			clear = true;
		}
		try {
			if(seen.containsKey(object)) {
				return object.getClass().getName() + "@" + Integer.toHexString(object.hashCode());
			}
			seen.put(object, null);
			added = true;
			return toString.toString();
		} finally {
			if(clear) {
				seen.clear();
			} else if(added) {
				seen.remove(object);
			}
		}
	}
}
