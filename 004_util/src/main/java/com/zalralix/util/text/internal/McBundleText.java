/*
 * Builds localizable texts whose term is looked up in a bundle text handler chosen by plugin id.
 * The public create overloads get the handler from McTextRepository and fetch the term by a plain
 * key or a gender key. They then hand it to a shared private create, which either returns a plain
 * undefined-key text or wraps the term in a McConstruct passed to constructText. A combined key of
 * the form bundle:term can also be split into those two parts before the lookup.
 */
package com.zalralix.util.text.internal;

import com.zalralix.util.McId;
import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiId;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.messages.MiDictionary;
import com.zalralix.util.text.MiGenderKey;
import com.zalralix.util.text.local.MiTextHandler;

import java.util.Locale;
import java.util.function.Supplier;

public final class McBundleText extends McAbstractText {

	private static final long serialVersionUID = 1L;
	/**
	 * Splits a combined key into bundle id and term key.
	 */
	private static final String BUNDLE_SEPARATOR = ":";

	private McBundleText(MiTextHandler optTextHandler, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<String[]> args, Locale rawLocale, String localeLog) {
		super(optTextHandler, rawText, id, key, args, rawLocale, localeLog);
	}

	/**
	 * Carries the handler, raw term, id, key and args, and builds a McBundleText for a given
	 * locale from them; the gender key slot is always none here.
	 */
	private static final class McConstruct extends McAbstractConstruct {
		private McConstruct(MiTextHandler.MiBundle textHandler, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<String[]> args) {
			super(textHandler, rawText, id, key, args, McOpt.none());
		}

		@Override
		public MiText create(Locale rawLocale) {
			return new McBundleText(superTextHandler, superRawText, superId, superKey, superArgs, rawLocale, superLocaleLog);
		}
	}

	/**
	 * When the handler reports no defined bundle, the term is set to the undefined-bundle message,
	 * so the caller builds a real text from that message instead of taking its undefined-key
	 * fallback. Otherwise the handler's own lookup decides and may return none.
	 */
	private static MiOpt<String> getTerm(MiTextHandler.MiBundle textHandler, MiKey termKey) {
		final MiOpt<String> term;
		if(!textHandler.isBundleDefined()) {
			term = McOpt.opt(McTextHandler.getUndefinedBundleText(termKey, textHandler.getBundleId()));
		} else {
			term = textHandler.getTerm(termKey);
		}
		return term;
	}

	/**
	 * Same as the plain-key overload, but the lookup uses the whole gender key while the
	 * undefined-bundle message uses only its plain key.
	 */
	private static MiOpt<String> getTerm(MiTextHandler.MiBundle textHandler, MiGenderKey genderKey) {
		final MiOpt<String> term;
		if(!textHandler.isBundleDefined()) {
			term = McOpt.opt(McTextHandler.getUndefinedBundleText(genderKey.getKey(), textHandler.getBundleId()));
		} else {
			term = textHandler.getTerm(genderKey);
		}
		return term;
	}

	/**
	 * A none term gives a plain text holding the undefined-key message for this key and bundle;
	 * otherwise the term becomes the raw text and the id is made from the key.
	 */
	private static MiText create(MiTextHandler.MiBundle textHandler, MiPluginId bundleId, MiKey termKey, MiOpt<String> term, MiOpt<String[]> args) {
		if(term.isNone()) {
			return McPlainText.create(McTextHandler.getUndefinedKey(termKey, bundleId));
		}
		final McAbstractConstruct construct = new McConstruct(textHandler, term.get(), McOpt.opt(McId.id(termKey)), termKey, args);
		final MiText vacantText = constructText(term.get(), construct);
		return vacantText;
	}

	public static MiText create(MiPluginId bundleId, MiKey termKey, MiOpt<String[]> args) {
		final MiTextHandler.MiBundle textHandler = McTextRepository.getBundleTextHandler(bundleId);
		final MiOpt<String> term = getTerm(textHandler, termKey);
		return create(textHandler, bundleId, termKey, term, args);
	}

	public static MiText create(MiPluginId bundleId, MiGenderKey genderKey, MiOpt<String[]> args) {
		final MiTextHandler.MiBundle textHandler = McTextRepository.getBundleTextHandler(bundleId);
		final MiOpt<String> term = getTerm(textHandler, genderKey);
		return create(textHandler, bundleId, genderKey.getKey(), term, args);
	}

	/**
	 * Example: "core:title" splits into bundle id "core" and term key "title", while "title" or
	 * "a:b:c" split into 1 or 3 parts and give a plain undefined-bundle-reference text.
	 */
	public static MiText create(MiKey key, MiOpt<String[]> args) {
		final String[] subKeys = key.asString().split(BUNDLE_SEPARATOR);
		if(subKeys.length != 2) {
			return McPlainText.create(McTextHandler.getUndefinedBundleRef(key));
		}
		final MiPluginId bundleId = McPluginId.create(subKeys[0]);
		final MiKey termKey = McKey.key(subKeys[1]);
		return create(bundleId, termKey, args);
	}

	/**
	 * Passes a defined but empty args array rather than none.
	 */
	public static MiText create(MiKey key) {
		return create(key, McOpt.opt(new String[0]));
	}

	@Override
	protected MiOpt<String> localizeTerm(Supplier<MiDictionary> dict) {
		return doLocalizeTerm(dict.get());
	}

}
