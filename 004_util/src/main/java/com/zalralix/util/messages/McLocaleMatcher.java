package com.zalralix.util.messages;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;

/**
 * Finds the best fitting supported locale for a given acceptable locale
 * 
 * Several supported locales may fit equally well. To be reproducible
 * the supported locales are given an artificial ordering, and the very first best fit locale in this ordering is considered the winner.
 */
public class McLocaleMatcher {

	private static enum LocaleOrdering implements Comparator<Locale> {
		LEXICOGRAPHIC;
		@Override
		public int compare(Locale o1, Locale o2) {
			return o1.toString().compareTo(o2.toString());
		}
	}
	
	private final Iterable<? extends Locale> supportedLocales;
	
	public McLocaleMatcher(Iterable<? extends Locale> supportedLocales) {
		MiList<Locale> locales = McTypeSafe.createArrayList(supportedLocales);
		// Sorting by toString makes the winner independent of the input order. A locale sorts
		// before its more specific forms, e.g. "en" < "en_GB" < "en_US".
		Collections.sort(locales, LocaleOrdering.LEXICOGRAPHIC );
		this.supportedLocales =  locales.asUnmodifiableList();
	}
	
	/**
	 * Try to find a supported locale that is a best fit to what was requested.
	 * It looks for exact match and compatible match.
	 * 
	 * @param locale the locale to get the best fit for
	 * @return the optional supported Locale that most closely matches the argument.
	 */
	public MiOpt<Locale> findBestMatch(Locale locale) {
		for(Locale supportedLocale : supportedLocales) {
			if(locale.equals(supportedLocale)) {
				return McOpt.opt(supportedLocale);
			}
			// These are the fallbacks of the supported locale, most specific first, e.g. en_US_W
			// gives en_US_W, en_US, en. So a request of "en" matches supported en_GB, but a
			// request of en_GB never matches a supported "en" here.
			List<Locale> compatibleLocales = LocaleUtils.localeLookupList(supportedLocale);
			for(Locale compatibleLocale : compatibleLocales ) {
				if(McLocaleUtil.equalsIgnoreCase(compatibleLocale, locale)) {
					return McOpt.opt(supportedLocale);
				}
			}
		}
		return McOpt.none();
	}
	
	/**
	 * Try to find a match to at least the language.
	 * Begin by finding a match for the complete locale, and if no match try again against the less specific
	 * locales down to just the language code.
	 * 
	 * @param locale the locale to get the best fit for
	 * @return Some of the best fit for locale if found, otherwise None
	 */
	public MiOpt<Locale> findAnyMatch(Locale locale) {
		// Falls back on the request side instead: en_US_W is tried as en_US_W, then en_US, then
		// en, and the first level with any match wins.
		List<Locale> acceptableLocales = LocaleUtils.localeLookupList(locale);
		for(Locale acceptableLocale : acceptableLocales) {
			MiOpt<Locale> match = findBestMatch(acceptableLocale);
			if(match.isDefined()) {
				return match;
			}
		}
		return McOpt.none();
	}

}
