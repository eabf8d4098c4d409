/*
 * MParserException subtype that adds nothing beyond a message-only constructor.
 */
package com.zalralix.util;

public class MScreenLayoutParserException extends MParserException {

	public MScreenLayoutParserException(String msg) {
		super(msg);
	}
}
