/*
 * Provides static accessors for server-side bundle texts, built by a factory that takes the single
 * enum constant as its bundle owner.
 */
package com.zalralix.util.messages;

import com.zalralix.util.MiText;
import com.zalralix.util.text.McTextFactory;
import com.zalralix.util.text.MiBundleText;
import com.zalralix.util.text.MiTextFactory;

public enum McUtilTextServer implements MiBundleText {
	INSTANCE;

	private final static MiTextFactory.MiLocalize textFactory = McTextFactory.bundle(INSTANCE);

	public static MiText contactAdministrator(final MiText text) {
		// The given text is turned into a string when this method is called, so it enters the
		// message as fixed text.
		return textFactory.term("ContactAdministrator", text.asString());
	}

	public static MiText stringExceedsMaxLengthError(final String str, final int strLength, // NOPMD - reduce numbers of parameters
			final int maxLength) {
		// The lengths are passed as decimal strings.
		return textFactory.term("StringExceedsMaxLengthError", str, String.valueOf(strLength),
				String.valueOf(maxLength));
	}

	public static MiText stringContainsUnsupportedUnicodeCharacters(final String str) {
		return textFactory.term("StringContainsUnsupportedUnicodeCharactersError", str);
	}

}
