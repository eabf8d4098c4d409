package com.zalralix.util;

import com.google.common.base.CharMatcher;

public final class MExceptionUtils
{
	/**
	 * Removes the characters for which Character.isISOControl is true (U+0000-U+001F and U+007F-U+009F), line breaks and tabs
	 * included. Null gives null.
	 */
	public static String removeISOControlCharacters(final String text) {
		return text == null ? null : CharMatcher.javaIsoControl().removeFrom(text);
	}

	private MExceptionUtils() {
	}
}
