/*
 * Checks MStringUtil's URL argument building, Unicode normalization, case conversion, number
 * formatting and small string helpers.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;

import org.junit.jupiter.api.Test;

class MStringUtilTest {

	@Test
	void buildsUrlArguments() throws Exception {
		// The argument is added with & after an existing query and with ? otherwise. It is
		// form-encoded, so a space becomes + and æ becomes %C3%A6 in UTF-8.
		assertEquals("http://h/p?a=1&name=b+c", MStringUtil.addArgToURL("http://h/p?a=1", "name", "b c", "UTF-8"));
		assertEquals(new URL("http://h/p?x=%C3%A6"), MStringUtil.addArgToURL(new URL("http://h/p"), "x", "\u00e6", "UTF-8"));
	}

	@Test
	void normalizesThroughTheLoadedStringUtil() throws Exception {
		// A plus a combining ring composes to å, which takes two UTF-8 bytes.
		assertEquals("\u00e5", MStringUtil.normalize("a\u030a"));
		assertArrayEquals(new byte[] { (byte) 0xc3, (byte) 0xa5 }, MStringUtil.normalizeAndGetBytes("a\u030a", "UTF-8"));
	}

	@Test
	void casesFormatsAndMeasures() {
		assertEquals("\u00c6BLE", MStringUtil.cachedToDanishUpperCase("\u00e6ble"));
		assertEquals("abc", MStringUtil.cachedToLowerCase("ABC"));
		// 1234.5 with 2 decimals, ',' as decimal sign and '.' grouping every 3 digits gives
		// 1.234,50.
		assertEquals("1.234,50", MStringUtil.formatDecimal(1234.5, 2, ',', '.', 3, true));
		assertEquals(3, MStringUtil.LevenshteinDistance("kitten", "sitting"));
		assertTrue(MStringUtil.isStringEmpty("  "));
		// The quote characters are dropped, leaving xyz.
		assertEquals("xyz", MStringUtil.expandString("\"x\"y\"z\"", '"'));
	}
}
