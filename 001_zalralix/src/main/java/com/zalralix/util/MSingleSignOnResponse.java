/*
 * Reads a sign-on response of name TAB value lines into three named entries; parsing is not
 * strict, so any entry may stay null.
 */
package com.zalralix.util;

import java.io.IOException;
import java.io.Reader;

public class MSingleSignOnResponse extends MInfoList {

	public static MSingleSignOnResponse parse(final Reader reader) throws IOException, MParserException {
		final MSingleSignOnResponse listener = new MSingleSignOnResponse();
		final boolean strict = false;
		MInfoList.parse(reader, listener, strict);
		return listener;
	}

	public String getNewUrl() {
		return newUrl.getValue();
	}

	public String getErrorMessage() {
		return errorMessage.getValue();
	}

	public int getErrorCode() {
		// A missing ErrorCode gives -1; a value that is not an integer makes Integer.parseInt
		// throw NumberFormatException.
		final String code = errorCode.getValue();
		if (code != null) {
			return Integer.parseInt(code);
		} else {
			return -1;
		}
	}

	/**
	 * These initializers run after the superclass has created entries, so each entry can register
	 * itself there.
	 */
	private final InfoListEntry errorCode = InfoListEntry.newEntry("ErrorCode", entries);
	private final InfoListEntry newUrl = InfoListEntry.newEntry("NewUrl", entries);
	private final InfoListEntry errorMessage = InfoListEntry.newEntry("ErrorMessage", entries);
}
