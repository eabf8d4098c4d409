/*
 * Tests byte stream filters: line-end normalising input, ASCII-escaping output with platform line
 * separators, re-encoding between charsets, URL-encoding output, and a size-bounded buffer that
 * trims on a background writer thread. The after-each step interrupts every thread with that
 * writer's name so none outlives a test.
 */
package com.zalralix.util;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MStreamFiltersTest {

	/**
	 * Expected output uses the platform line separator, because the ASCII stream writes it for
	 * each line end.
	 */
	private static final String SEP = System.lineSeparator();

	@AfterEach
	void stopTruncatingWriters() {
		for (final Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("MTruncatingByteArrayOutputStream.writer")) {
				t.interrupt();
			}
		}
	}

	@Test
	void filtersRewriteTheBytes() throws Exception {
		// CRLF and a lone CR both become LF, including a CR at the very end of the input with no
		// byte after it.
		assertArrayEquals("a\nb\nc\n\n".getBytes(US_ASCII),
			MIOUtils.toByteArray(new MFixCRLFInputStream(new ByteArrayInputStream("a\r\nb\rc\n\r".getBytes(US_ASCII)))));

		final ByteArrayOutputStream ascii = new ByteArrayOutputStream();
		// Backslash is doubled and tab passes through. Bytes outside printable ASCII become a
		// backslash and two hex digits, so 0xE9 becomes \E9 and 1 becomes \01. CRLF and LF each
		// become one line separator.
		new MASCIIOutputStream(ascii).write(new byte[] { 'a', '\\', '\t', (byte)0xE9, 1, '\r', '\n', 'z', '\n' });
		assertEquals("a\\\\\t\\E9\\01" + SEP + "z" + SEP, ascii.toString(US_ASCII));

		final byte[] latin1 = "Grüße, café".getBytes(ISO_8859_1);
		// Latin-1 input of one byte per letter comes out as UTF-8, where ü, ß and é each take two
		// bytes.
		assertArrayEquals("Grüße, café".getBytes(UTF_8), MIOUtils.toByteArray(new MReEncodingInputStream(new ByteArrayInputStream(latin1), "ISO-8859-1", "UTF-8")));

		final ByteArrayOutputStream url = new ByteArrayOutputStream();
		final MURLOutputStream urlOut = new MURLOutputStream(url, "UTF-8");
		urlOut.printRaw("q=");
		// printRaw writes its text as is, while print URL-encodes it in UTF-8. A space becomes +,
		// a slash %2F, é %C3%A9, and * stays.
		urlOut.print("a b/é*");
		assertEquals("q=a+b%2F%C3%A9*", url.toString(US_ASCII));
	}

	@Test
	void asciiLineBreaksAcrossWrites() throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final MASCIIOutputStream out = new MASCIIOutputStream(bytes);
		// A CR at the end of one write and an LF at the start of the next still form a single
		// break. A CR followed by another byte counts as a break of its own, so three separators
		// result.
		out.write('\r');
		out.write(new byte[] { '\n', 'x' });
		out.write('\r');
		out.write(new byte[] { 'y', 'z' });
		out.write('\n');
		assertEquals(SEP + "x" + SEP + "yz" + SEP, bytes.toString(US_ASCII));
	}

	/**
	 * Polls every 5 ms for up to 10 s, because the trimming happens on another thread. The final
	 * assert reports the last value if it never matched.
	 */
	private static void awaitEquals(final String expected, final Supplier<String> actual) throws InterruptedException {
		final long end = System.currentTimeMillis() + 10000;
		while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		assertEquals(expected, actual.get());
	}

	@Test
	void truncatingBufferKeepsTheLastBytes() throws Exception {
		// The tails show that trimming does not cut to exactly the limit of 4. Ten bytes keep 8,
		// two more give 10 with no cut, and three more cut back to the last 5.
		final MTruncatingByteArrayOutputStream out = new MTruncatingByteArrayOutputStream(4);
		out.write("0123456789".getBytes(US_ASCII));
		awaitEquals("23456789", out::toString);
		out.write("ab".getBytes(US_ASCII));
		awaitEquals("23456789ab", out::toString);
		out.write("cde".getBytes(US_ASCII));
		awaitEquals("abcde", out::toString);
	}
}
