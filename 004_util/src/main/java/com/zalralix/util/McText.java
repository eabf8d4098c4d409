package com.zalralix.util;

import com.zalralix.util.text.internal.McPlainText;

/**
 * Plain texts used as given, and the shared empty and undefined texts.
 */
public final class McText {

	private McText() {}

	public static MiText text(final String text) {
		return McPlainText.create(text);
	}

	/**
	 * The one shared empty text, so it may be compared with ==.
	 */
	public static MiText empty() {
		return McPlainText.empty();
	}

	/**
	 * The one shared undefined text, so it may be compared with ==.
	 */
	public static MiText undefined() {
		return McPlainText.undefined();
	}
}
