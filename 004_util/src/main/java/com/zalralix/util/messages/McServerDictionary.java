/*
 * Loads a dictionary that maps text keys to translations from a stream that supports mark, and
 * looks translations up. parse first scans the leading "##" header lines for include names and
 * loads each included stream through the callback, recursively. It then reads the file's own
 * encoding header and its body into the same map. Because put replaces existing keys, entries read
 * later override earlier ones. Each body line holds a key and a value separated by one tab, and a
 * value starting with "|" holds gendered variants. translate returns a stored value only when it
 * has exactly one variant.
 */
package com.zalralix.util.messages;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;
import com.zalralix.util.typesafe.MiMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McServerDictionary extends MiDictionary.Base {

	/**
	 * The header lines are read in this charset, and the body is too when the header has no
	 * encoding line.
	 */
	public static final String DEFAULT_DICTIONARY_CHARSET = "windows-1252";
	private static final Logger logger = LoggerFactory.getLogger(McServerDictionary.class);

	/**
	 * getGenderIndex uses this fallback gender order while no genders are set, and a gender's
	 * position here selects the matching variant of a gendered value.
	 */
	private static final List<MiKey> DEFAULT_GENDERS = Arrays.asList(McKey.key("C"), McKey.key("N"));

	private static final String GENDER_SEPARATOR = "|";
	/**
	 * String.split takes a regular expression, in which a bare "|" would match the empty string,
	 * so the separator is escaped.
	 */
	private static final String GENDER_REGEX = "\\" + GENDER_SEPARATOR;

	private static final int BUFFER_SIZE = 512000; // 500 kb
	/**
	 * Sets the buffer size of the header readers and is also the mark read limit passed to the
	 * stream before each header scan.
	 */
	private static final int HEADER_BUFFER_SIZE = 8192;

	/**
	 * addText fills this map from key to translation, and getTranslations returns this same map.
	 */
	private final MiMap<String, String> translations = McTypeSafe.createHashMap();
	private final MiList<MiKey> genders = McTypeSafe.createArrayList();
	private final Locale locale;

	public McServerDictionary(final Locale locale) {
		this.locale = locale;
	}

	@Override
	public MiMap<String, String> getTranslations() {
		return this.translations;
	}

	@Override
	public MiOpt<String> translate(final String text) {
		// Only the neutral gender is used for translations
		MiKey gender = NO_GENDER;

		if (logger.isTraceEnabled()) {
			logger.trace("Translating [{}] for gender [{}]", text, gender.asString());
		}
		// Check first if a gender-specific key is present
		if (gender != NO_GENDER) {
			final String textWithGenderSection = setSection(text, gender);
			final MiOpt<String> genderSpecificTranslation = this.getTranslations().getOptTS(textWithGenderSection);
			if (genderSpecificTranslation.isDefined()) {
				if (logger.isTraceEnabled()) {
					logger.trace("Translated [{}] to [{}] using gender-specific key [{}]", text, genderSpecificTranslation.get(), textWithGenderSection);
				} else if (logger.isDebugEnabled()) {
					logger.debug("Translated [{}] to [{}]", text, genderSpecificTranslation.get());
				}
				return McOpt.opt(genderSpecificTranslation.get());
			}
		}

		// Next check if a gendered translation is present
		final MiOpt<String> translation = this.getTranslations().getOptTS(text);
		// With NO_GENDER a stored value only counts if it has one variant: "Hallo" gives ["Hallo"]
		// and index 0, while "|Der Kunde|Die Kundin" gives two variants and index -1, so the
		// method falls through to none.
		if (translation.isDefined()) {
			final List<String> textGenders = this.splitIntoGenders(translation.get());
			final int genderIndex = this.getGenderIndex(gender, textGenders);

			if (genderIndex >= 0 && genderIndex < textGenders.size()) {
				final String result = textGenders.get(genderIndex);
				if (logger.isTraceEnabled()) {
					logger.trace("Translated [{}] to [{}] using gendered translation [{}] for gender [{}]", text, result, translation.get(), gender.asString());
				} else if (logger.isDebugEnabled()) {
					logger.debug("Translated [{}] to [{}] using gendered translation", text, result);
				}
				return McOpt.opt(result);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("No translation found for [{}] with gender {}", text, gender.asString());
		}

		return McOpt.none();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(String.format("Dictionary [locale=%s, genders=%s, entries(%d)]", this.locale, this.getGenders(), this.translations.size()));
		if (!this.translations.isEmpty()) {
			sb.append(":");
			for (final Map.Entry<String, String> translation : this.translations.entrySetTS()) {
				sb.append(String.format("\n  [%s] -> [%s]", translation.getKey(), translation.getValue()));
			}
		}
		return sb.toString();
	}

	/**
	 * Supplies the locale for a new dictionary and opens the stream for each include name found in
	 * a header, and parseIncludes closes every stream it opens this way.
	 */
	public static interface MiDictionaryCallback {

		public Locale getLocale();

		public InputStream getDictionaryInputStream(String includeKey) throws IOException;

	}

	/**
	 * Stores or replaces a key, and an overwritten value is only logged at debug level.
	 */
	public void addText(final String key, final String translation) {
		final MiOpt<String> previousText = this.getTranslations().putTS(key, translation);
		if (previousText.isDefined() && logger.isDebugEnabled()) {
			logger.debug(String.format("Duplicate dictionary entry for key [%s]: [%s] -> [%s]", key, previousText.get(), translation));
		}
	}

	public static McServerDictionary parse(final InputStream in, final MiDictionaryCallback callback) throws IOException {

		// The header scans mark the stream and reset it so that the body parse can read again from
		// the start, which is impossible without mark support.
		if (!in.markSupported()) {
			throw new IllegalArgumentException("Mark has to be supported by the input stream.");
		}

		final McServerDictionary dictionary = new McServerDictionary(callback.getLocale());
		// The caller keeps ownership of in, because only the included streams are closed during
		// parsing.
		parseIncludes(in, callback, dictionary);

		return dictionary;
	}

	private static void parseIncludes(final InputStream in, final MiDictionaryCallback callback, final McServerDictionary dictionary) throws IOException {

		final MiList<String> includedDictionaries = findIncludes(in);

		// Included files are loaded depth-first, each before the current file's own entries, so an
		// including file overrides the entries it includes.
		for (final String dictionaryFilename : includedDictionaries) {

			final InputStream dictionaryInputStream = callback.getDictionaryInputStream(dictionaryFilename);
			try {
				parseIncludes(dictionaryInputStream, callback, dictionary);
			} finally {
				dictionaryInputStream.close();
			}

		}

		// The include scan rewinds the stream on its first non-comment line, so the header lines
		// are read again here and skipped as comments.
		parse(in, dictionary);

	}

	private static void parse(final InputStream in, final McServerDictionary dictionary) throws IOException {

		final String charset = findCharset(in);

		final BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset), BUFFER_SIZE);
		String line;
		int lineCount = 0;

		while ((line = reader.readLine()) != null) {
			lineCount++;
			if (line.startsWith(COMMENT) || line.trim().isEmpty()) {
				continue;
			}

			// split drops trailing empty strings, so "key\t" gives one column and "a\tb\tc" gives
			// three, and both are logged as syntax errors while parsing goes on with the next
			// line.
			final String[] columns = line.split(COLUMN_SEPARATOR);
			if (columns.length == 2) {
				// Both columns are unescaped, so a written \n in the file becomes a line break.
				dictionary.addText(StringEscapeUtils.unescapeJava(columns[0]), StringEscapeUtils.unescapeJava(columns[1]));
				continue;
			}

			if (logger.isErrorEnabled()) {
				logger.error(String.format("Syntax error on line %d: Expected two columns but read %s", lineCount, Arrays.toString(columns)));
			}

		}
	}

	private static String findCharset(final InputStream in) throws IOException {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(in, DEFAULT_DICTIONARY_CHARSET), HEADER_BUFFER_SIZE);
		String charset = null;
		String line;

		// The reader pulls bytes ahead from in, so the mark is set first and the reset at the end
		// rewinds the stream to this point.
		in.mark(HEADER_BUFFER_SIZE);
		while ((line = reader.readLine()) != null) {

			if (line.startsWith(COMMENT)) {
				// The pattern matches the whole "## encoding =" prefix, so "## Encoding = UTF-8"
				// splits into an empty string and "UTF-8", which gives two columns and the charset
				// UTF-8, while other comment lines are passed over.
				final String[] columns = ENCODING_PATTERN.split(line);
				if (columns.length == 2) {
					charset = columns[1];
					break;
				}
				continue;
			}

			// The first non-comment line ends the header, so an encoding line only counts if it
			// comes before any entry.
			break;
		}

		in.reset();

		if (charset == null) {
			return DEFAULT_DICTIONARY_CHARSET;
		}

		return charset;
	}

	private static MiList<String> findIncludes(final InputStream in) throws IOException {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(in, DEFAULT_DICTIONARY_CHARSET), HEADER_BUFFER_SIZE);
		String line;
		final MiList<String> includedDictionaries = McTypeSafe.createArrayList();

		in.mark(HEADER_BUFFER_SIZE);
		while ((line = reader.readLine()) != null) {

			// The stream is rewound only when a line that is not a comment is reached.
			if (!line.startsWith(COMMENT)) {
				in.reset();
				break;
			}

			if (line.startsWith(INCLUDE)) {
				// "##INCLUDE base.dict" splits on whitespace into two columns and adds base.dict,
				// while a line with no name or with extra words is ignored, and the INCLUDE prefix
				// check is case-sensitive.
				final String[] columns = line.split(GREADY_WHITESPACE_COMMENT_SEPERATOR);
				if (columns.length == 2) {
					includedDictionaries.add(columns[1]);
				}
			}
		}

		return includedDictionaries;
	}

	private static final String COMMENT = "##";

	private static final String COLUMN_SEPARATOR = "\t";

	private static final String ENCODING = "encoding";

	private static final Pattern ENCODING_PATTERN = Pattern.compile("^(" + COMMENT + "[\\s]*" + ENCODING + "[\\s]*=[\\s]*)", Pattern.CASE_INSENSITIVE);

	private static final String GREADY_WHITESPACE_COMMENT_SEPERATOR = "[\\s]+";
	private static final String INCLUDE = COMMENT + "INCLUDE";

	private List<String> splitIntoGenders(final String text) {
		final MiList<String> list = McTypeSafe.createArrayList();
		// "|Der Kunde | Die Kundin" splits into "", "Der Kunde " and " Die Kundin", and only the
		// two trimmed, non-empty parts are kept.
		if (text.startsWith(GENDER_SEPARATOR)) { // Check if the translated text has multiple variants (currently gender-based)
			final String[] textGenders = text.split(GENDER_REGEX);
			for (final String gender : textGenders) {
				final String trimmed = gender.trim();
				if (!trimmed.isEmpty()) {
					list.add(trimmed);
				}
			}
		} else {
			list.add(text); // There is no gendered translation, simply use the original text
		}

		return list;
	}

	/**
	 * Get the index of the gender given the provided number of texts provided by the translation
	 *
	 * @param gender
	 *                   the gender
	 * @param textGenders
	 *                   the gendered texts
	 * @return an index
	 */
	private int getGenderIndex(final MiKey gender, final List<String> textGenders) {
		if (gender == NO_GENDER) {
			return textGenders.size() == 1 ? 0 : -1; // Text was not intended for a specific gender...
		} else {
			// The gender's position in the dictionary's gender order selects the variant, so N at
			// index 1 of the default order picks the second text.
			final int index = this.getGenders().indexOf(gender); // Get the index of the gender from the dictionary
			if (index >= 0 && index < textGenders.size()) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Returns DEFAULT_GENDERS while this dictionary's own list is empty.
	 */
	private List<MiKey> getGenders() {
		if (this.genders.isEmpty()) {
			return DEFAULT_GENDERS;
		}
		return this.genders;
	}

	@Override
	public Locale getLocale() {
		return this.locale;
	}

}
