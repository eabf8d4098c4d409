/*
 * Parses line-based configuration text into a map from dotted keys to string values. read skips
 * blank lines and lines starting with // or #, and stores each key=value pair. A line ending in {
 * opens a block whose name prefixes the keys inside it, and a lone } closes that block. getMap
 * reads a stream as text and passes it to read. Any other line, or a } with no open block, raises
 * an McError that gives the one-based line number.
 */
package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.InputStream;
import java.util.Stack;

public final class McReadConfigurationFile {
	private static final String[] commentMarkers = { "//", "#" };

	private McReadConfigurationFile() {
	}

	public static MiMap<String, String> getMap(final InputStream inputStream) {
		return read(McFileUtil.readTextFileFromStream(inputStream));
	}

	public static MiMap<String, String> read(final String text) {
		final String[] lines = text.split("\n");

		final MiMap<String, String> map = McTypeSafe.createHashMap();
		final Stack<String> prefixes = new Stack<>();
		for (int i = 0; i < lines.length; i++) {
			final String line = lines[i];

			// Trimming also removes a trailing \r from CRLF text, because split cuts only at \n.
			final String trimmedLine = line.trim();
			if (ignoreLine(trimmedLine)) {
				continue;
			}

			final int keySeparatorIndex = trimmedLine.indexOf('=');
			// The '=' test runs before the '{' test, so a line such as "a={" is stored as a value.
			// Index 0 is excluded, so a line like "=v" ends in the missing '=' error.
			if (keySeparatorIndex > 0) {
				// Only the innermost block name is used, so a { b { x=1 } } gives the key "b.x",
				// not "a.b.x".
				final String prefix = prefixes.isEmpty() ? "" : (prefixes.peek() + ".");
				final String key = prefix + trimmedLine.substring(0, keySeparatorIndex).trim();
				final String value = trimmedLine.substring(keySeparatorIndex + 1).trim();
				map.put(key, value);
			} else if (trimmedLine.endsWith("{")) {
				final String prefix = trimmedLine.substring(0, trimmedLine.indexOf('{')).trim();
				prefixes.push(prefix);
			} else if (trimmedLine.equals("}")) {
				if (prefixes.isEmpty()) {
					throw error("Unmatched '}'", i, trimmedLine);
				} else {
					prefixes.pop();
					continue;
				}
			} else {
				throw error("Missing '='", i, trimmedLine);
			}
		}
		return map;
	}

	private static McError error(final String message, final int i, final String line) {
		return McError.create(String.format("Error reading configuration. %s at line %d: <%s>", message, i + 1, MStringUtil.escapeUnprintable(line.getBytes())));
	}

	private static boolean ignoreLine(final String trimmedLine) {
		if (trimmedLine.isEmpty()) {
			return true;
		} else if (isComment(trimmedLine)) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isComment(final String trimmedLine) {
		for (final String commentMarker : commentMarkers) {
			if (trimmedLine.startsWith(commentMarker)) {
				return true;
			}
		}
		return false;
	}
}
