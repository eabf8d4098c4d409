/*
 * Joins array elements into text, e.g. {"a", null} with "[", "]", ", " gives "[a, null]"; a null
 * array yields nullVal and an empty one start + end.
 */
package com.zalralix.util;

public final class McArrays {

	private McArrays() {
		// hidden
	}

	public static String toString(final Object[] a, final String nullVal, final String start, final String end, final String separator) {
		if (a == null) {
			return nullVal;
		}
		final int iMax = a.length - 1;
		if (iMax == -1) {
			return start + end;
		}

		final StringBuilder b = new StringBuilder();
		b.append(start);
		for (int i = 0;; i++) {
			b.append(String.valueOf(a[i]));
			if (i == iMax) {
				return b.append(end).toString();
			}
			b.append(separator);
		}
	}

}
