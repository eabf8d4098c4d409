/*
 * Keeps a shared cache of dictionaries keyed by locale, plus a current dictionary for each thread.
 * Callers load or reuse a dictionary through the cache, then bind it to their thread with
 * setDictionary, which returns the previous binding so it can be restored.
 */
package com.zalralix.util.messages;

import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMap;
import com.zalralix.util.caching.MiCacheMapInitializer;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McDictionaryManager {
	
	private static final Logger logger = LoggerFactory.getLogger(McDictionaryManager.class);

	private static final MiDictionary EMPTY = MiDictionary.Empty.get();
	private static final MiCacheMap<Locale, MiDictionary> DICTIONARIES = McCacheMap.create();
	/**
	 * Each thread starts with EMPTY, so a thread that never sets a dictionary gets the empty
	 * dictionary, not null.
	 */
	private static final ThreadLocal<MiDictionary> DICTIONARY = new ThreadLocal<MiDictionary>() {
		@Override
		protected MiDictionary initialValue() {
			return EMPTY;
		}
	};

	private McDictionaryManager() {}
	
	public static MiDictionary getDictionary(Locale locale, MiCacheMapInitializer<MiDictionary> initializer) {
		return DICTIONARIES.get(locale, initializer);
	}
		
	public static void clearDictionaries() {
		if (logger.isInfoEnabled()) {
			logger.info("Clearing all loaded dictionaries");
		}
		// Clears only the cache; dictionaries already bound to threads stay bound.
		DICTIONARIES.clear();
	}

	public static MiDictionary getDictionary() {
		if (logger.isDebugEnabled()) {
			logger.debug("Getting dictionary for thread {}: {}", Thread.currentThread().getName(), DICTIONARY.get().getLocale());
		}
		return DICTIONARY.get();
	}
	
	public static MiDictionary setDictionary(MiDictionary dictionary) {
		if (logger.isDebugEnabled()) {
			logger.debug("Setting dictionary for thread {}: {}", Thread.currentThread().getName(), dictionary.getLocale());
		}
		// Reads the old binding before replacing it so the caller can restore it afterwards.
		MiDictionary previousDictionary = getDictionary();
		DICTIONARY.set(dictionary);
		return previousDictionary;
	}

	public static MiDictionary setDictionary(Locale locale, MiCacheMapInitializer<MiDictionary> initializer) {
		// Loads or reuses the dictionary through the shared cache, then binds the result to the
		// current thread.
		return setDictionary(getDictionary(locale, initializer));
	}
	
}
