package com.zalralix.util.http;

import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MHTTPUtils {

	private static final String US_ASCII_CHARSET_NAME = "US-ASCII";
	private static final String HTTP_DATE_PREFIX_IN_UPPERCASE = "DATE";

	private static final int TWO_DIGIT_YEAR_START = 1900;

	private static final String TIMEZONE_POSITIVE_OFFSET_PREFIX = "+";
	private static final String TIMEZONE_NEGATIVE_OFFSET_PREFIX = "-";

	/**
	 * Ordinals double as regex group numbers: FILLER_0 takes ordinal 0, which is the whole match,
	 * so DATE_PREFIX is group 1 and TIMEZONE_OFFSET_MM is group 13. Reordering or inserting
	 * constants breaks every group lookup below.
	 */
	private static enum MPatternGroups {
		FILLER_0,
		DATE_PREFIX,
		WEEKDAY,
		MONTHDAY,
		MONTH,
		YEAR,
		HOUR,
		MINUTES,
		SECONDS,
		TIMEZONE,
		TIMEZONE_OFFSET_DIRECTION_HH,
		TIMEZONE_OFFSET_DIRECTION,
		TIMEZONE_OFFSET_HH,
		TIMEZONE_OFFSET_MM;

		/**
		 * Excludes FILLER_0, giving 13, the number of capturing groups in the date pattern; the
		 * matcher check compares against it.
		 */
		public static int noOfPatternGroups() {
			return values().length - 1;
		}
	}

	/**
	 * Parse a number as a HTTP delay. Return the number if all of the following holds:
	 * <p>
	 * <li>the number can be parsed as an integer value,</li>
	 * <li>the value of the number is greater than or equal to zero</li>
	 * </p>
	 * <p>
	 * Input leading and trailing whitespace is ignored before parsing.
	 * </p>
	 */
	public static Integer parseHTTPDelay(String delayString) {
		if (delayString != null && delayString.length() > 0) {
			try {
				// Whitespace-only input trims to an empty string and, like values beyond int
				// range, raises NumberFormatException, so the result is null. "-0" parses to 0 and
				// is accepted.
				int delayValue = Integer.valueOf(delayString.trim());
				if (delayValue < 0) {
					return null;
				} else {
					return delayValue;
				}
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Parse a java.util.Calendar object of a HTTP date string.
	 * 
	 * Return null if parsing fails. Parsing will fail if all of the following does not hold:
	 * 
	 * <p>
	 * <li>The input date string is a non-empty String</li>
	 * <li>The input date string can, in its entirety, be encoded by the US - ASCII character set</li>
	 * <li>The input date String matches the the basic pattern [non - whitespace String]: [non - whitespace String], {weekday}{number} {month}{number}{number}: {number}: {number}{non - whitespace String}[day_offset_hhmm]
	 * </p>
	 * <p>
	 * These constants must be recognized (the comparison is case insensitive):
	 * 
	 * <li>non - whitespace String = "DATE" (corresponding to HTTP_DATE_PREFIX_IN_UPPERCASE)</li>
	 * <li>month: one of the english 3-letter month abbreviations</li>
	 * <li> number: integer values</li>
	 * <li>{non - whitespace String}: a time zone ID (see TimeZone)</li>
	 * <li>[<day_offset_hhmm>] is whitespace followed by an optional sign followed by a 2-digit (possibly left-justified) hour specification (ranging from 00 to 23) followed by a two-digit (possibly left-justified) minute specification (ranging from 00 to 59)</li>
	 * </p>
	 */
	public static Calendar parseHTTPDate(String dateString) {
		if (dateString != null && dateString.length() > 0) {
			// ====================
			// Check if the input
			// has no non-ASCII characters
			// ====================
			try {
				// Characters outside US-ASCII are replaced during encoding, so the round trip
				// below differs from the input exactly when some character is not ASCII.
				byte[] bytes = dateString.getBytes(US_ASCII_CHARSET_NAME);
				if (bytes == null || bytes.length <= 0) {
					return null;
				}
				String bytesStringAsOriginalString = new String(bytes, US_ASCII_CHARSET_NAME);
				if (!dateString.equals(bytesStringAsOriginalString)) {
					return null;
				}
			} catch (UnsupportedEncodingException e) {
				return null;
			}

			// ===========================================
			// Match against basic HTTP date pattern
			// ===========================================

			final Pattern basicDatePattern = Pattern.compile("([a-zA-Z]+):[ ]+([a-zA-Z]+)[ ]*,[ ]*([0-9]+)[ ]+([a-zA-Z]+)[ ]+([0-9]+)[ ]+([0-9]+)[ ]*:[ ]*([0-9]+)[ ]*:[ ]*([0-9]+)[ ]+([a-zA-Z]+)[ ]*(([\\+\\-]?)[ ]*([0-9][0-9]?)([0-9][0-9])?)?");
			if (basicDatePattern == null) {
				return null;
			}
			final Matcher basicDatePatternMatcher = basicDatePattern.matcher(dateString.trim());
			// matches() requires the whole trimmed string to fit the pattern. The group count
			// check catches a pattern edited out of step with MPatternGroups.
			if (basicDatePatternMatcher == null || !basicDatePatternMatcher.matches() || basicDatePatternMatcher.groupCount() != MPatternGroups.noOfPatternGroups()) {
				return null;
			}

			// Retrieve and store pattern groups
			final String dateRecognitionString = basicDatePatternMatcher.group(MPatternGroups.DATE_PREFIX.ordinal());
			final String weekdayAbbr3String = basicDatePatternMatcher.group(MPatternGroups.WEEKDAY.ordinal());
			final String monthDay = basicDatePatternMatcher.group(MPatternGroups.MONTHDAY.ordinal());
			final String monthAbbr3String = basicDatePatternMatcher.group(MPatternGroups.MONTH.ordinal());
			final String yearString = basicDatePatternMatcher.group(MPatternGroups.YEAR.ordinal());
			final String hourString = basicDatePatternMatcher.group(MPatternGroups.HOUR.ordinal());
			final String minutesString = basicDatePatternMatcher.group(MPatternGroups.MINUTES.ordinal());
			final String secondsString = basicDatePatternMatcher.group(MPatternGroups.SECONDS.ordinal());
			final String timeZoneStringRepresentation = basicDatePatternMatcher.group(MPatternGroups.TIMEZONE.ordinal());
			final String dayTimeOffsetDirectionString = basicDatePatternMatcher.group(MPatternGroups.TIMEZONE_OFFSET_DIRECTION.ordinal());
			final String dayTimeOffsetHoursString = basicDatePatternMatcher.group(MPatternGroups.TIMEZONE_OFFSET_HH.ordinal());
			final String dayTimeOffsetMinutesString = basicDatePatternMatcher.group(MPatternGroups.TIMEZONE_OFFSET_MM.ordinal());

			// ====================================================
			// Check if the date recognition string is "DATE".
			// ====================================================
			Locale dateLocale = Locale.US;
			// Every group except the optional offset groups must have matched; only the prefix
			// word is compared with "DATE", case-insensitively.
			if (Arrays.asList(new String[] { dateRecognitionString, weekdayAbbr3String, monthDay, monthAbbr3String, yearString, hourString, minutesString, secondsString,
					timeZoneStringRepresentation }).contains(null) || dateRecognitionString == null
					|| !HTTP_DATE_PREFIX_IN_UPPERCASE.equals(dateRecognitionString.toUpperCase(dateLocale))) {
				return null;
			}

			// ================================================
			// Look up the weekday string among the
			// weekday abbreviations
			// ================================================
			final DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(dateLocale);
			final String[] shortWeekdaysArray = dateFormatSymbols.getShortWeekdays();
			if (shortWeekdaysArray == null || shortWeekdaysArray.length <= 0) {
				return null;
			}
			int weekdayIndex = -1;
      for (String shortWeekdayString : shortWeekdaysArray) {
        weekdayIndex++;
        if (shortWeekdayString != null && weekdayAbbr3String.toUpperCase(dateLocale).equalsIgnoreCase(shortWeekdayString.toUpperCase(dateLocale))) {
          break;
        }
      }

			// ================================================
			// Check if the month day string is a
			// recognized non-negative month day number for
			// some month
			// ================================================

			int monthDayInt;
			try {
				// The pattern guarantees digits only, so this fails only on overflow, e.g.
				// "99999999999".
				monthDayInt = Integer.valueOf(monthDay);
			} catch (NumberFormatException e) {
				return null;
			}

			// ================================================
			// Check if the month string is a recognized month
			// abbreviation
			// ================================================
			final String[] shortMonthsArray = dateFormatSymbols.getShortMonths();
			if (shortMonthsArray == null || shortMonthsArray.length <= 0) {
				return null;
			}
			int monthIdx = -1;
      // When no abbreviation matches, the index is left at the last array position.
      for (String shortMonthString : shortMonthsArray) {
        monthIdx++;
        if (shortMonthString != null && monthAbbr3String.toUpperCase(dateLocale).equalsIgnoreCase(shortMonthString.toUpperCase(dateLocale))) {
          break;
        }
      }

			int year;
			int hour;
			int minutes;
			int seconds;
			try {
				// ================================================
				// Check if the year string is recognized
				// ================================================
				year = yearString.trim().length() == 2 ? TWO_DIGIT_YEAR_START + Integer.valueOf(yearString) : Integer.valueOf(yearString);

				// ================================================
				// Check if the hour string is recognized
				// ================================================
				hour = Integer.valueOf(hourString);

				// ================================================
				// Check if the minutes string is recognized
				// ================================================
				minutes = Integer.valueOf(minutesString);

				// ================================================
				// Check if the seconds string is recognized
				// ================================================
				seconds = Integer.valueOf(secondsString);
			} catch (NumberFormatException e) {
				return null;
			}

			// ================================================
			// Get the time zone for the time zone ID
			// ================================================
			final TimeZone timeZone = TimeZone.getTimeZone(timeZoneStringRepresentation);
			if (timeZone == null) {
				return null;
			}

			// ================================================
			// Specify calendar time zone, date and time
			// according to the parsed input string and
			// the above calculated values.
			// ================================================

			final Calendar calendar = new GregorianCalendar(timeZone, dateLocale);
			calendar.clear();

			int[] datePartCalendarFieldValues = new int[] { year, monthIdx, monthDayInt };
			int[] datePartCalendarFieldCodes = new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH };
			if (datePartCalendarFieldValues.length != datePartCalendarFieldCodes.length) {
				return null;
			}

			boolean allDateDimensionsInRange = true;
			// Values are checked against this calendar's actual limits and set in order; the loop
			// stops at the first out-of-range value, and the partly set calendar is then
			// discarded.
			for (int idx = 0; allDateDimensionsInRange && idx < datePartCalendarFieldCodes.length; idx++) {
				int datePartCalendarFieldValue = datePartCalendarFieldValues[idx];
				int datePartCalendarFieldCode = datePartCalendarFieldCodes[idx];
				if (datePartCalendarFieldValue < calendar.getActualMinimum(datePartCalendarFieldCode) || datePartCalendarFieldValue > calendar.getActualMaximum(datePartCalendarFieldCode)) {
					allDateDimensionsInRange = false;
				} else {
					calendar.set(datePartCalendarFieldCode, datePartCalendarFieldValue);
				}
			}

			if (!allDateDimensionsInRange) {
				return null;
			}

			int[] timePartCalendarFieldValues = new int[] { hour, minutes, seconds };
			int[] timePartCalendarFieldCodes = new int[] { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
			if (timePartCalendarFieldValues.length != timePartCalendarFieldCodes.length) {
				return null;
			}

			boolean allTimeDimensionsInRange = true;
			for (int idx = 0; allTimeDimensionsInRange && idx < timePartCalendarFieldCodes.length; idx++) {
				int timePartCalendarFieldValue = timePartCalendarFieldValues[idx];
				int timePartCalendarFieldCode = timePartCalendarFieldCodes[idx];
				// Hours must be 0 to 23 and minutes and seconds 0 to 59, so "24:00:00" is
				// rejected.
				if (timePartCalendarFieldValue < calendar.getActualMinimum(timePartCalendarFieldCode) || timePartCalendarFieldValue > calendar.getActualMaximum(timePartCalendarFieldCode)) {
					allTimeDimensionsInRange = false;
				} else {
					calendar.set(timePartCalendarFieldCode, timePartCalendarFieldValue);
				}
			}

			if (!allTimeDimensionsInRange) {
				return null;
			}

			// Without this the result would carry the milliseconds of the moment the calendar was
			// created.
			calendar.set(java.util.Calendar.MILLISECOND, 0);

			// ================================================
			// Check if the day offset direction is in
			// agreement with day offset hour and minutes
			// parts
			// ================================================

			if ((dayTimeOffsetDirectionString != null) != (dayTimeOffsetHoursString != null)) {
				return null;
			}

			final Integer dayTimeOffsetSignum;
			if (dayTimeOffsetDirectionString == null) {
				dayTimeOffsetSignum = null;
			} else {
				if (TIMEZONE_POSITIVE_OFFSET_PREFIX.equals(dayTimeOffsetDirectionString)) {
					dayTimeOffsetSignum = 1;
				} else if (TIMEZONE_NEGATIVE_OFFSET_PREFIX.equals(dayTimeOffsetDirectionString)) {
					dayTimeOffsetSignum = -1;
				} else {
					// An offset without a sign captures an empty string here, which leaves the
					// signum null and the offset positive.
					dayTimeOffsetSignum = null;
				}
			}

			final Integer dayTimeOffsetHoursInteger;
			if (dayTimeOffsetHoursString == null) {
				dayTimeOffsetHoursInteger = null;
			} else {
				// The pattern takes one or two hour digits greedily, then an optional two-digit
				// minutes part: "+0130" gives 1 h 30 min, "+5" gives 5 h, and "-130" backtracks to
				// 1 h 30 min negative.
				dayTimeOffsetHoursInteger = Integer.valueOf(dayTimeOffsetHoursString);
			}

			if (dayTimeOffsetHoursInteger != null && (dayTimeOffsetHoursInteger < 0 || dayTimeOffsetHoursInteger > 23)) {
				return null;
			}

			final Integer dayTimeOffsetMinutesInteger;
			if (dayTimeOffsetMinutesString == null) {
				dayTimeOffsetMinutesInteger = null;
			} else {
				dayTimeOffsetMinutesInteger = Integer.valueOf(dayTimeOffsetMinutesString);
			}

			if (dayTimeOffsetMinutesInteger != null && (dayTimeOffsetMinutesInteger < 0 || dayTimeOffsetMinutesInteger > 59)) {
				return null;
			}

			// Offset in milliseconds, e.g. 1 h 30 min = 3,600,000 + 1,800,000 = 5,400,000; it is 0
			// when no offset was given.
			int calendarZoneOffset = (dayTimeOffsetHoursInteger == null ? 0 : dayTimeOffsetHoursInteger * 60 * 60 * 1000) + (dayTimeOffsetMinutesInteger == null ? 0
					: dayTimeOffsetMinutesInteger * 60 * 1000);
			if (dayTimeOffsetSignum != null) {
				calendarZoneOffset *= dayTimeOffsetSignum;
			}

			// GregorianCalendar allows offsets from -13 h to +14 h, so "+2359" (86,340,000 ms) is
			// rejected even though its parts are in range.
			if (calendarZoneOffset < calendar.getActualMinimum(Calendar.ZONE_OFFSET) || calendarZoneOffset > calendar.getActualMaximum(Calendar.ZONE_OFFSET)) {
				return null;
			}

			// ZONE_OFFSET is set explicitly only when an offset was given, so it then takes
			// precedence over the named zone's raw offset when the time is computed.
			if (dayTimeOffsetHoursString != null) {
				calendar.set(java.util.Calendar.ZONE_OFFSET, calendarZoneOffset);
			}

			return calendar;

		}
		return null;
	}

}
