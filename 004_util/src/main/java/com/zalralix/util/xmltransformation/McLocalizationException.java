/*
 * Checked exception carrying a message and, when known, the column, line and partial document
 * text; the message-only constructor sets all three to null.
 */
package com.zalralix.util.xmltransformation;

public final class McLocalizationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * These are boxed Integers so that null can mean that no position was given, and the getters
	 * may therefore return null.
	 */
	private final Integer columnNumber;
	private final Integer lineNumber;
	private final String partialDocument;

	public McLocalizationException(String message) {
		super(message);
		columnNumber = null;
		lineNumber = null;
		partialDocument = null;
	}

	public McLocalizationException(String message, int columnNumber, int lineNumber, String partialDocument) {
		super(message);
		this.columnNumber = columnNumber;
		this.lineNumber = lineNumber;
		this.partialDocument = partialDocument;
	}

	public Integer getColumnNumber() {
		return columnNumber;
	}

	public Integer getLineNumber() {
		return lineNumber;
	}

	public String getPartialDocument() {
		return partialDocument;
	}
}
