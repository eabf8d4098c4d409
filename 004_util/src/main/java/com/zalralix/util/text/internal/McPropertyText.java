/*
 * Builds texts looked up in a property text handler by a plain key or a gender key, keeping the
 * gender key for later localization. Public create fetches the term from the handler; a none term
 * gives a plain undefined-key text. Otherwise McConstruct carries the handler, term, key-derived
 * id, args and gender key into constructText and builds a McPropertyText for a locale.
 * localizeTerm tries the dictionary first, then the handler's term provider.
 */
package com.zalralix.util.text.internal;

import com.zalralix.util.McId;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiId;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.messages.MiDictionary;
import com.zalralix.util.text.MiGenderKey;
import com.zalralix.util.text.local.MiTextHandler;

import java.util.Locale;
import java.util.function.Supplier;

public final class McPropertyText extends McAbstractText {

	private static final long serialVersionUID = 1L;
	/**
	 * None for texts created by plain key; set for texts created by gender key.
	 */
	private final MiOpt<MiGenderKey> optGenderKey;

	private McPropertyText(MiTextHandler textHandler, String rawValue, MiOpt<MiId> id, MiKey key, MiOpt<String[]> args, MiOpt<MiGenderKey> optGenderKey, Locale locale, String localeLog) {
		super(textHandler, rawValue, id, key, args, locale, localeLog);
		this.optGenderKey = optGenderKey;
	}

	private static final class McConstruct extends McAbstractConstruct {
		private McConstruct(MiTextHandler.MiProperty textHandler, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<String[]> args, MiOpt<MiGenderKey> genderKey) {
			super(textHandler, rawText, id, key, args, genderKey);
		}

		@Override
		public MiText create(Locale locale) {
			return new McPropertyText(this.superTextHandler, this.superRawText, this.superId, this.superKey, this.superArgs, this.superOptGenderKey, locale, this.superLocaleLog);
		}
	}

	public MiOpt<MiGenderKey> getOptGenderKey() {
		return this.optGenderKey;
	}

	/**
	 * The term becomes the raw text and the id is made from the key; the gender key travels on to
	 * each locale-specific text.
	 */
	private static MiText create(MiTextHandler.MiProperty textHandler, MiOpt<String> term, MiKey key, MiOpt<String[]> args, MiOpt<MiGenderKey> optGenderKey) {
		if(term.isNone()) {
			return McPlainText.create(McTextHandler.getUndefinedKey(key));
		}
		final McAbstractConstruct construct = new McConstruct(textHandler, term.get(), McOpt.opt(McId.id(key)), key, args, optGenderKey);
		final MiText vacantText = constructText(term.get(), construct);
		return vacantText;
	}

	public static MiText create(MiTextHandler.MiProperty textHandler, MiKey key, MiOpt<String[]> args) {
		final MiOpt<String> term = textHandler.getTerm(key);
		return create(textHandler, term, key, args, McOpt.none());
	}

	public static MiText create(final MiTextHandler.MiProperty textHandler, final MiGenderKey genderKey, MiOpt<String[]> args) {
		final MiOpt<String> term = textHandler.getTerm(genderKey);
		return create(textHandler, term, genderKey.getKey(), args, McOpt.opt(genderKey));
	}

	@Override
	protected MiOpt<String> localizeTerm(Supplier<MiDictionary> dict) {
		// A term found in the dictionary wins and the provider is never asked.
		final MiOpt<String> localizedTerm = doLocalizeTerm(dict.get(), true);
		if(localizedTerm.isDefined()) {
			return localizedTerm;
		}

		// With no term provider the result is none.
		final MiOpt<MiTextHandler.MiTermProvider> termProvider = getTextHandler().getTermProvider();
		if(termProvider.isNone()) {
			return McOpt.none();
		}

		final MiOpt<String> term;
		// Looks up the same way the text was created: by plain key when no gender key is stored,
		// otherwise by the gender key.
		if(getOptGenderKey().isNone()) {
			term = termProvider.get().getTerm(getKey());
		} else {
			term = termProvider.get().getTerm(getOptGenderKey().get());
		}
		return term;
	}

}
