package com.zalralix.util.calendar;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 *         Calendar date time millisecond conversion utility functions.
 */
public abstract class MJCalendarUtils {

	/**
	 * Static helpers only; the private constructor together with abstract keeps the class from
	 * being instantiated.
	 */
	private MJCalendarUtils() {
		// Empty.
	}

	// Fields:
	// Year and milliseconds are left padded with zeroes to four digits, all other fields are left padded with
	// zeroes to two digits.
	//
	// Format:
	//
	// YYYY-MM-DD HH:MM:SS + mmmm ms
	//
	// YYYY = year number
	//
	// MM = month in year
	//
	// DD = day in month
	//
	// HH = hour of day (using a 24-hour clock)
	//
	// MM = minute in hour
	//
	// SS = seconds in minute
	//
	// mmmm = milliseconds in second

	private static final DecimalFormat TWO_DIGITS = new DecimalFormat("00;-00");
	/**
	 * The negative subpattern keeps the zero padding for negative values, e.g. -5 becomes -0005.
	 * Four digits is a minimum, not a maximum: 7 ms gives 0007, and 12345 gives 12345.
	 */
	private static final DecimalFormat FOUR_DIGITS = new DecimalFormat("0000;-0000");

	/**
	 * @return current date time millisecond value as string.
	 */
	public static String getCurrentDateTimeMillisAsISODateTimeMillis() {
		// Every field is read from this one Calendar, so all parts describe the same instant in
		// the default time zone.
		final Calendar calendar = Calendar.getInstance();
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(FOUR_DIGITS.format(calendar.get(Calendar.YEAR)))
			.append('-')
			.append(TWO_DIGITS.format(calendar.get(Calendar.MONTH) + 1)) // January is zero
			.append('-')
			.append(TWO_DIGITS.format(calendar.get(Calendar.DATE)))
			.append(' ')
			.append(TWO_DIGITS.format(calendar.get(Calendar.HOUR_OF_DAY)))
			.append(':')
			.append(TWO_DIGITS.format(calendar.get(Calendar.MINUTE)))
			.append(':')
			.append(TWO_DIGITS.format(calendar.get(Calendar.SECOND)))
			.append(" + ")
			.append(FOUR_DIGITS.format(calendar.get(Calendar.MILLISECOND)))
			.append(" ms");
		return stringBuilder.toString();
	}
}
