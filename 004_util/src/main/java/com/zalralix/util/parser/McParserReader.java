/*
 * Wraps a reader in a BufferedReader and copies every character it returns into an in-memory
 * buffer, so that after a parse error the caller can print the source lines leading up to a given
 * line. getLastLines replays the whole buffer through a fresh MCLineBuffer, which splits the text
 * into lines and formats up to eight of them ending at the requested line number.
 */
package com.zalralix.util.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class McParserReader extends Reader
{
	private final Reader reader;

	public McParserReader(Reader reader) {
		this.reader = new BufferedReader(reader);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	@Override
	public int read() throws IOException {
		int c = reader.read();
		// End of stream (-1) is not appended to the buffer.
		if (c >= 0) {
			buffer.append((char)c);
		}
		return c;
	}

	@Override
	public int read(char[] chars) throws IOException {
		int count = reader.read(chars);
		// Only the characters actually read are kept; -1 at end of stream adds nothing.
		if (count > 0) {
			buffer.append(chars, 0, count);
		}
		return count;
	}

	@Override
	public int read(char[] chars, int offset, int length) throws IOException {
		int count = reader.read(chars, offset, length);
		if (count > 0) {
			buffer.append(chars, offset, count);
		}
		return count;
	}

	public String getLastLines(int lastLineNo) {
		return getLastLines("Line", lastLineNo);
	}

	public String getLastLines(String lineText, int lastLineNo) {
		MCLineBuffer lineBuffer = new MCLineBuffer(buffer);
		return lineBuffer.getLastLines(lineText, lastLineNo);
	}

	/**
	 * Splits buffered text into lines, where LF, CR and a CR LF pair each end one line, so
	 * "a\r\nb\nc" gives "a", "b" and an unterminated "c".
	 */
	protected static class MCLineBuffer
	{
		MCLineBuffer(StringBuffer src){
			final int size = src.length();
			for (int i=0; i<size; ++i) {
				parseChar(src.charAt(i));
			}
		}

		public String getLastLines(String lineText, int lastLineNo) {
			// Compensate for the off-by-one Line No counting
			int noOfLines = lineCount;
			// An unterminated last line counts as a line here; the reader builds a new
			// MCLineBuffer for each call, so repeated calls do not add it twice.
			if (currentLine.length() > 0) {
				// When we are asked to show lines we may have a last line with content as well.
				// Then we get a LineCount we dont want
				// TODO consider if we really when not in buffer?? At the moment we are careless with buffering transactions
				lines.add(currentLine);
				noOfLines++;
			}
			int adjustedLastLineNo = lastLineNo ;
			if (adjustedLastLineNo > noOfLines) {
				adjustedLastLineNo = noOfLines;
			}
			int firstLineNo = adjustedLastLineNo - NO_OF_LINES_TO_SHOW +1;
			if (firstLineNo < 1) {
				firstLineNo = 1;
			}
			StringBuilder result = new StringBuilder();
			result.append('\n');
			for (int lineNo=firstLineNo; lineNo<=adjustedLastLineNo; lineNo++) {
				StringBuffer str = lines.get(lineNo-1);
				result.append(lineText).append(' ').append(lineNo).append(": ").append(str).append('\n');
			}
			return result.toString();
		}

		private boolean lastWasCR = false;
		private static final int NO_OF_LINES_TO_SHOW = 8;
		private void parseChar(char ch) {
			// The LF of a CR LF pair was already counted when the CR ended the line.
			if ((ch=='\n') && lastWasCR) {
				lastWasCR = false;
				return;
			}
			if (ch != '\n' && ch != '\r') {
				currentLine.append(ch);
				lastWasCR = false;
			} else {
				lines.add(currentLine);
				currentLine = new StringBuffer();
				lineCount++;
				lastWasCR = (ch=='\r');
			}
		}

		private final List<StringBuffer> lines = new ArrayList<StringBuffer>();
		private int lineCount = 0;
		private StringBuffer currentLine = new StringBuffer();

		public int getLineCount() {
			return lineCount;
		}

		public StringBuffer getLine(int i) {
			return lines.get(i);
		}
	}

	private final StringBuffer buffer = new StringBuffer(65536);
}
