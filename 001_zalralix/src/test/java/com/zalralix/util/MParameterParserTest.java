/*
 * Checks how MParameterParser turns a comma-separated list of key=value pairs into a map.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class MParameterParserTest {

	@Test
	void parsesPairsTrimmedAndLastValueWins() throws Exception {
		final Map<String, String> pairs = MParameterParser.parseKeyValuePairs(" REALM = kdc.example:88 ,b=2,b=3");
		// Keys and values are trimmed and a repeated key keeps its last value, so b ends as 3.
		assertEquals(Map.of("REALM", "kdc.example:88", "b", "3"), pairs);
		// Null input gives null rather than an empty map.
		assertNull(MParameterParser.parseKeyValuePairs(null));
	}

	@Test
	void rejectsEmptyAndHalfPairs() {
		// Empty input, an empty value, a second '=' or a blank key each throw MParserException.
		assertThrows(MParserException.class, () -> MParameterParser.parseKeyValuePairs(""));
		assertThrows(MParserException.class, () -> MParameterParser.parseKeyValuePairs("a=1,b="));
		assertThrows(MParserException.class, () -> MParameterParser.parseKeyValuePairs("a=b=c"));
		assertThrows(MParserException.class, () -> MParameterParser.parseKeyValuePairs(" =1"));
	}
}
