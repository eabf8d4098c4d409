/*
 * Round-trips text through the URL encoder and decoder in two charsets, builds link strings from
 * plain text, and checks that broken percent escapes are rejected.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MURLCodingTest {

	@Test
	void encodesAndDecodesNonAsciiText() throws Exception {
		// The surrogate pair is a single code point and encodes as four UTF-8 bytes, %F0%9F%98%80.
		// '.' and '*' stay as they are, and a space becomes +.
		final String text = "Grüße a+b/c?d=é&x \uD83D\uDE00.*";
		final String encoded = MURLEncoder.encode(text, "UTF-8");
		assertEquals("Gr%C3%BC%C3%9Fe+a%2Bb%2Fc%3Fd%3D%C3%A9%26x+%F0%9F%98%80.*", encoded);
		assertEquals(text, MURLDecoder.decode(encoded, "UTF-8"));
		// In ISO-8859-1 each é is the single byte %E9, while t, being ASCII, stays.
		assertEquals("%E9t%E9", MURLEncoder.encode("été", "ISO-8859-1"));
		assertEquals("été", MURLDecoder.decode("%E9t%E9", "ISO-8859-1"));
	}

	@Test
	void makesUrlStringsOfWebAndMailAddresses() throws Exception {
		assertEquals("http://www.example.com/a", MURLUtil.createURLString("www.example.com/a"));
		assertEquals("mailto:anna@example.com", MURLUtil.createURLString("anna@example.com"));
		// Text that looks like neither a web nor a mail address gives an empty string, not null.
		assertEquals("", MURLUtil.createURLString("no url here"));
		// This encoder differs from MURLEncoder: a space becomes %20, and even '.' is escaped as
		// %2E.
		assertEquals("a%20b%2Ec%C3%A6", MURLUtil.URLEncodeString("a b.c\u00e6"));
	}

	@Test
	void decoderRejectsBrokenEscapes() {
		// A truncated escape and an escape with non-hex digits both throw instead of passing
		// through.
		assertThrows(IllegalArgumentException.class, () -> MURLDecoder.decode("a%4", "UTF-8"));
		assertThrows(IllegalArgumentException.class, () -> MURLDecoder.decode("a%zz", "UTF-8"));
	}
}
