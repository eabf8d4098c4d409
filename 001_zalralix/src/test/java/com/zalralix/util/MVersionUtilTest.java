/*
 * Checks that MVersionUtil compares version strings segment by segment as numbers.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MVersionUtilTest {

	@Test
	void comparesSegmentsAsNumbers() throws Exception {
		// Numeric segments put 1.9 below 1.10 and a version above its own prefix, and make 1.02
		// equal to 1.2.
		assertTrue(MVersionUtil.versionLT("1.9", "1.10"));
		assertTrue(MVersionUtil.versionGT("12.5.6", "12.5"));
		assertTrue(MVersionUtil.versionEquals("1.02", "1.2"));
		// Underscore segments count too: _20 beats _7.
		assertTrue(MVersionUtil.versionGE("1.6.0_20", "1.6.0_7"));
		// The last argument limits the comparison to two segments, so 1.2.3 equals 1.2.4.
		assertEquals(0, MVersionUtil.compareVersions("1.2.3", "1.2.4", 2));
	}

	@Test
	void rejectsSegmentsWithoutDigits() {
		// A segment without digits throws MVersionStringException.
		assertThrows(MVersionStringException.class, () -> MVersionUtil.versionLE("1.x", "1.0"));
		assertFalse(MVersionUtil.isValidReleaseVersion("._"));
	}
}
