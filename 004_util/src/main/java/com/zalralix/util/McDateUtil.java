package com.zalralix.util;

import java.text.DateFormat;
import java.util.GregorianCalendar;

public final class McDateUtil {

	private McDateUtil() {
		// Private constructor - should not be instantiated
	}

	/**
	 * This method uses the format object to format a date, in order to check if the format is valid.
	 */
	public static boolean isLegalDateFormat(final DateFormat format) {
		try {
			// Formats the current date only to see whether it throws. Any exception means the
			// format is invalid, and the text is discarded.
			format.format(new GregorianCalendar().getTime());
		} catch (final Exception e) {
			return false;
		}
		return true;
	}

}
