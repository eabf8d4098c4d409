package com.zalralix.util;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: Useful for receiving name value pairs for a predefined set of entries.
 */
public abstract class MInfoList {
	/**
	 * The name is fixed at construction. The value stays null until parsing sets it, and
	 * checkEntries treats null as missing.
	 */
	protected static class InfoListEntry {
		private String name;

		String getName() {
			return name;
		}

		private String value = null;

		public String getValue() {
			return value;
		}

		void setValue(final String value) {
			this.value = value;
		}

		private InfoListEntry(final String name) {
			this.name = name;
		}

		/**
		 * Appends to the given list, so the list order is the order of creation. setEntryValue
		 * stops at the first match, so with duplicate names only the first entry ever gets a
		 * value.
		 */
		public static InfoListEntry newEntry(final String name, final List<InfoListEntry> entries) {
			final InfoListEntry entry = new InfoListEntry(name);
			entries.add(entry);
			return entry;
		}

		public static InfoListEntry newEntry(final String name, final List<InfoListEntry> entries, final String value) {
			final InfoListEntry entry = newEntry(name, entries);
			entry.setValue(value);
			return entry;
		}

	}

	protected final List<InfoListEntry> entries = new ArrayList<InfoListEntry>();

	// sets the value of the first entry with the given name, unknown names are ignored
	private void setEntryValue(final String name, final String value) {
		// Name and value are both trimmed, so " NewUrl " matches "NewUrl" and the stored value has
		// no surrounding blanks. Unknown names are dropped without error.
		final String localName = name.trim();
		final String localValue = value.trim();
		for (int i = 0, n = entries.size(); i < n; i++) {
			final InfoListEntry entry = entries.get(i);
			if (entry.getName().equals(localName)) {
				entry.setValue(localValue);
				break;
			}
		}
	}

	private void checkEntries() throws MParserException {
		for (int i = 0, n = entries.size(); i < n; i++) {
			final InfoListEntry entry = entries.get(i);
			if (entry.getValue() == null) {
				throw new MParserException("Missing list information: " + entry.getName());
			}
		}
	}

	private static final int EOF = -1;
	private static final int NL = '\n';
	private static final int TAB = '\t';

	// parses lines of the form name TAB value NL; in strict mode every entry must have a value
	public static void parse(final Reader reader, final MInfoList infoList, final boolean strict)
			throws IOException, MParserException {

		final MParserReader parserReader = new MParserReader(reader);

		// Line numbers are 1-based and appear in error messages. The same number is passed to
		// getLastLines as the count of lines to quote.
		int currentLine = 1;
		while (true) {
			String name = null;
			String value = null;

			int fieldNumber = 0;
			final String[] fields = new String[2];

			boolean done = false;
			while (!done) {
				final StringBuilder fieldBuilder = new StringBuilder();

				for (boolean endOfField = false; !endOfField;) {
					final int ch = parserReader.read();
					// End of input is accepted only at the start of a line. "a\tb" with no final
					// newline is rejected.
					if (ch == EOF) {
						if (fieldNumber > 0 || fieldBuilder.length() > 0) {
							// last field not terminated by TAB or NL
							throw new MParserException("The last line (" + currentLine
									+ ") is not terminated by a newline."
									+ parserReader.getLastLines(currentLine));
						} else {
							// end of input
							if (strict) {
								// The strict check runs only on a clean end of input. Unmatched
								// names never cause it to fail.
								infoList.checkEntries();
							}
							return;
						}

					} else if ((ch != NL) && (ch != TAB)) {
						// no delimiter (append this char to the current field)
						fieldBuilder.append((char) ch);

					} else {
						// field delimiter
						endOfField = true;
						final String field = fieldBuilder.toString();
						// The index never passes 1: a second TAB on a line throws below, and a
						// newline resets the array.
						fields[fieldNumber++] = field;

						if (ch == TAB) {
							if (fieldNumber >= 2) {
								// illegal end of field, more than 2 fields
								throw new MParserException(
										"Line " + currentLine + " contains more than " + 2
												+ " fields." + parserReader.getLastLines(currentLine));
							}

						} else {

							// end of line
							if (fieldNumber == 1 && fields[0].length() == 0) {
								// empty line
								done = true;
								// Only a bare newline counts as an empty line. "\t\n" yields two
								// empty fields and sets the entry named "" to "".
								currentLine++;
								continue;
							}

							if (fieldNumber >= 2) {
								// correct terminated line
								name = fields[0];
								value = fields[1];
								// An empty value ("a\t\n") still counts as present, so it
								// satisfies the strict check.
								infoList.setEntryValue(name, value);

							} else {
								// illegal end of line
								throw new MParserException("Line " + currentLine + " contains only "
										+ fieldNumber + " fields. " + 2 + " fields were expected."
										+ parserReader.getLastLines(currentLine));
							}

							done = true;
							currentLine++;
						}

					}
				}

			}
		}

	}

}
