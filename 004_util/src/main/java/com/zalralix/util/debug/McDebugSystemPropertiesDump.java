/*
 * Builds a text dump of the JVM system properties for debug output. It writes a heading, then one
 * indented "name = 'value'" line per property in key order, then a blank line. An
 * McDebugStringWriter holds the indentation settings and collects the text, and it is closed in
 * the finally block after its string has been taken.
 */
package com.zalralix.util.debug;

import static com.zalralix.util.debug.McDebugFormattingUtil.escapeNewLine;
import static com.zalralix.util.debug.McDebugFormattingUtil.indentNewLines;

import com.zalralix.util.debug.McDebugFormattingUtil.McDebugStringWriter;

import java.util.Iterator;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

public class McDebugSystemPropertiesDump {

	public static String getSystemProperties(final String indentation, final String indentationDelta, final int indentationLevel) {
		@SuppressWarnings("resource")
		final McDebugStringWriter dsw = new McDebugStringWriter(indentation, indentationDelta, indentationLevel);
		try {
			dsw.appendLine("System properties:");
			dsw.appendLine("------------------");
			final Properties systemProperties = System.getProperties();
			// Copying the keys into a TreeSet lists them in natural (alphabetical) order, so dumps
			// from different runs line up.
			final SortedSet<?> sortedSystemPropertyName = new TreeSet<Object>(systemProperties.keySet());
			final Iterator<?> systemPropertyNameIterator = sortedSystemPropertyName.iterator();
			while (systemPropertyNameIterator.hasNext()) {
				final String systemPropertyName = (String)systemPropertyNameIterator.next();
				// The line separator's value is itself a newline, so it is escaped to stay on one
				// line. Other values have any embedded newlines indented at the writer's level
				// plus two, so continuation lines sit below the property line.
				final String systemPropertyValue = systemPropertyName.equals("line.separator") ? escapeNewLine(systemProperties.getProperty(systemPropertyName)) :
						indentNewLines(systemProperties.getProperty(systemPropertyName), indentation, indentationDelta, indentationLevel + 2);
				dsw.indent().appendLine(systemPropertyName + " = '" + systemPropertyValue + "'");
			}
			dsw.appendLine();
			return dsw.toString();
		} finally {
			dsw.close();
		}
	}

}
