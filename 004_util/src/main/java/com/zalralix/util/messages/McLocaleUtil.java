package com.zalralix.util.messages;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.McRegExpUtil;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McLocaleUtil {
	
	private static final String SEPARATOR = "_";

	private McLocaleUtil() {
		// only static methods in this class
	}
	
	private static final Logger logger = LoggerFactory.getLogger(McLocaleUtil.class);
	
	public static final MiOpt<Locale> NONE_LOCALE = McOpt.none();
	public static final Locale DEFAULT_LOCALE = new Locale("en", "US", "W");
	public static final Locale UNDEFINED_LOCALE = Locale.ROOT;
	private static final String START_LOCALE_COMMENT = "{[";
	private static final String END_LOCALE_COMMENT = "]}";
	
	private static String EMPTY_PAT_A = ""; // Empty braces
	private static String DIGIT_FIRST_NON_DIGIT_PAT_B1 = "\\d+[^\\d\\}][^\\}]*"; // We are nothing like Java argument handling.
	private static String DIGIT_FIRST_PAT_B2 = "\\d+[^\\}]*"; // This pattern is more true to Java...
	private static String LOCALE_COMMENT_PAT_C = "\\[([^\\]]*)\\]"; // We use the locale definition as a comment in the string
	private static String LOCALE_COMMENT_SOMETHING_PAT_D = "\\[[^\\]]*\\][^\\}]+"; // A locale comment followed by more text
	private static String BRACKET_NO_BRACKET_PAT_E = "\\[[^\\]]*"; // Only a partial declaration of the locale comment
	private static String NOT_DIGIT_NOR_BRACKET_START_PAT_F = "[^\\d\\[][^\\}]*"; // We are nothing like Java argument handling
	/**
	 * Matches the start of input or any character except '^'. A caret before '{' escapes the
	 * braces so they are not stripped. This character lies outside group 1, so replacing group 1
	 * keeps it.
	 */
	private static String NOT_EXPRESSION = "^|[^\\^]";
	private static String NOT_EXPRESSION_GROUP = "(?:" + NOT_EXPRESSION + ")";
	// The expression below accommodates for the use of a caret sign for escaping curly brackets around the arguments.
	private static final String LOCALIZATION_COMMENT_REGEX =
			NOT_EXPRESSION_GROUP +
					"(" +
					"(?:" +
					"\\{(?:" +
					"(?:" + EMPTY_PAT_A + ")" +
					"|(?:" + DIGIT_FIRST_NON_DIGIT_PAT_B1 + ")" +
					"|(?:" + LOCALE_COMMENT_PAT_C + ")" +
					"|(?:" + LOCALE_COMMENT_SOMETHING_PAT_D + ")" +
					"|(?:" + BRACKET_NO_BRACKET_PAT_E + ")" +
					"|(?:" + NOT_DIGIT_NOR_BRACKET_START_PAT_F + ")" +
					")\\}" +
					")+" +
					")";
	
	// The expression below does NOT accommodate for the use of a caret sign for escaping curly brackets around the arguments.
	// These sequences of curly brackets are strictly reserved and solely intended to be used as variables...
	private static final String PURE_LOCALIZATION_COMMENT_REGEX =
			NOT_EXPRESSION_GROUP +
				"(" +
					"(?:" +
						"\\{(?:" +
							"(?:" + EMPTY_PAT_A + ")" +
							"|(?:" + DIGIT_FIRST_PAT_B2 + ")" + 
							"|(?:" + LOCALE_COMMENT_PAT_C + ")" +
							"|(?:" + LOCALE_COMMENT_SOMETHING_PAT_D + ")" +
							"|(?:" + BRACKET_NO_BRACKET_PAT_E + ")" +
							"|(?:" + NOT_DIGIT_NOR_BRACKET_START_PAT_F + ")" +
						")\\}" +
					")+" +
				")";  
		
	private static final Pattern LOCALIZATION_COMMENT_PATTERN = Pattern.compile(LOCALIZATION_COMMENT_REGEX);
	private static final Pattern PURE_LOCALIZATION_COMMENT_PATTERN = Pattern.compile(PURE_LOCALIZATION_COMMENT_REGEX);
	/**
	 * Anchored at the end, with trailing whitespace allowed, so only the last locale comment is
	 * found. Group 2 is the text inside the square brackets.
	 */
	private static final Pattern LOCALE_PATTERN = Pattern.compile(NOT_EXPRESSION_GROUP + "(\\{" + LOCALE_COMMENT_PAT_C + "\\})\\s*$"); // Match the last locale comment without the carret sign in front
	private static final int LOCALE_COMMENT_PATTERN_ID = 1;
	private static final int LOCALE_PATTERN_ID = 2;
	private static final int COMMENT_PATTERN_ID = 1;
	public static final MiKey LOCALE_KEY = McKey.key("Locale@Locale");
  private static final String EMPTY_STR = "";

	private static String localeComment(Locale locale) {
		return new StringBuilder().append(START_LOCALE_COMMENT).append(locale.toString()).append(END_LOCALE_COMMENT).toString();
	}

	public static String addLocaleComment(String term, Locale locale) {
		return term + localeComment(locale);
	}
	
	public static String addComment(String term, String comment) {
		if(comment.isEmpty()) {
			return term;
		}
		String strippedTerm = term;
		// The locale comment is lifted off and re-appended so it stays last, where LOCALE_PATTERN
		// looks: "Save{[da_DK]}" with comment "btn" becomes "Save{btn}{[da_DK]}".
		MiOpt<Locale> extractLocale = extractLocale(term);
		if(extractLocale.isDefined()) {
			strippedTerm = stripLocaleComments(term);
		}
		String commentTerm = strippedTerm + '{' + comment + '}';
		if(extractLocale.isDefined()) { 
			commentTerm = addLocaleComment(commentTerm, extractLocale.get());
		}
		return commentTerm;
	}

	public static String addComment(String term, MiKey comment) {
		return addComment(term, comment.asString());
	}

	public static String stripLocalizationComments(String string) {
		return stripLocalizationComments(string, true);	
	}

	public static String stripLocalizationComments(String string, boolean stripJavaArguments) {
		Matcher matcher;
		if(stripJavaArguments) {
			matcher = PURE_LOCALIZATION_COMMENT_PATTERN.matcher(string);
		} else {
			matcher = LOCALIZATION_COMMENT_PATTERN.matcher(string);
		}
		String stripped = McRegExpUtil.replaceGroup(matcher, 1, "");
		return stripped;
	}

	public static MiOpt<Locale> extractLocale(String string) {
		if(hasLocaleComment(string)) {
			Matcher matcher = LOCALE_PATTERN.matcher(string);
			if(matcher.find()) {
				return createLocaleOpt(matcher.group(LOCALE_PATTERN_ID));
			}
		}
		return McOpt.none();
	}

	public static Locale dictionaryToLocale(String dictionaryFilename) {
		// Takes the text after the last dot, e.g. "terms.en_US" gives en_US. A name without a dot
		// is parsed whole.
		String zalralixLanguage = dictionaryFilename.substring(dictionaryFilename.lastIndexOf('.') + 1);
		MiOpt<Locale> optLocale = createLocaleOpt(zalralixLanguage);
		return optLocale.getElse(UNDEFINED_LOCALE);
	}
	
	// createLocale and stringToLocale differ in the following ways:
	//		stringToLocale only accepts strings where every part consists of 2 characters!
	//		stringToLocale returns UNDEFINED_LOCALE when there is something wrong
  public static Locale createLocale(String language) {
    MiOpt<Locale> localOpt = createLocaleOpt(language);
    return localOpt.getElse(UNDEFINED_LOCALE);
  }

	public static Locale createLocale(String language, Locale defaultLocale) {
		MiOpt<Locale> localOpt = createLocaleOpt(language);
		// Also catches an empty or blank language, which parses to the root locale.
		if(localOpt.isNone() || equalsTS(localOpt.get(), UNDEFINED_LOCALE)) {
			return defaultLocale;
		}
		return localOpt.get();
	}
	
	public static final boolean isValidLocale( Locale locale ) {
    if ( Arrays.asList( Locale.getAvailableLocales() ).contains( locale ) )
      return true;

    // Any locale with a non-empty variant counts as valid even if the JVM does not list it.
    if ( locale.getVariant() != null && !locale.getVariant().isEmpty() )
      return true;

    return false;
  }
	
	/**
	 * Never returns none: null input or more than three parts give UNDEFINED_LOCALE. An empty or
	 * blank string gives new Locale(""), which equals Locale.ROOT.
	 */
	private static MiOpt<Locale> createLocaleOpt(String locale) {
		if(locale != null) {
			String [] columns = locale.split(SEPARATOR);
			switch(columns.length) {
			case 1:
				return McOpt.opt(new Locale(columns[0].trim()));
			case 2:
				return McOpt.opt(new Locale(columns[0].trim(), columns[1].trim()));
			case 3:
				return McOpt.opt(new Locale(columns[0].trim(), columns[1].trim(), columns[2].trim()));
			}
		}
		return McOpt.opt(McLocaleUtil.UNDEFINED_LOCALE);
	}
	
	/**
	 * Each pass removes only the trailing comment, and recursing exposes the next one, e.g.
	 * "X{[da]}{[en]}" becomes "X{[da]}" and then "X".
	 */
	public static String stripLocaleComments(String string) {
		String stripped = McRegExpUtil.replaceGroup(string, LOCALE_PATTERN, 1, EMPTY_STR);
		if(hasLocaleComment(stripped)) {
			return stripLocaleComments(stripped);
		}
		return stripped;
	}

	public static boolean hasLocaleComment(String string) {
		return LOCALE_PATTERN.matcher(string).find();
	}

	public static String localeToDictionary(Locale locale) {
		// Empty parts are skipped, e.g. en_US_W gives "en_US_W" and de gives "de".
		String dictionary = locale.getLanguage();
		
		String country = locale.getCountry();
		if(country != null && !country.isEmpty()) {
			dictionary = dictionary + SEPARATOR + country;
		}
		
		String variant = locale.getVariant(); 
		if(variant != null && !variant.isEmpty()) {
			dictionary = dictionary + SEPARATOR + variant;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("locale {} translates to dictionary {}", locale, dictionary);
		}
		return dictionary;
	}

	// stringToLocale differs from createLocale in the way it handles the string argument.
	// Here every part, including the optional variant, consists of 2 characters only.
  public static Locale stringToLocale(String stringLocale) {
		String [] columns = stringLocale.split(SEPARATOR);
		for(String column : columns) {
			// The length is checked after trimming, so " en " is accepted. A part such as "eng" or
			// an empty part rejects the whole string.
			if(column.trim().length() != 2) {
				return UNDEFINED_LOCALE;
			}
		}
		switch(columns.length) {
		case 1:
			return new Locale(columns[0].trim());
		case 2:
			return new Locale(columns[0].trim(), columns[1].trim());
		case 3:
			return new Locale(columns[0].trim(), columns[1].trim(), columns[2].trim());
		}
		return UNDEFINED_LOCALE;
	}
	
	public static String getDisplayName(Locale locale) {
		return StringUtils.capitalize(locale.getDisplayName(locale));
	}

	/**
	 * Compares its two locale operands for equality. 
	 * Two locales are considered to be equal if and only if their
	 * langauge codes, script codes, country codes, variants, extension keys and values 
	 * are identical. 
	 * <p>This method operates on a "language tag" view 
	 * of the locale and has exactly the same behavior as comparing the return
	 * values of {@link Locale#getLanguage() getLanguage()},
	 * {@link Locale#getScript() getScript()},
	 * {@link Locale#getCountry() getCountry()},
	 * {@link Locale#getVariant() getVariant()},
	 * {@link Locale#getExtensionKeys() getExtensionKeys()}, and
	 * {@link Locale#getExtension(Character) getExtension(key)} 
	 * for each key returned by {@link Locale#getExtensionKeys() getExtensionKeys()}
	 * <em>except</em>
	 * that language codes are in lower-case, and script, country
	 * and variant codes are in upper-case.</p>
	 * @param locale1
	 * @param locale2
	 * @return whether the two locales are equal
	 */
	public static boolean equalsTS(Locale locale1, Locale locale2) {
		return locale1.equals(locale2);
	}

	public static boolean isUndefined(Locale locale) {
		return equalsTS(locale, UNDEFINED_LOCALE);
	}

	/**
	 * An absent locale counts as undefined.
	 */
	public static boolean isUndefined(MiOpt<Locale> optLocale) {
		return optLocale.isNone() || isUndefined(optLocale.get());
	}

	public static boolean equalsIgnoreCase(Locale locale1, Locale locale2) {
		
		// shortcut
		if(locale1 == locale2) {
			return true;
		}
		
		// easy and quick checks
		if(!locale1.getLanguage().equalsIgnoreCase(locale2.getLanguage())) {
			return false;
		}
		if(!locale1.getScript().equalsIgnoreCase(locale2.getScript())) {
			return false;
		}
		if(!locale1.getCountry().equalsIgnoreCase(locale2.getCountry())) {
			return false;
		}
		if(!locale1.getVariant().equalsIgnoreCase(locale2.getVariant())) {
			return false;
		}

		// extension keys
		if(!locale1.getExtensionKeys().equals(locale2.getExtensionKeys())) {
			return false;
		}
		// values for keys
		for(Character key : locale1.getExtensionKeys()) {
			if(!locale1.getExtension(key).equalsIgnoreCase(locale2.getExtension(key))) {
				return false;
			}
		}
		return true;
	}

}
