/*
 * Reader over a BufferedReader that copies every character it hands out into buffer. Parse errors
 * can then quote the input read so far through getLastLines, which passes the buffer to
 * LineBuffer.
 */
package com.zalralix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class MParserReader extends Reader {
	public MParserReader(final Reader reader) {
		this.reader = new BufferedReader(reader);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	@Override
	public int read() throws IOException {
		final int ch = reader.read();
		// The end-of-input value -1 is not recorded.
		if (ch >= 0) {
			buffer.append((char) ch);
		}
		return ch;
	}

	@Override
	public int read(final char[] cbuf) throws IOException {
		final int len = reader.read(cbuf);
		if (len > 0) {
			buffer.append(cbuf, 0, len);
		}
		return len;
	}

	@Override
	public int read(final char[] cbuf, final int off, final int len) throws IOException {
		final int size = reader.read(cbuf, off, len);
		if (size > 0) {
			buffer.append(cbuf, off, size);
		}
		return size;
	}

	public String getLastLines(final int maxLines) {
		return getLastLines("Line", maxLines);
	}

	public String getLastLines(final String lineName, final int maxLines) {
		return new LineBuffer(buffer).getLastLines(lineName, maxLines);
	}

	private final Reader reader;

	/**
	 * Holds all input read so far; 64 * 1024 is only its starting capacity.
	 */
	protected final StringBuilder buffer = new StringBuilder(64 * 1024);
}
