package com.zalralix.util.parser;

/**
 * Checked exception for parse failures. It carries only a message.
 */
public class McParserException extends Exception {
	// TODO come up with a good serial version id scheme!
	private static final long serialVersionUID = 1L;

	public McParserException(String msg) {
		super(msg);
	}
}
