/*
 * Provides the base for locale-aware text values: each instance keeps a raw term, an optional id,
 * a key and optional arguments, and lazily resolves a localized value, an unlocalized value and a
 * locale for the current client locale. Construction goes through constructText, which maps a null
 * raw text to the undefined singleton and an empty one to the empty singleton. Otherwise it picks
 * a locale (explicit option, then a locale found in the term, then the handler's locale) and
 * passes it to a McAbstractConstruct subclass. On access, getValue and getLocale call
 * updateValueAndLocale, which asks the subclass to translate the term through a dictionary for the
 * client locale, binds arguments, strips localization comments and caches the result until the
 * client locale changes. A thread-local set of pending locales stops a translation for one locale
 * from re-entering itself on the same thread.
 */
package com.zalralix.util.text.internal;

import com.zalralix.util.McClassUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.McRegExpUtil;
import com.zalralix.util.McText;
import com.zalralix.util.MiId;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.caching.McCacheInitializerFactory;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.messages.McDictionaryManager;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.messages.McLocaleUtil;
import com.zalralix.util.messages.MiDictionary;
import com.zalralix.util.text.MiGenderKey;
import com.zalralix.util.text.local.MiTextHandler;
import com.zalralix.util.tuples.McPair;
import com.zalralix.util.tuples.McTriple;
import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.tuples.MiTriple;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Supplier;
import java.util.regex.Matcher;

public abstract class McAbstractText extends McAbstractBaseText implements MiText {

	private static final long serialVersionUID = 1L;

	/**
	 * These two flags are declared before logLocale so they hold their initial values when
	 * markTextByLocale runs during class initialization; declared after it, first would still be
	 * false and the property would never be read.
	 */
	private static boolean first = true;
	/**
	 * Cached result of the developer property, valid only once first has been cleared.
	 */
	private static boolean isDeveloper = false;
	/**
	 * True only when both the developer property and the mark-text-by-locale property parse as
	 * true, fixed when the class is initialized.
	 */
	protected static final boolean logLocale = markTextByLocale();

	private static final String EMPTY_STR = "";

	enum MeValueType {
		VALUE,
		VALUE_LOCALIZATION_COMMENTS
	}

	/**
	 * Reads the developer system property on the first call only; later calls return the cached
	 * flag even if the property has since changed.
	 */
	private static boolean isDeveloper() {
		if (first) {
			first = false;
			String property = System.getProperty(McSystemProperty.IS_DEVELOPER);
			isDeveloper = Boolean.parseBoolean(property);
		}
		return isDeveloper;
	}

	/**
	 * Returns true only when the developer flag is set and the mark-text-by-locale property parses
	 * as true; any other value, or no property at all, gives false.
	 */
	static boolean markTextByLocale() {
		if (isDeveloper()) {
			final String value = System.getProperty(McSystemProperty.MARK_TEXT_BY_LOCALE);
			if (value != null && Boolean.parseBoolean(value)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Singleton for a defined text with no characters: it equals any defined empty text, sorts
	 * below defined non-empty texts and above undefined ones.
	 */
	private static final class McEmptyText extends McAbstractVacentText {

		private static final long serialVersionUID = 1L;

		public McEmptyText() {
			// empty() is still null only while EMPTY is being initialized, so this assertion fails
			// for any instance created after that first one.
			McAssert.assertNull(empty(), "Multiple instances created of singleton class McEmptyText");
		}

		@Override
		public boolean isDefined() {
			return true;
		}

		@Override
		public int compareTo(String stringValue) {
			// A null string stands for undefined, which sorts below empty; only the empty string
			// compares equal.
			if (stringValue == null) {
				return 1;
			} else if (stringValue.isEmpty()) {
				return 0;
			}

			return -1;
		}

		@Override
		public int compareTo(MiText that) {
			if (that.isDefined()) {
				if (that.isEmpty()) {
					return 0;
				}

				// McEmptyText is always less than other than empty texts
				return -1;
			}

			// undefined texts are less than defined ones
			return 1;
		}

		@Override
		public boolean equalsTS(MiText that) {
			// Any defined text whose value is empty counts as equal, not just this singleton.
			if (that.isDefined() && that.isEmpty()) {
				return true;
			}

			return false;
		}

		@Override
		public boolean isLike(MiText that) {
			return equalsTS(that);
		}

		/**
		 * Deserialization returns the existing singleton, so the identity checks against empty()
		 * elsewhere keep holding for deserialized copies.
		 */
		private Object readResolve() {
			return empty();
		}

		@Override
		public int hashCode() {
			return 1021;
		}

		@Override
		public String toString() {
			return "McEmptyText";
		}

	}

	/**
	 * Singleton for a text with no value at all: it sorts below every defined text, including the
	 * empty one, and equals only undefined texts.
	 */
	private static final class McUndefinedText extends McAbstractVacentText {

		private static final long serialVersionUID = 1L;

		private McUndefinedText() {
			McAssert.assertNull(undefined(), "Multiple instances created of singleton class McUndefinedText");
		}

		@Override
		public boolean isDefined() {
			return false;
		}

		@Override
		public int compareTo(String stringValue) {
			// A null string is treated as the undefined value; every non-null string, even an
			// empty one, sorts above.
			if (stringValue == null) {
				return 0;
			}

			return -1;
		}

		@Override
		public int compareTo(MiText that) {
			if (that.isDefined()) {
				// undefined texts are less than defined ones
				return -1;
			}

			return 0;
		}

		@Override
		public boolean equalsTS(MiText that) {
			return !that.isDefined();
		}

		/**
		 * Deserialization returns the existing singleton so identity comparisons with undefined()
		 * still match.
		 */
		private Object readResolve() {
			return undefined();
		}

		@Override
		public int hashCode() {
			return 1019;
		}

		@Override
		public String toString() {
			return "McUndefinedText";
		}

	}

	// Singleton instances returned by empty() and undefined().
	private static final MiText EMPTY = new McEmptyText();
	private static final MiText UNDEFINED = new McUndefinedText();

	/**
	 * Locale the term was created with; the lazy fields below are written only inside the
	 * synchronized updateValueAndLocale or by the eager constructor.
	 */
	private final Locale rawLocale;
	/**
	 * Locale of the last resolution, or null if no value has been resolved yet, which forces
	 * resolution on first access.
	 */
	private Locale lazyLocale = null;
	private MiOpt<String> lazyValue = McOpt.none();
	private MiOpt<String> lazyUnlocalizedValue = McOpt.none();
	private final String rawValue;
	private final MiOpt<MiId> id;
	private final MiOpt<MiKey> termKey;
	private final MiKey key;
	private final MiOpt<String[]> args;

	private final MiTextHandler textHandler;

	/**
	 * Holds the constructor arguments for a concrete text until constructText has chosen a locale,
	 * then builds the text through create.
	 */
	abstract static class McAbstractConstruct {

		protected final String superRawText;
		protected final MiOpt<String> superValueText;
		protected final MiKey superKey;
		protected final MiOpt<String[]> superArgs;
		protected final MiOpt<MiId> superId;
		protected final MiTextHandler superTextHandler;
		protected final MiOpt<Locale> superValueLocale;
		protected final MiOpt<MiGenderKey> superOptGenderKey;
		protected final String superLocaleLog;

		/**
		 * Returns the text to keep and a locale log. Null becomes two empty strings; with marking
		 * off, or when the pattern's first group does not match, the text is kept as is with an
		 * empty log. Otherwise the matched group is cut out of the text and its content becomes
		 * the log.
		 */
		private static MiPair<String, String> initRawText(String rawText) {
			if (rawText == null) {
				return McPair.create(EMPTY_STR, EMPTY_STR);
			}
			if (!markTextByLocale()) {
				return McPair.create(rawText, EMPTY_STR);
			}
			final Matcher matcher = LOCALE_LOG_PATTTERN.matcher(rawText);
			final int groupCount = McRegExpUtil.countGroup(matcher, 1);
			if (groupCount <= 0) {
				return McPair.create(rawText, EMPTY_STR);
			}
			String loglocale = McRegExpUtil.getFirstGroup(matcher, 1).getElse(EMPTY_STR);
			String replacedString = McRegExpUtil.replaceGroup(matcher, 1, EMPTY_STR);
			return McPair.create(replacedString, loglocale);
		}

		protected McAbstractConstruct(
				MiTextHandler textHandler,
				MiOpt<String> valueText,
				String rawText,
				MiOpt<MiId> id,
				MiKey key,
				MiOpt<String[]> args,
				MiOpt<MiGenderKey> optGenderKey,
				MiOpt<Locale> locale) {
			this.superTextHandler = textHandler;
			this.superValueText = valueText;
			this.superOptGenderKey = optGenderKey;
			MiPair<String, String> rawTextDescr = initRawText(rawText);
			this.superRawText = rawTextDescr.getFirst();
			this.superLocaleLog = rawTextDescr.getSecond();
			this.superId = id;
			this.superKey = key;
			this.superArgs = args;
			this.superValueLocale = locale;
		}

		/**
		 * Shorthand for a construct with neither a precomputed value nor a value locale.
		 */
		protected McAbstractConstruct(
				MiTextHandler textHandler,
				String rawText,
				MiOpt<MiId> id,
				MiKey key,
				MiOpt<String[]> args,
				MiOpt<MiGenderKey> optGenderKey) {
			this(
				textHandler,
				McOpt.none(),
				rawText,
				id,
				key,
				args,
				optGenderKey,
				McOpt.none());
		}

		/**
		 * The handler's locale, used by resolveLocale as the last fallback.
		 */
		protected Locale getRawLocale() {
			return this.superTextHandler.getLocale();
		}

		protected abstract MiText create(Locale locale);

	}

	/**
	 * Returns the first locale that is not the undefined locale; if all are undefined or none are
	 * given, the undefined locale is returned. Example: [undefined, German] gives German.
	 */
	private static Locale getPrioritized(final Locale... locales) {
		for (Locale locale : locales) {
			if (!locale.equals(McLocaleUtil.UNDEFINED_LOCALE)) {
				return locale;
			}
		}
		return McLocaleUtil.UNDEFINED_LOCALE;
	}

	/**
	 * A defined option wins outright, even if it holds the undefined locale; only when it is
	 * absent are the remaining locales scanned.
	 */
	private static Locale getPrioritized(final MiOpt<Locale> optLocale, final Locale... locales) {
		if (optLocale.isDefined()) {
			return optLocale.get();
		} else {
			return getPrioritized(locales);
		}
	}

	/**
	 * Checks the primary option, then the secondary option, then scans the remaining locales in
	 * order.
	 */
	private static Locale getPrioritized(final MiOpt<Locale> optPrimary, final MiOpt<Locale> optSecondary, final Locale... locales) {
		if (optPrimary.isDefined()) {
			return optPrimary.get();
		} else {
			return getPrioritized(optSecondary, locales);
		}
	}

	/**
	 * Priority: explicit locale, then a locale extracted from the term itself, then the handler's
	 * locale.
	 */
	private static Locale resolveLocale(final MiOpt<Locale> optLocale, final String term, final McAbstractConstruct construct) {
		final MiOpt<Locale> termLocale = McLocaleUtil.extractLocale(term);
		final Locale bundleLocale = construct.getRawLocale();

		final Locale locale = getPrioritized(optLocale, termLocale, bundleLocale);
		return locale;
	}

	/**
	 * Leaves the lazy fields unset, so the value and locale are first resolved on access for the
	 * client locale at that time.
	 */
	protected McAbstractText(
			MiTextHandler textHandler,
			String rawText,
			MiOpt<MiId> id,
			MiKey key,
			MiOpt<String[]> args,
			Locale rawLocale,
			String localeLog) {
		super(textHandler.getType(), localeLog);
		this.textHandler = textHandler;
		// Locale comments are removed once here, so every later use of the raw value, including
		// equals and hashCode, sees the stripped form.
		this.rawValue = McLocaleUtil.stripLocaleComments(rawText);
		this.id = id;
		// The term key is derived from the id and stays absent whenever the id is absent.
		this.termKey = id.map(i -> i.asKey());
		this.args = args;
		this.key = key;
		this.rawLocale = rawLocale;
	}

	/**
	 * Binds the arguments into both terms. Only the value has localization comments removed, while
	 * the unlocalized value keeps the raw term with its arguments bound. The locale is the one
	 * found at the start of the value term, otherwise valueLocale.
	 */
	private MiTriple<MiOpt<String>, MiOpt<String>, Locale> resolveValues(
			final String unlocalizedTerm,
			final String valueTerm,
			final Locale valueLocale) {

		final String valueTermWithArgs = McTextArgs.bindArgs(valueTerm, this.args);
		final String unlocalizedValueWithArgs = McTextArgs.bindArgs(unlocalizedTerm, this.args);
		final MiOpt<String> unlocalizedValueOpt = McOpt.opt(unlocalizedValueWithArgs);
		final MiOpt<Locale> termLocale = McLocaleUtil.extractLocale(valueTerm);
		// If the value term holds no locale and valueLocale is the undefined locale, the result
		// stays undefined.
		final Locale locale = getPrioritized(termLocale, valueLocale);

		final MiOpt<String> valueOpt = McOpt.opt(McLocaleUtil.stripLocalizationComments(valueTermWithArgs));

		return McTriple.create(unlocalizedValueOpt, valueOpt, locale);
	}

	/**
	 * Fills the lazy fields at construction from a given value. Because lazyLocale is set to the
	 * resolved locale, a later access under a different client locale resolves the value again
	 * through the dictionary.
	 */
	protected McAbstractText(
			MiTextHandler textHandler,
			String value,
			String rawText,
			MiOpt<MiId> id,
			MiKey key,
			MiOpt<String[]> args,
			Locale rawLocale,
			Locale locale,
			String localeLog) {

		this(textHandler, rawText, id, key, args, rawLocale, localeLog);
		// Must follow the delegating constructor call, which sets rawValue and args that
		// resolveValues reads.
		MiTriple<MiOpt<String>, MiOpt<String>, Locale> vals = resolveValues(getRawValue(), value, locale);
		this.lazyUnlocalizedValue = vals.getFirst();
		this.lazyValue = vals.getSecond();
		this.lazyLocale = vals.getThird();
	}

	/**
	 * Null and empty raw texts never reach the construct; they map to the shared undefined and
	 * empty singletons.
	 */
	protected static MiText constructText(final String rawText, final MiOpt<Locale> optLocale, final McAbstractConstruct construct) {
		if (rawText == null) {
			return undefined();
		}
		if (rawText.isEmpty()) {
			return empty();
		}
		final Locale rawLocale = resolveLocale(optLocale, rawText, construct);
		return construct.create(rawLocale);
	}

	protected static MiText constructText(final String rawText, final McAbstractConstruct construct) {
		return constructText(rawText, McOpt.<Locale>none(), construct);
	}

	@Override
	@Deprecated
	public MiOpt<MiId> getId() {
		return this.id;
	}

	@Override
	public MiOpt<MiKey> getTermKey() {
		return this.termKey;
	}

	protected MiOpt<String[]> getArgs() {
		return this.args;
	}

	protected MiKey getKey() {
		return this.key;
	}

	/**
	 * Copies a resolved text into a plain text carrying the new id. Reading the value and locale
	 * here resolves them for the current client locale, so the copy holds the values seen at this
	 * moment.
	 */
	@Override
	protected MiText createAndReplaceId(final MiText aText, final MiOpt<MiId> aId) {
		final McAbstractText absText = McClassUtil.classCast(McAbstractText.class, aText);
		final MiTextHandler aTextHandler = absText.getTextHandler();

		return McPlainText.create(
			aTextHandler,
			McOpt.opt(absText.getValue()),
			absText.getRawValue(),
			aId,
			absText.getKey(),
			McOpt.opt(absText.getRawLocale()),
			absText.getArgs(),
			McOpt.opt(absText.getLocale()));
	}

	/**
	 * Subclasses decide whether and how to translate; the dictionary comes through a supplier so
	 * it is only fetched when a subclass asks for it.
	 */
	protected abstract MiOpt<String> localizeTerm(Supplier<MiDictionary> getDict);

	protected MiOpt<String> doLocalizeTerm(final MiDictionary dict, final boolean addKeyComment) {
		// Only attempt localization if the raw locale is the undefined locale
		final Locale termLocale = getRawLocale();
		// A term that already carries a locale is not translated; returning none makes the caller
		// fall back to the raw value and raw locale.
		if (McLocaleUtil.isUndefined(termLocale)) {
			String rawTerm = getRawValue();
			// With addKeyComment the key is added to the term as a comment before the dictionary
			// lookup.
			if (addKeyComment) {
				rawTerm = McLocaleUtil.addComment(rawTerm, getKey());
			}
			final MiOpt<String> locTerm = dict.translate(rawTerm);
			return locTerm;
		}
		return McOpt.none();
	}

	protected MiOpt<String> doLocalizeTerm(final MiDictionary dict) {
		return doLocalizeTerm(dict, false);
	}

	/**
	 * Locales for which this thread is already translating a term. If fetching or using a
	 * dictionary leads back to a value lookup for the same locale, the inner lookup skips
	 * translation and uses the raw value instead of recursing.
	 */
	private static ThreadLocal<MiSet<Locale>> dictRequestPendingSet = ThreadLocal.withInitial(() -> McTypeSafe.<Locale>hashSet());

	/**
	 * Translated terms resolve against the client locale; untranslated ones, or lookups skipped
	 * because the locale is already pending, resolve the raw value against the raw locale.
	 */
	private MiTriple<MiOpt<String>, MiOpt<String>, Locale> getValuesAndLocale() {

		final Locale currentLocale = McLocaleManager.getClientLocale();
		final MiSet<Locale> pendingSet = dictRequestPendingSet.get();
		if (!pendingSet.containsTS(currentLocale)) {
			pendingSet.add(currentLocale);
			try {
				final Supplier<MiDictionary> dict = () -> McDictionaryManager.getDictionary(
					currentLocale,
					McCacheInitializerFactory.getCacheInitializer(currentLocale));
				final MiOpt<String> optValueTerm = this.localizeTerm(dict);
				if (optValueTerm.isDefined()) {
					// If term was translated, resolve value and locale, taking into account if the template contains a locale in the beginning of the template
					// or any 'value comments'
					return resolveValues(getRawValue(), optValueTerm.get(), currentLocale);
				}
			} finally {
				// Removal in finally keeps a failing translation from leaving the locale marked as
				// pending on this thread.
				pendingSet.removeTS(currentLocale);
			}
		}
		return resolveValues(getRawValue(), getRawValue(), this.getRawLocale());
	}

	/**
	 * Synchronized on the instance so the three lazy fields change together. Resolution runs when
	 * no value is cached or the given locale differs from the cached locale. The cached locale is
	 * the resolved one, not the client locale, so resolution repeats whenever the two differ.
	 */
	private synchronized MiTriple<MiOpt<String>, MiOpt<String>, Locale> updateValueAndLocale(Locale locale) {
		boolean clientLocaleChanged = this.lazyLocale == null || !McLocaleUtil.equalsTS(locale, this.lazyLocale);
		if (this.lazyValue.isNone() || clientLocaleChanged) {
			MiTriple<MiOpt<String>, MiOpt<String>, Locale> valuePair = getValuesAndLocale();
			if (this.lazyValue.isNone() || clientLocaleChanged) {
				this.lazyUnlocalizedValue = valuePair.getFirst();
				this.lazyValue = valuePair.getSecond();
			}

			if (clientLocaleChanged) {
				this.lazyLocale = valuePair.getThird();
			}
		}

		return McTriple.create(this.lazyUnlocalizedValue, this.lazyValue, this.lazyLocale);
	}

	private MiTriple<MiOpt<String>, MiOpt<String>, Locale> setValueAndLocale() {
		return updateValueAndLocale(McLocaleManager.getClientLocale());
	}

	@Override
	protected String getValue() {
		final String value = getValue(false);

		return value;
	}

	@Override
	protected String getValueUnlocalized() {
		final String value = getValue(true);

		return value;
	}

	/**
	 * Both values come from the same resolution, so the localized and unlocalized forms always
	 * match the same client locale.
	 */
	private String getValue(final boolean unlocalizedValue) {
		final MiTriple<MiOpt<String>, MiOpt<String>, Locale> result = setValueAndLocale();
		if (unlocalizedValue) {
			return result.getFirst().get();
		} else {
			return result.getSecond().get();
		}
	}

	@Override
	public String asStringUnlocalized() {
		// Binds the arguments into the raw value directly, without starting a dictionary lookup.
		return McTextArgs.bindArgs(this.getRawValue(), this.getArgs());
	}

	@Override
	public Locale getLocale() {
		final MiTriple<MiOpt<String>, MiOpt<String>, Locale> result = setValueAndLocale();
		return result.getThird();
	}

	private boolean nullOrEmpty(final String string) {
		if ((string == null) || string.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Ordering follows the value resolved for the current client locale, so the result can change
	 * when the client locale changes.
	 */
	@Override
	public int compareTo(final String stringValue) {
		if (nullOrEmpty(stringValue)) {
			// Empty string (thus also empty texts) are always less than non-empty strings
			// and the value is never undefined
			return 1;
		}

		return getValue().compareTo(stringValue);
	}

	@Override
	public int compareTo(final MiText that) {
		// Empty texts (thus also non-defined texts) are always less than non-empty texts
		if (that.isEmpty()) {
			return 1;
		}

		// The other text's value is read through the base class.
		final String thatValue = this.getValue(that);
		return getValue().compareTo(thatValue);
	}

	@Override
	public int compareToIgnoreCase(final String stringValue) {
		if (nullOrEmpty(stringValue)) {
			// Empty string (thus also empty texts) are always less than non-empty strings
			// and the value is never undefined
			return 1;
		}

		return getValue().compareToIgnoreCase(stringValue);
	}

	@Override
	public int compareToIgnoreCase(final MiText that) {
		// Empty texts (thus also non-defined texts) are always less than non-empty texts
		if (that.isEmpty()) {
			return 1;
		}

		final String thatValue = this.getValue(that);
		return getValue().compareToIgnoreCase(thatValue);
	}

	@Override
	public boolean isEmpty() {
		// Triggers resolution, so a term can be empty or not depending on its translation for the
		// client locale.
		return getValue().isEmpty();
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	@Override
	public MiText concat(final String stringValue) {
		// The string is wrapped in a plain text and joined by the method below.
		final MiText text = McPlainText.create(stringValue);
		return this.concat(text);
	}

	@Override
	public MiText concat(final MiText that) {
		// Appending an empty text returns this same instance instead of a copy.
		if (that.isEmpty()) {
			return this;
		}

		final String thatValue = this.getValue(that);
		// The new text is built from the values resolved now for the current client locale.
		return McPlainText.create(getValue() + thatValue);
	}

	@Override
	public int length() {
		return getValue().length();
	}

	@Override
	public char charAt(final int index) {
		return getValue().charAt(index);
	}

	@Override
	public CharSequence subSequence(final int start, final int end) {
		return getValue().subSequence(start, end);
	}

	@Override
	public String toString() {
		// Shows the raw term, not the localized value, so printing does not start a dictionary
		// lookup.
		return "McText[" + this.getRawValue() + "]";
	}

	/**
	 * Built from the same fields that equals compares, but not from any lazily resolved value, so
	 * the hash does not change when the client locale changes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Arguments are hashed by array content, matching the Arrays.equals check in equals.
		result = prime * result + (this.args.isNone() ? 0 : Arrays.hashCode(this.args.get()));
		result = prime * result + (this.id == null ? 0 : this.id.hashCode());
		result = prime * result + (this.key == null ? 0 : this.key.hashCode());
		result = prime * result + (this.getRawLocale() == null ? 0 : this.getRawLocale().hashCode());
		result = prime * result + (this.getRawValue() == null ? 0 : this.getRawValue().hashCode());
		return result;
	}

	@Override
	@Deprecated
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof McAbstractText)) {
			return false;
		}
		final McAbstractText other = (McAbstractText)obj;
		// Two texts with absent arguments are equal in this respect; when both have arguments, the
		// arrays must match element by element.
		if (this.args != null && !this.args.isNone()) {
			if (other.args == null || other.args.isNone() || !Arrays.equals(this.args.get(), other.args.get())) {
				return false;
			}
		} else if (other.args != null && !other.args.isNone()) {
			return false;
		}
		if (this.id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (other.id == null || this.id.isDefined() != other.id.isDefined()
				|| (this.id.isDefined() && !this.id.get().equalsTS(other.id.get()))) {
			return false;
		}
		if (this.key == null) {
			if (other.key != null) {
				return false;
			}
		} else if (other.key == null || this.key.isDefined() != other.key.isDefined()
				|| (this.key.isDefined() && !this.key.equalsTS(other.key))) {
			return false;
		}
		if (this.getRawLocale() == null) {
			if (other.getRawLocale() != null) {
				return false;
			}
		} else if (!this.getRawLocale().equals(other.getRawLocale())) {
			return false;
		}
		if (this.getRawValue() == null) {
			if (other.getRawValue() != null) {
				return false;
			}
		} else if (!this.getRawValue().equals(other.getRawValue())) {
			return false;
		}
		return true;
	}

	/**
	 * Resolves the value and locale for the client locale before serialization, so the lazy fields
	 * sent carry values.
	 */
	protected Object writeReplace() {
		// Make sure all fields are set before sending object over the wire.
		this.setValueAndLocale();
		return this;
	}

	// MiText interface
	@Override
	public boolean isLike(MiText that) {
		// Compares only the resolved values, ignoring id, key, arguments and locale.
		return getValue().equals(getValue(that));
	}

	public static MiText undefined() {
		return UNDEFINED;
	}

	public static MiText empty() {
		return EMPTY;
	}

	protected String getRawValue() {
		return this.rawValue;
	}

	protected MiTextHandler getTextHandler() {
		return this.textHandler;
	}

	@Override
	protected Locale getRawLocale() {
		return this.rawLocale;
	}

	/**
	 * Shared base of the two singletons: no characters, the undefined locale, plain type and an
	 * empty locale log.
	 */
	private static abstract class McAbstractVacentText extends McAbstractBaseText implements MiText {

		private static final String EMPTY_STR = "";
		private static final long serialVersionUID = 1L;

		@SuppressWarnings("deprecation")
		@Override
		protected MiText createAndReplaceId(final MiText aText, final MiOpt<MiId> aId) {
			// Identity checks work because both singletons resolve back to the single instance on
			// deserialization; any other input ends in an unreachable-code error.
			if (aText == McText.undefined()) {
				return McText.undefined();
			} else if (aText == McText.empty()) {
				return McText.empty();
			} else {
				throw McError.createUnreachableCode();
			}
		}

		private static final Locale LOCALE = McLocaleUtil.UNDEFINED_LOCALE;

		McAbstractVacentText() {
			super(McTextHandler.MeType.Plain, EMPTY_STR);
		}

		@Override
		public char charAt(int index) {
			// Length is always zero, so every index is out of range.
			throw new IndexOutOfBoundsException();
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			throw new IndexOutOfBoundsException();
		}

		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public int length() {
			return 0;
		}

		@Override
		protected String getValue() {
			return EMPTY_STR;
		}

		@Override
		protected String getValueUnlocalized() {
			return this.getValue();
		}

		@Override
		public String asStringUnlocalized() {
			return EMPTY_STR;
		}

		@Override
		public MiText concat(final String stringValue) {
			// Appending to a vacant text gives the other text unchanged, for strings through a new
			// plain text.
			return McPlainText.create(stringValue);
		}

		@Override
		public MiText concat(final MiText that) {
			return that;
		}

		@Override
		public int compareToIgnoreCase(final String stringValue) {
			// With no characters there is nothing to fold, so the ignore-case order equals the
			// normal order.
			return this.compareTo(stringValue);
		}

		@Override
		public int compareToIgnoreCase(final MiText that) {
			return this.compareTo(that);
		}

		@Override
		@Deprecated
		public MiOpt<MiId> getId() {
			return McOpt.none();
		}

		@Override
		public MiOpt<MiKey> getTermKey() {
			return McOpt.none();
		}

		@Override
		public Locale getLocale() {
			return LOCALE;
		}

		@Override
		protected Locale getRawLocale() {
			return LOCALE;
		}

	}

}
