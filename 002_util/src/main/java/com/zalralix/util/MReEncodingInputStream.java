/*
 * Converts a byte stream from one character encoding to another. read() decodes up to 200
 * characters at a time in the input encoding, normalizes and re-encodes them in the server
 * encoding through MStringUtil.normalizeAndGetBytes, and then hands out the resulting bytes one at
 * a time from a buffer. Closing it closes the reader and, with it, the wrapped input stream.
 */
package com.zalralix.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.CharBuffer;

public class MReEncodingInputStream extends InputStream {
	private final InputStreamReader reader;
	private ByteArrayInputStream buffer; // Re-encoded bytes not yet returned by read()
	private final String serverEncoding;
	private static final int bufSize = 200;

	public MReEncodingInputStream(final InputStream inputStream, final String inputEncoding, final String serverEncoding) throws IOException {
		reader = new InputStreamReader(inputStream, inputEncoding);
		this.serverEncoding = serverEncoding;
		buffer = null;
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	@Override
	public int read() throws IOException {
		if (buffer != null) {
			final int c = buffer.read();
			if (c != -1) {
				return c;
			}
			buffer = null;
		}
		final CharBuffer targetBuffer = CharBuffer.allocate(bufSize);
		final int size = reader.read(targetBuffer);
		if (size > 0) {
			targetBuffer.rewind();
			// After rewind the limit is still the full capacity, so a short read of, say, 50
			// characters must set the limit to 50, or toString would include 150 unfilled
			// characters.
			if (size < bufSize) {
				targetBuffer.limit(size);
			}
			final byte[] bytes = MStringUtil.normalizeAndGetBytes(targetBuffer.toString(), serverEncoding);
			buffer = new ByteArrayInputStream(bytes);
			return read();
		}
		return -1;
	}
}
