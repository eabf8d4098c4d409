package com.zalralix.util.messages;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.util.Locale;

/**
 * Looks up translations of English text keys.
 */
public interface MiDictionary {

	public MiMap<String, String> getTranslations();

	/**
	 * Try to translate a given text fragment from and English text key using this dictionary.
	 *
	 * @param text
	 * @return an option with the translated text if any is available in the dictionary
	 */
	public MiOpt<String> translate(final String text);

	/**
	 * Looks up the key with "@" and the section appended: "Save" in section "F" becomes "Save@F".
	 */
	public MiOpt<String> translate(final MiKey section, final String text);

	public Locale getLocale();

	public static abstract class Base implements MiDictionary {

		/**
		 * NO_GENDER and DEFAULT_SECTION are compared by reference (==), not with equals.
		 */
		public static final MiKey NO_GENDER = McKey.undefined();
		protected static final MiKey DEFAULT_SECTION = McKey.undefined();
		protected static final String SECTION_SEPARATOR = "@";

		protected static String setSection(final String text, final MiKey section) {
			if (section == DEFAULT_SECTION) {
				// If we are in a gender neutral part of the application, the gender specific section will look
				// like the text from the basic dictionary. Avoid placing an empty string behind the separator.
				return text;
			}
			return text + SECTION_SEPARATOR + section.asString();
		}

		@Override
		public MiOpt<String> translate(final MiKey section, final String text) {
			return this.translate(setSection(text, section));
		}

	}

	/**
	 * Shared dictionary with no entries: every lookup returns none.
	 */
	public final static class Empty extends Base {

		private Empty() {
		}

		private static final Empty INSTANCE = new Empty();

		public static Empty get() {
			return INSTANCE;
		}

		@Override
		public MiMap<String, String> getTranslations() {
			return McTypeSafe.emptyMap();
		}

		/**
		 * Deserialization yields the shared instance, not a copy.
		 */
		private Object readResolve() {
			return INSTANCE;
		}

		@Override
		public MiOpt<String> translate(final String text) {
			return McOpt.none();
		}

		@Override
		public Locale getLocale() {
			// An undefined locale is returned instead of null.
			return McLocaleUtil.UNDEFINED_LOCALE;
		}

	}
}
