/*
 * Checks message lookup. Library texts resolve to English even with a German client locale. The
 * server dictionary parser reads tab-separated entries with encoding and include directives. The
 * locale matcher and the helpers for locale comments handle best and fallback matches and {...}
 * markers.
 */
package com.zalralix.util.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.zalralix.util.McOpt;

class McMessagesTest {

	@Test
	void libraryTermsResolveFromTheEnglishMessagesWithTheirArguments() {
		// A German locale is set, yet the expected texts are English.
		McLocaleManager.setClientLocale(Locale.GERMANY);
		try {
			assertEquals("Internal error", McUtilText.internalError().asString());
			assertEquals("Unknown host: example.invalid", McUtilText.unknownHostError("example.invalid").asString());
			// The id is appended in parentheses after the message.
			assertEquals("disk full (log id: 42)", McUtilText.appendLogId("disk full", "42").asString());
		} finally {
			McLocaleManager.setClientLocale(null);
		}
	}

	@Test
	void serverDictionaryReadsIncludesEncodingAndGenderVariants() throws IOException {
		final McServerDictionary.MiDictionaryCallback callback = new McServerDictionary.MiDictionaryCallback() {
			@Override
			public Locale getLocale() {
				return new Locale("da");
			}

			@Override
			public InputStream getDictionaryInputStream(final String includeKey) {
				// Every include gets the same base text; its first line starts with ## and adds no
				// entry.
				return stream("## base dictionary " + includeKey + "\nSave\tGem (base)\nClose\tLuk\n");
			}
		};
		// Save keeps the main entry Gem over the include's, and Close comes from the included
		// base. The line without a tab is not expected to stop parsing.
		final McServerDictionary dictionary = McServerDictionary.parse(stream("##encoding = UTF-8\n##INCLUDE base.da\nSave\tGem\nOpen\t|\u00c5bn|\nArticle\t|Den|Det\nbroken line\n"), callback);
		assertEquals(McOpt.opt("Gem"), dictionary.translate("Save"));
		assertEquals(McOpt.opt("Luk"), dictionary.translate("Close"));
		// A value wrapped in bars gives the text between them. Article's |Den|Det gender variants
		// give no translation.
		assertEquals(McOpt.opt("\u00c5bn"), dictionary.translate("Open"));
		assertEquals(McOpt.none(), dictionary.translate("Article"));
	}

	@Test
	void localesMatchAndTravelAsComments() {
		final McLocaleMatcher matcher = new McLocaleMatcher(Arrays.asList(new Locale("da", "DK"), Locale.UK, Locale.ENGLISH));
		// en_US has no best match although en_GB and en are listed; the fallback search returns
		// language-only English.
		assertEquals(McOpt.none(), matcher.findBestMatch(Locale.US));
		assertEquals(McOpt.opt(Locale.ENGLISH), matcher.findAnyMatch(Locale.US));
		// A language-only locale is matched by da_DK.
		assertEquals(McOpt.opt(new Locale("da", "DK")), matcher.findBestMatch(new Locale("da")));
		// The new comment goes before the trailing locale marker.
		assertEquals("Save{btn}{[da_DK]}", McLocaleUtil.addComment("Save{[da_DK]}", "btn"));
		assertEquals(McOpt.opt(new Locale("da", "DK")), McLocaleUtil.extractLocale("Save{btn}{[da_DK]}"));
		// {btn} and the locale marker are removed, while the {x} that follows a caret stays.
		assertEquals("Save ^{x}", McLocaleUtil.stripLocalizationComments("Save{btn} ^{x}{[da_DK]}"));
		// The default locale maps to the dictionary name en_US_W.
		assertEquals("en_US_W", McLocaleUtil.localeToDictionary(McLocaleUtil.DEFAULT_LOCALE));
	}

	/**
	 * Encodes as UTF-8, matching the encoding line of the main text.
	 */
	private static InputStream stream(final String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
