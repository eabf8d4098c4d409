/*
 * Splits a string on commas, then each piece on equals signs, and returns the trimmed key/value
 * pairs in a HashMap.
 */
package com.zalralix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Simple parser for comma separated key=value pairs.
 * </p>
 */

public class MParameterParser {

	public static Map<String, String> parseKeyValuePairs(final String record) throws MParserException {
		Map<String, String> result = null;

		if (record != null) {
			result = new HashMap<String, String>();

			// A null record gives null, not an empty map; "a=1, b = 2" gives a=1 and b=2, "a=b=c"
			// throws with that piece as message, and a repeated key keeps its last value.
			final String[] pairs = record.split(",");
			for (int i = 0; i < pairs.length; i++) {
				final String[] pair = pairs[i].split("=");
				if (pair.length != 2) {
					throw new MParserException(pairs[i]);
				}
				final String key = pair[0].trim();
				final String value = pair[1].trim();
				if ((key.length() == 0) || (value.length() == 0)) {
					throw new MParserException(pairs[i]);
				}
				result.put(key, value);
			}
		}

		return result;
	}
}
