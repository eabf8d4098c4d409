/*
 * Builds texts from a term the caller supplies directly instead of one looked up by key. The
 * public create gets a new inline handler from McTextHandler. The private create then gives the
 * text an undefined key and an id made from it, and passes a McConstruct to constructText. The
 * construct builds a McInlineText for a given locale.
 */
package com.zalralix.util.text.internal;

import com.zalralix.util.McId;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiId;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.messages.MiDictionary;
import com.zalralix.util.text.local.MiTextHandler;

import java.util.Locale;
import java.util.function.Supplier;

public final class McInlineText extends McAbstractText {

	private static final long serialVersionUID = 1L;

	private McInlineText(MiTextHandler optTextHandler, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<String[]> args, Locale rawLocale, String localeLog) {
		super(optTextHandler, rawText, id, key, args, rawLocale, localeLog);
	}

	/**
	 * Builds a McInlineText for a locale from the stored handler, raw text, id, key and args; no
	 * gender key is carried.
	 */
	private static final class McConstruct extends McAbstractConstruct {
		private McConstruct(MiTextHandler.MiInline textHandler, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<String[]> args) {
			super(textHandler, rawText, id, key, args, McOpt.none());
		}

		@Override
		public MiText create(Locale rawLocale) {
			return new McInlineText(superTextHandler, superRawText, superId, superKey, superArgs, rawLocale, superLocaleLog);
		}
	}

	/**
	 * Unlike the bundle and property variants there is no none-term fallback; the raw text is
	 * always used as given.
	 */
	private static MiText create(MiTextHandler.MiInline textHandler, String rawText, MiOpt<String[]> args) {
		final MiKey key = McKey.undefined();
		final McAbstractConstruct construct = new McConstruct(textHandler, rawText, McOpt.opt(McId.id(key)), key, args);
		final MiText vacantText = constructText(rawText, construct);
		return vacantText;
	}

	/**
	 * Reports no term key even though an undefined key is stored, since the term was never looked
	 * up by key.
	 */
	@Override
	public MiOpt<MiKey> getTermKey() {
		return McOpt.none();
	}

	@Override
	protected MiOpt<String> localizeTerm(Supplier<MiDictionary> dict) {
		return doLocalizeTerm(dict.get());
	}

	/**
	 * Every call creates its own inline handler.
	 */
	public static MiText create(String term, MiOpt<String[]> args) {
		final MiTextHandler.MiInline textHandler = McTextHandler.createInlineTextHandler();
		return create(textHandler, term, args);
	}

}
