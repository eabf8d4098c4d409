/*
 * Looks up localized text terms in a property resource bundle for the client's current locale.
 * Each lookup reads the locale from McLocaleManager and takes the bundle from a per-handler cache
 * map keyed by locale. When the cache map needs a bundle, LocaleBundlesInitializer loads it
 * through getResourceBundle. The key is then matched exactly or by isLike. getTerm fills gaps with
 * placeholder texts from McTextHandler, getLocaleTerm returns none instead, and gender keys pick a
 * variant by where the gender sits in the bundle's gender term.
 */
package com.zalralix.util.text.local;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.text.McGenderUtils;
import com.zalralix.util.text.MiGenderKey;

import java.io.Serializable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McLazyTextHandler implements MiTextHandler.MiLazy {

	//===============================================================================
	// INNER CLASS
	//===============================================================================	
	private final class LocaleBundlesInitializer implements MiReference.MiInitializer<MiOpt<ResourceBundle>>, Serializable {

		private static final long serialVersionUID = 1L;
		private final Locale locale;								// Key for initializer

		// private and final fields to ensure deep immutability of this class
		private LocaleBundlesInitializer(Locale locale) {
			this.locale = locale;
		}

		// Should only be called once
		@Override
		public MiOpt<ResourceBundle> initialize() {
			// Delegates to the enclosing handler's getResourceBundle, so a missing class loader or
			// a failed load gives none rather than an exception.
			return getResourceBundle(locale);
		}
	}

	/**
	 * Bundle key whose value lists gender spellings separated by '|'; their order defines the
	 * variant indices.
	 */
	private static final MiKey GENDER_KEY = McKey.key("gender");

	private static final Logger logger = LoggerFactory.getLogger(McLazyTextHandler.class);

	private final String messageBundleBaseName;
	/**
	 * When none, no bundle is ever loaded, so getTerm falls back to the no-bundle placeholder and
	 * getLocaleTerm returns none.
	 */
	private final MiOpt<ClassLoader> classLoader;

	/**
	 * Holds one entry per client locale seen and is filled lazily through getResourceBundleOpt.
	 */
	private final MiCacheMap<Locale, MiOpt<ResourceBundle>> cachedLocaleResourceBundles = McCacheMap.create();
	/**
	 * Used only to build the placeholder texts for a missing bundle or key.
	 */
	private final MiPluginId bundleId;
	private final com.zalralix.util.text.internal.McTextHandler.MeType type;

	public McLazyTextHandler(String messageBundleName, MiOpt<ClassLoader> optClassLoader, MiPluginId bundleId,
			com.zalralix.util.text.internal.McTextHandler.MeType type) {
		this.bundleId = bundleId;
		this.messageBundleBaseName = messageBundleName;
		this.classLoader = optClassLoader;
		this.type = type;
	}

	@Override
	public MiOpt<MiTextHandler.MiTermProvider> getTermProvider() {
		// Returns this handler itself wrapped as the provider.
		return McOpt.opt((MiTextHandler.MiTermProvider)this);
	}

	/**
	 * @param gender
	 * @return if the given gender was not found the the default (0) is returned.
	 */
	public int genderIndex(MiKey gender) {
		// The gender term is read from the same client-locale bundle as the term being varied.
		final MiOpt<String> genderTerms = getTerm(GENDER_KEY);
		if(genderTerms.isDefined()) {
			int index = 0;
			// StringUtils.split drops empty tokens, so "male||female" gives male index 0 and
			// female index 1; with "male|female|neuter" a gender like "female" returns 1.
			for(final String spelling : StringUtils.split(genderTerms.get(), '|')) {
				if(gender.isLike(spelling.trim())) { return index; }
				index++;
			}
		}
		if(logger.isDebugEnabled()) logger.debug("Gender cannot be determined: unrecognized newspelling: '{}'", gender);
		// An unmatched gender returns 0, the same index as the first listed spelling.
		return 0; // not found
	}

	private MiOpt<ResourceBundle> getResourceBundle(Locale aLocale)
	{
		if (logger.isDebugEnabled()) logger.debug("bundle={} locale= {}", messageBundleBaseName, aLocale);
		try {
			// Without a class loader, no load is attempted at all.
			if (classLoader.isNone()) {
				return McOpt.none();
			}

			// getBundle may fall back to a parent or default locale, which is what the following
			// debug check reports.
			final ResourceBundle bundle = PropertyResourceBundle.getBundle(messageBundleBaseName, aLocale, classLoader.get());
			if (logger.isDebugEnabled()
					&& aLocale != null
					&& !bundle.getLocale().equals(aLocale)) {
				String appliedLocaleString = bundle.getLocale().toString();
				// The root bundle's locale prints as an empty string, so it is logged as
				// "(default)".
				if (appliedLocaleString.length() == 0)
					appliedLocaleString= "(default)";
				logger.debug("locale not found, applied locale={}", appliedLocaleString);
			}

			return McOpt.opt(bundle);
		}
		catch (final Exception e) {
			// Any exception, such as MissingResourceException when no bundle exists, is logged and
			// turned into none.
			logger.warn("Cannot load bundle={} for locale={}", messageBundleBaseName, aLocale, e);
			return McOpt.<ResourceBundle> none();
		}
	}

	private MiOpt<String> getKeyString(ResourceBundle domainBundle, MiKey key) {
		final Set<String> keys = domainBundle.keySet();
		// The exact key is tried first, so the isLike scan runs only when it is absent.
		if (keys.contains(key.asString())) return McOpt.opt(key.asString());

		// Otherwise the first key in the bundle's key-set iteration order that isLike accepts
		// wins; with several like-matches, that order decides.
		for (final String candidateKey : keys) {
			if (key.isLike(candidateKey)) {
				return McOpt.opt(candidateKey);
			}
		}

		return McOpt.none();
	}

	private String getTerm(ResourceBundle domainBundle, String key) {
		return domainBundle.getString(key);
	}

	private MiOpt<String> getTermOpt(MiOpt<ResourceBundle> domainBundleOpt, MiKey key) {
		if (domainBundleOpt.isNone()) {
			return McOpt.none();
		} 
		// The matched bundle key, which may differ in spelling from the requested key, is then
		// used for the lookup.
		MiOpt<String> keyString = getKeyString(domainBundleOpt.get(), key);
		if (keyString.isNone())
			return McOpt.none();
		else
			return McOpt.opt(getTerm(domainBundleOpt.get(), keyString.get()));
	}

	private MiOpt<String> getTerm(MiOpt<ResourceBundle> domainBundleOpt, MiKey key, MiPluginId bundleId) {
		MiOpt<String> term = getTermOpt(domainBundleOpt, key);
		if (term.isDefined()) return term;
		// The checks run from least to most specific: no bundle gives the bundle-file placeholder,
		// no matching key gives the undefined-key placeholder, and anything else gives the
		// undefined-localization text.
		if (domainBundleOpt.isNone()) {
			return McOpt.opt(com.zalralix.util.text.internal.McTextHandler.getUndefinedBundleFileText(key, bundleId));
		} 
		MiOpt<String> keyString = getKeyString(domainBundleOpt.get(), key);
		if (keyString.isNone()) {
			return McOpt.opt(com.zalralix.util.text.internal.McTextHandler.getUndefinedKey(key, bundleId));
		} else { // keyString is Defined
			return McOpt.opt(com.zalralix.util.text.internal.McTextHandler.getUndefinedLocalization());
		}
	}

	private MiOpt<ResourceBundle> getResourceBundleOpt() throws Error {
		Locale currentLocale = McLocaleManager.getClientLocale();
		MiCacheMap<Locale, MiOpt<ResourceBundle>> localeResourceBundles = cachedLocaleResourceBundles;
		// The locale is read on every call, so clients with different locales use separate cache
		// entries; the initializer is bound to that locale for when the bundle must be loaded.
		MiOpt<ResourceBundle> bundle = localeResourceBundles.get(currentLocale, McCacheInitializers.cache(new LocaleBundlesInitializer(currentLocale)));
		return bundle;
	}

	@Override
	public MiOpt<String> getTerm(MiKey key) {
		MiOpt<ResourceBundle> bundle = getResourceBundleOpt(); 
		MiOpt<String> term = getTerm(bundle, key, bundleId);
		return term;
	}

	@Override
	public MiOpt<String> getLocaleTerm(MiKey key) {
		MiOpt<ResourceBundle> bundle = getResourceBundleOpt(); 
		// Unlike getTerm, a missing bundle or key gives none, so callers can tell that a
		// localization is absent.
		MiOpt<String> term = getTermOpt(bundle, key);
		return term;
	}

	public MiOpt<String> getTerm(MiKey key, MiKey gender) {
		final MiOpt<String> genderTerm = getTerm(key);
		// Only a none term stops here; otherwise genderIndex runs on every call and reads the
		// gender term again.
		if(genderTerm.isNone()) return McOpt.none();
		final String term = McGenderUtils.getGenderVariant(genderTerm.get(), genderIndex(gender));
		return McOpt.opt(term);
	}

	@Override
	public MiOpt<String> getTerm(String key) {
		// The string is wrapped with McKey.key, so it is matched by the same exact-then-isLike
		// rules.
		return getTerm(McKey.key(key));
	}

	@Override
	public MiOpt<String> getTerm(MiGenderKey genderKey) {
		// Splits the gender key into its term key and gender and uses the gendered lookup.
		return getTerm(genderKey.getKey(), genderKey.getGender());
	}

	@Override
	public com.zalralix.util.text.internal.McTextHandler.MeType getType() {
		return type;
	}
}
