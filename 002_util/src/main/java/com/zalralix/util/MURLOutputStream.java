package com.zalralix.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 *
 * Output stream to replace all characters which are not in the dontNeedEncoding set
 * with the escape sequence % followed by two hex digits, and spaces with '+'.
 *
 */

public class MURLOutputStream extends OutputStream {

	final private OutputStream outputStream;

	static final BitSet dontNeedEncoding;

	static {
		/* The list of characters that are not encoded include
		 * the space, the four special characters '-', '_', '.', and '*'
		 * and the alphanumeric characters.
		 */
		dontNeedEncoding = new BitSet(256);
		int i;
		for (i = 'a'; i <= 'z'; i++) {
			dontNeedEncoding.set(i);
		}
		for (i = 'A'; i <= 'Z'; i++) {
			dontNeedEncoding.set(i);
		}
		for (i = '0'; i <= '9'; i++) {
			dontNeedEncoding.set(i);
		}
		dontNeedEncoding.set(' '); // '+' substitues ' '
		dontNeedEncoding.set('-');
		dontNeedEncoding.set('_');
		dontNeedEncoding.set('.');
		dontNeedEncoding.set('*');
	}

	final private String encoding;

	/**
	 * A null encoding is rejected here; the other constructor uses the platform default.
	 */
	public MURLOutputStream(final OutputStream outputStream, final String encoding) {
		if (encoding == null) {
			throw new NullPointerException("encoding");
		}
		this.encoding = encoding;
		this.outputStream = outputStream;
	}

	/** Use platform default encoding. */
	public MURLOutputStream(final OutputStream outputStream) {
		this.encoding = null;
		this.outputStream = outputStream;
	}

	// Convert digit to hex value
	private static int hexDigit(final int digit) {
		// Digits 0-15 map to '0'-'9' and 'A'-'F', e.g. 11 gives 'B'.
		return digit < 10 ? '0' + digit : 'A' + (digit - 10);
	}

	@Override
	public void write(final int b) throws IOException {
		// Only the low 8 bits reach the escape, so a value above 255 is never copied through but
		// written as the hex of its low byte.
		final char c = (char) b;
		if (dontNeedEncoding.get(c)) {
			outputStream.write(c == ' ' ? '+' : c);
		} else {
			outputStream.write('%');
			outputStream.write(hexDigit((c >> 4) & 0xF));
			outputStream.write(hexDigit(c & 0xF));
		}
	}

	private byte[] decodeString(final String s) {
		try {
			return (encoding != null)
					? MStringUtil.normalizeAndGetBytes(s, encoding)
					: s.getBytes();
		} catch (final UnsupportedEncodingException e) {
			// An unknown encoding surfaces here on the first print, not at construction.
			throw new MInternalError(e);
		}
	}

	/**
	 * write(byte[]) goes through write(int) per byte, so every byte is escaped; printRaw bypasses
	 * escaping.
	 */
	public void print(final String s) throws IOException {
		write(decodeString(s));
	}

	public void printRaw(final String s) throws IOException {
		outputStream.write(decodeString(s));
	}

	@Override
	public void close() throws IOException {
		outputStream.close();
	}

	@Override
	public void flush() throws IOException {
		outputStream.flush();
	}
}
