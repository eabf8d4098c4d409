/*
 * Installs a cache initializer factory that serves a Danish dictionary for language "da" and an
 * empty dictionary for any other language. It then checks that an inline term is translated when
 * it is rendered, not when it is created, and that its arguments fill ^1 and ^(10). It also checks
 * the ^^ escape in plain text and the shared empty text. The finally block undoes the locale,
 * factory and dictionary state, which is global.
 */
package com.zalralix.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.zalralix.util.McText;
import com.zalralix.util.MiText;
import com.zalralix.util.caching.McCacheInitializerFactory;
import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.MiCacheInitializerFactory;
import com.zalralix.util.messages.McDictionaryManager;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.messages.McServerDictionary;
import com.zalralix.util.messages.MiDictionary;

class McTextFactoryTest {

	@Test
	void inlineTermsAreTranslatedForTheClientLocaleAndBindTheirArguments() {
		final McServerDictionary danish = new McServerDictionary(new Locale("da"));
		// The key carries the "{greeting}" suffix; the Danish text has none.
		danish.addText("Hello ^1, you have ^(10) files{greeting}", "Hej ^1, du har ^(10) filer");
		final MiCacheInitializerFactory factory = locale -> McCacheInitializers.<MiDictionary, MiDictionary>cache(
				() -> "da".equals(locale.getLanguage()) ? danish : MiDictionary.Empty.get());
		McCacheInitializerFactory.setCacheInitializerFactory(factory);
		try {
			// Ten arguments, so ^(10), the parenthesized form for a two-digit index, picks "ten".
			final String[] args = { "Bo", "2", "3", "4", "5", "6", "7", "8", "9", "ten" };
			// Created before any client locale is set; the language is chosen each time asString
			// is called.
			final MiText text = McTextFactory.inline().termInline("Hello ^1, you have ^(10) files{greeting}", args);
			McLocaleManager.setClientLocale(new Locale("da", "DK"));
			// "da_DK" has language "da", so the factory serves the Danish dictionary.
			assertEquals("Hej Bo, du har ten filer", text.asString());
			McLocaleManager.setClientLocale(Locale.ENGLISH);
			// English gets the empty dictionary, so the key itself is used with its "{greeting}"
			// suffix dropped.
			assertEquals("Hello Bo, you have ten files", text.asString());
			// "^^2" escapes to a literal "^2" that is not replaced, while ^1 takes "Tea".
			assertEquals("Tea costs ^2", McTextFactory.plain().text("^1 costs ^^2", "Tea").asString());
			// An empty string gives the McText.empty() instance itself, not an equal copy.
			assertSame(McText.empty(), McTextFactory.plain().text(""));
		} finally {
			McLocaleManager.setClientLocale(null);
			McCacheInitializerFactory.unsetCacheInitializerFactory(factory);
			McDictionaryManager.clearDictionaries();
		}
	}
}
