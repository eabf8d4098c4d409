/*
 * Tests parsing of HTTP delay values and of Date header lines into calendars. Results are compared
 * as epoch milliseconds, so the calendar's own time zone does not matter.
 */
package com.zalralix.util.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Instant;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

class MHTTPUtilsTest {

	private static long instant(final String iso) {
		return Instant.parse(iso).toEpochMilli();
	}

	@Test
	void parsesDelayAndDate() {
		// Surrounding spaces are trimmed. A negative or non-numeric value gives null.
		assertEquals(120, MHTTPUtils.parseHTTPDelay(" 120 "));
		assertNull(MHTTPUtils.parseHTTPDelay("-1"));
		assertNull(MHTTPUtils.parseHTTPDelay("soon"));

		// The whole header line is parsed, including its "Date:" name.
		final Calendar gmt = MHTTPUtils.parseHTTPDate("Date: Tue, 15 Nov 1994 08:12:31 GMT");
		assertEquals(instant("1994-11-15T08:12:31Z"), gmt.getTimeInMillis());
		// The header name matches regardless of case, and the two-digit year 94 means 1994. The
		// trailing +0130 is subtracted, so 08:12:31 minus 1 h 30 min gives 06:42:31 UTC.
		final Calendar offset = MHTTPUtils.parseHTTPDate("date: Tue, 15 Nov 94 08:12:31 GMT +0130");
		assertEquals(instant("1994-11-15T06:42:31Z"), offset.getTimeInMillis());
		// EST is five hours behind UTC, so 08:12:31 EST is 13:12:31 UTC.
		assertEquals(instant("1994-11-15T13:12:31Z"), MHTTPUtils.parseHTTPDate("Date: Tue, 15 Nov 1994 08:12:31 EST").getTimeInMillis());
	}

	@Test
	void rejectsMalformedDates() {
		// Each of these gives null instead of throwing: another header name, an unknown month, day
		// 32, hour 24, an offset of +2359, and a non-ASCII letter in the weekday.
		assertNull(MHTTPUtils.parseHTTPDate("Expires: Tue, 15 Nov 1994 08:12:31 GMT"));
		assertNull(MHTTPUtils.parseHTTPDate("Date: Tue, 15 Nox 1994 08:12:31 GMT"));
		assertNull(MHTTPUtils.parseHTTPDate("Date: Tue, 32 Nov 1994 08:12:31 GMT"));
		assertNull(MHTTPUtils.parseHTTPDate("Date: Tue, 15 Nov 1994 24:00:00 GMT"));
		assertNull(MHTTPUtils.parseHTTPDate("Date: Tue, 15 Nov 1994 08:12:31 GMT +2359"));
		assertNull(MHTTPUtils.parseHTTPDate("Date: Tüe, 15 Nov 1994 08:12:31 GMT"));
	}
}
