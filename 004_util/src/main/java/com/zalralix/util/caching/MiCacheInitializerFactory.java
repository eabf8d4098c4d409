/*
 * Supplies, for each locale, an initializer that builds a dictionary value for a cache map.
 */
package com.zalralix.util.caching;

import com.zalralix.util.messages.MiDictionary;

import java.util.Locale;

public interface MiCacheInitializerFactory {

	MiCacheMapInitializer<MiDictionary> getCacheInitializer(Locale locale);

}
