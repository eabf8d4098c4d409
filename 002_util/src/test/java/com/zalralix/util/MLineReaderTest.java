/*
 * Tests a line reader that accepts any line ending, and a parser reader that can quote the last
 * lines it has read with line numbers.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MLineReaderTest {

	@Test
	void readsLinesWithAnyLineEnd() throws Exception {
		// The input mixes CRLF, a lone CR and a lone LF, plus an empty line and a last line with
		// no ending. Each must give exactly one line, and after that readln returns null and eof
		// is true.
		final MLineReader reader = new MLineReader(new StringReader("a\r\nb\rc\n\nlast"));
		final List<String> lines = new ArrayList<String>();
		for (String line = reader.readln(); line != null; line = reader.readln()) {
			lines.add(line);
		}
		assertEquals(List.of("a", "b", "c", "", "last"), lines);
		assertTrue(reader.eof());
		assertNull(reader.readln());
	}

	@Test
	void parserReaderQuotesTheLastLines() throws Exception {
		final StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 10; i++) {
			text.append("line").append(i).append('\n');
		}
		// Ten terminated lines followed by an unterminated "open" make eleven lines in all.
		final MParserReader reader = new MParserReader(new StringReader(text + "open"));
		final char[] chars = new char[200];
		while (reader.read(chars, 0, chars.length) > 0) {
			// read everything
		}
		final String last = reader.getLastLines("L", 99);
		assertTrue(last.startsWith("\nL 4: line4\n") && last.endsWith("\nL 10: line10\nL 11: open\n"), last);
		assertEquals("\nLine 1: line1\nLine 2: line2\n", reader.getLastLines(2));
	}
}
