/*
 * Global holder for the factory that supplies locale-specific dictionary cache initializers. A
 * factory can be registered and unregistered at runtime and is kept in an AtomicReference. While
 * none is registered, lookups fall back to a built-in factory that yields an empty dictionary for
 * every locale.
 */
package com.zalralix.util.caching;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.messages.MiDictionary;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McCacheInitializerFactory {

	enum McEmptyCacheInitializerFactory implements MiCacheInitializerFactory {

		INSTANCE;

		/**
		 * One shared initializer, built with McCacheInitializers.cache and so held by the default
		 * reference, serves every locale.
		 */
		private final MiCacheMapInitializer<MiDictionary> emptyCacheInitializer = McCacheInitializers.cache(new MiReference.MiInitializer<MiDictionary>() {
			@Override
			public MiDictionary initialize() {
				return MiDictionary.Empty.get();
			}
		});

		@Override
		public MiCacheMapInitializer<MiDictionary> getCacheInitializer(Locale locale) {
			if (logger.isDebugEnabled()) logger.debug("Empty cache initializer factory service returned for locale: " + locale);
			return this.emptyCacheInitializer;
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(McCacheInitializerFactory.class);

	private static final AtomicReference<MiOpt<MiCacheInitializerFactory>> cacheInitializer = new AtomicReference<MiOpt<MiCacheInitializerFactory>>(McOpt.<MiCacheInitializerFactory> none());

	public static void setCacheInitializerFactory(MiCacheInitializerFactory cacheInitializerFactory) {
		if (logger.isInfoEnabled()) logger.info("Cache initializer factory service set");
		cacheInitializer.set(McOpt.opt(cacheInitializerFactory));
	}

	public static void unsetCacheInitializerFactory(MiCacheInitializerFactory cacheInitializerFactory) {
		if (logger.isInfoEnabled()) logger.info("Cache initializer factory service possibly unset");
		// Clears the slot only if it still holds this same factory, so unsetting a factory that
		// was already replaced leaves the newer one in place; the compare and the update happen
		// atomically.
		cacheInitializer.updateAndGet(current -> current.equals(McOpt.opt(cacheInitializerFactory)) ? McOpt.<MiCacheInitializerFactory> none() : current);
	}

	private static MiCacheInitializerFactory getCacheInitializerFactory() {
		// Falls back to the empty-dictionary factory when no factory is registered.
		return cacheInitializer.get().getElse(McEmptyCacheInitializerFactory.INSTANCE);
	}

	public static MiCacheMapInitializer<MiDictionary> getCacheInitializer(Locale locale) {
		return getCacheInitializerFactory().getCacheInitializer(locale);
	}
}
