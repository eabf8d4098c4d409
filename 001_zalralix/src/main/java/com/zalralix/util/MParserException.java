/*
 * Checked exception whose message describes input that failed to parse.
 */
package com.zalralix.util;

public class MParserException extends Exception {
	public MParserException(final String message) {
		super(message);
	}
}
