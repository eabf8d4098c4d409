/*
 * Checks MInfoList's parsing of tab-separated lines into declared entries, and MByteSerializer's
 * hex conversion in both directions.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class MInfoListAndBytesTest {

	/**
	 * Each newEntry registers under its key in the list's entries, so A and B are the keys parse
	 * can fill.
	 */
	private static final class TwoEntries extends MInfoList {
		final InfoListEntry a = InfoListEntry.newEntry("A", this.entries);
		final InfoListEntry b = InfoListEntry.newEntry("B", this.entries);
	}

	@Test
	void parsesTabLinesAndChecksEntriesWhenStrict() throws Exception {
		final TwoEntries list = new TwoEntries();
		// Keys and values are trimmed, and the unknown key is skipped even in strict mode.
		MInfoList.parse(new StringReader(" A \t 1 \nUnknown\tx\nB\t2\n"), list, true);
		assertEquals("1", list.a.getValue());
		assertEquals("2", list.b.getValue());

		// Strict mode rejects input that leaves B unset. A last line without a newline, or a line
		// with a second tab, fails even when not strict.
		assertThrows(MParserException.class, () -> MInfoList.parse(new StringReader("A\t1\n"), new TwoEntries(), true));
		assertThrows(MParserException.class, () -> MInfoList.parse(new StringReader("A\t1"), new TwoEntries(), false));
		assertThrows(MParserException.class, () -> MInfoList.parse(new StringReader("A\t1\t2\n"), new TwoEntries(), false));
	}

	@Test
	void convertsBytesToHexAndBack() throws Exception {
		final byte[] bytes = { 0, 15, -1, 127, -128 };
		// Each byte becomes two lower-case hex digits, with negative bytes shown unsigned: -1
		// gives ff and -128 gives 80.
		assertEquals("000fff7f80", MByteSerializer.convertBytesToString(bytes));
		assertArrayEquals(bytes, MByteSerializer.convertStringToBytes("000FFF7f80"));
		// Either case is accepted when reading, but an odd-length string such as "abc" throws
		// IOException.
		assertThrows(IOException.class, () -> MByteSerializer.convertStringToBytes("abc"));
	}
}
