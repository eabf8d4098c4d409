/*
 * Reader wrapper that buffers its source and appends every character read to an in-memory copy.
 * After a parse failure, getLastLines can then show numbered source lines ending at a given line.
 * Each getLastLines call splits that whole copy into lines again from the start.
 */
package com.zalralix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for {@link Reader} that provides functionality for receiving the data read from the underlying reader.
 *
 */
public class MParserReader extends Reader {

	private final Reader reader;

	public MParserReader(final Reader reader) {
		this.reader = new BufferedReader(reader);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	/**
	 * The -1 end-of-stream result is not recorded.
	 */
	@Override
	public int read() throws IOException {
		final int result = reader.read();
		if (result >= 0) {
			buffer.append((char) result);
		}
		return result;
	}

	@Override
	public int read(final char[] cbuf) throws IOException {
		final int amount = reader.read(cbuf);
		if (amount > 0) {
			buffer.append(cbuf, 0, amount);
		}
		return amount;
	}

	@Override
	public int read(final char[] cbuf, final int off, final int len) throws IOException {
		final int amount = reader.read(cbuf, off, len);
		if (amount > 0) {
			buffer.append(cbuf, off, amount);
		}
		return amount;
	}

	public String getLastLines(final int lastLine) {
		return getLastLines("Line", lastLine);
	}

	public String getLastLines(final String prefix, final int lastLine) {
		return new LineBuffer(buffer).getLastLines(prefix, lastLine);
	}

	protected static class LineBuffer {

		LineBuffer(final StringBuilder sb) {
			final int length = sb.length();
			for (int i = 0; i < length; ++i) {
				parseChar(sb.charAt(i));
			}
		}

		public String getLastLines(final String prefix, int lastLine) {
			int no = lineCount;
			if (currentLine.length() > 0) {
				lines.add(currentLine);
				no = no + 1;
			}
			if (lastLine > no) {
				lastLine = no;
			}
			int firstLine = lastLine - NoOfLinesToShow + 1;
			if (firstLine < 1) {
				firstLine = 1;
			}

			final StringBuilder sb = new StringBuilder();
			sb.append('\n');
			for (int i = firstLine; i <= lastLine; ++i) {
				sb.append(prefix).append(' ').append(i).append(": ").append(lines.get(i - 1)).append('\n');
			}
			return sb.toString();
		}

		private boolean lastWasCR = false;
		private static final int NoOfLinesToShow = 8;

		/**
		 * Treats "\r\n", a lone "\r" and a lone "\n" each as one line break. For "a\r\nb", the CR
		 * ends line "a", the LF is ignored, and then "b" starts.
		 */
		private void parseChar(final char c) {
			if (c == '\n' && lastWasCR) {
				lastWasCR = false;
			} else if (c == '\n' || c == '\r') {
				lines.add(currentLine);
				currentLine = new StringBuilder();
				++lineCount;
				lastWasCR = (c == '\r');
			} else {
				currentLine.append(c);
				lastWasCR = false;
			}
		}

		private final List<StringBuilder> lines = new ArrayList<StringBuilder>();
		private int lineCount = 0;
		private StringBuilder currentLine = new StringBuilder();

		public int getLineCount() {
			return lineCount;
		}

		/**
		 * The index is zero-based, unlike the line numbers printed by getLastLines.
		 */
		public StringBuilder getLine(final int lineNo) {
			return lines.get(lineNo);
		}

	}

	/**
	 * Declared here but initialized before the constructor body runs, so it is ready for the first
	 * read.
	 */
	protected final StringBuilder buffer = new StringBuilder(65536);

}
