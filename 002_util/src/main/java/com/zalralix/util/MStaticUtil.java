package com.zalralix.util;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.GregorianCalendar;

public final class MStaticUtil {
	/**
	 * Check if a date format is a valid one.
	 *
	 * @param format
	 *            The date format to check.
	 * @return True if legal date format, false otherwise.
	 */
	public static boolean isLegalDateFormat(DateFormat format) {
		// Any exception while formatting counts as an illegal format.
		try {
			// formatting the current date should not fail
			format.format(new GregorianCalendar().getTime());
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/** Returns a Boolean TRUE if the input is true, or else Boolean FALSE. */
	public static Boolean getBoolean(boolean b) {
		return b ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Searches the class, then its superclasses, so the nearest declaration wins; the field comes
	 * back accessible, and running out of classes ends in an exception.
	 */
	public static Field findDeclaredField(Class<?> clz, String fieldName) throws Exception {
		if (clz == null) {
			throw new Exception("Field " + fieldName + " not found.");
		}
		try {
			Field field = clz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field;
		} catch (Exception ex) {
			return findDeclaredField(clz.getSuperclass(), fieldName);
		}
	}
}
