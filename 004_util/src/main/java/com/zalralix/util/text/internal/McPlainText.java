/*
 * Builds fixed texts, with no term key and a localizeTerm that returns none. Most factory
 * overloads fill in the shared plain handler, no id, NONE_LOCALE and an empty args array. Each
 * then ends in the full create, which packs everything into a McConstruct for constructText. The
 * construct picks a constructor with a preset value and value locale when both are present, or a
 * raw-text-only one otherwise. The file also wraps texts in McTemplateText for template use and
 * keeps empty and undefined template instances.
 */
package com.zalralix.util.text.internal;

import com.zalralix.util.McClassUtil;
import com.zalralix.util.McId;
import com.zalralix.util.McOpt;
import com.zalralix.util.McText;
import com.zalralix.util.MiId;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.messages.McLocaleUtil;
import com.zalralix.util.messages.MiDictionary;
import com.zalralix.util.text.local.MiTextHandler;

import java.util.Locale;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McPlainText extends McAbstractText {

	/**
	 * One defined, empty array shared by every text created with default args.
	 */
	private static final MiOpt<String[]> DEFAULT_ARGS = McOpt.opt(new String[0]);
	private static final long serialVersionUID = 1L;
	/**
	 * One handler shared by every overload that does not take a handler.
	 */
	private static final MiTextHandler PLAIN_TEXT_HANDLER = McTextHandler.createPlainTextHandler();
	private static final Logger logger = LoggerFactory.getLogger(McText.class);

	/**
	 * Adds MiTemplate to a text purely by delegation; equality follows McDelegateText, so two
	 * templates wrapping equal texts are equal.
	 */
	private static final class McTemplateText extends McDelegateText implements MiTemplate {

		private static final long serialVersionUID = 1L;

		private McTemplateText(MiText text) {
			super(text);
		}
	}

	/**
	 * Built once at class initialization and returned by each call to emptyTemplate and
	 * undefinedTemplate.
	 */
	private static final MiTemplate emptyTemplate = new McTemplateText(McPlainText.empty());
	private static final MiTemplate undefinedTemplate = new McTemplateText(McPlainText.undefined());

	/**
	 * Used when a value already resolved for a known locale is supplied alongside the raw text.
	 */
	private McPlainText(MiTextHandler textHandler, String value, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<String[]> args, Locale rawLocale, Locale locale, String localeLog) {
		super(textHandler, value, rawText, id, key, args, rawLocale, locale, localeLog);
	}

	private McPlainText(MiTextHandler textHandler, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<String[]> args, Locale locale, String localeLog) {
		super(textHandler, rawText, id, key, args, locale, localeLog);
	}

	private static final class McConstruct extends McAbstractConstruct {
		private McConstruct(MiTextHandler textHandler, MiOpt<String> value, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<String[]> args, MiOpt<Locale> valueLocale) {
			super(textHandler, value, rawText, id, key, args, McOpt.none(), valueLocale);
		}

		@Override
		public MiText create(Locale rawLocale) {
			// Both must be defined; for example, a value given without a value locale falls to the
			// raw-text constructor and the value is dropped.
			if(this.superValueText.isDefined() && this.superValueLocale.isDefined()) {
				return new McPlainText(this.superTextHandler, this.superValueText.get(), this.superRawText, this.superId, this.superKey, this.superArgs, rawLocale, this.superValueLocale.get(), this.superLocaleLog);
			} else {
				return new McPlainText(this.superTextHandler, this.superRawText, this.superId, this.superKey, this.superArgs, rawLocale, this.superLocaleLog);
			}
		}

	}

	// The key is taken from the id, or is undefined when there is no id.
	static MiText create(MiTextHandler textHandler, String aRawText, MiOpt<MiId> aId, MiOpt<Locale> rawLocale, MiOpt<String[]> args) {
		return create(textHandler, aRawText, aId, aId.getElse(McId.undefined()).asKey(), rawLocale, args);
	}

	/**
	 * Adds no preset value and no value locale.
	 */
	private static MiText create(MiTextHandler textHandler, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<Locale> rawLocale, MiOpt<String[]> args) {
		return create(textHandler, McOpt.none(), rawText, id, key, rawLocale, args, McOpt.none());
	}

	/**
	 * The entry point every other create overload ends in.
	 */
	public static MiText create(MiTextHandler textHandler, MiOpt<String> value, String rawText, MiOpt<MiId> id, MiKey key, MiOpt<Locale> rawLocale, MiOpt<String[]> args, MiOpt<Locale> valueLocale) {
		final McAbstractConstruct construct = new McConstruct(textHandler, value, rawText, id, key, args, valueLocale);
		final MiText vacantText = constructText(rawText, rawLocale, construct);
		return vacantText;
	}

	/**
	 * Path: empty default args, then no id, then the plain handler with NONE_LOCALE.
	 */
	public static MiText create(String value) {
		return create(value, DEFAULT_ARGS);
	}

	/**
	 * The given locale becomes the raw locale instead of NONE_LOCALE.
	 */
	public static MiText create(String value, Locale locale) {
		return create(PLAIN_TEXT_HANDLER, value, McOpt.none(), McOpt.opt(locale), DEFAULT_ARGS);
	}

	public static MiText create(String value, MiOpt<String[]> args) {
		return create(value, McOpt.none(), args);
	}

	/**
	 * Args are none here, not the default empty array that create(String) passes.
	 */
	public static MiTemplate createTemplate(String value) {
		final MiText text = create(value, McOpt.none());
		return new McTemplateText(text);
	}

	public static MiText create(MiTextHandler textHandler, String value, MiOpt<String[]> args) {
		return create(textHandler, value, McOpt.none(), McLocaleUtil.NONE_LOCALE, args);
	}

	@Override
	public MiOpt<MiKey> getTermKey() {
		return McOpt.none();
	}

	@Override
	protected MiOpt<String> localizeTerm(Supplier<MiDictionary> dict) {
		return McOpt.none();
	}

	public static MiText empty() {
		return McAbstractText.empty();
	}

	public static MiText undefined() {
		return McAbstractText.undefined();
	}

	public static MiTemplate emptyTemplate() {
		return emptyTemplate;
	}

	public static MiTemplate undefinedTemplate() {
		return undefinedTemplate;
	}

	/**
	 * Works only on texts built on McAbstractBaseText; the replacement itself is done by that
	 * text's createAndReplaceId.
	 */
	public static MiText create(MiText aText, MiOpt<MiId> aId) {
		final McAbstractBaseText absText = McClassUtil.classCast(McAbstractBaseText.class, aText);
		return absText.createAndReplaceId(aText, aId);
	}

	public static MiText create(String aRawText, MiId aId) {
		return create(aRawText, McOpt.opt(aId), DEFAULT_ARGS);
	}

	public static MiText create(String aRawText, MiOpt<MiId> aId, MiOpt<String[]> args) {
		return create(PLAIN_TEXT_HANDLER, aRawText, aId, McLocaleUtil.NONE_LOCALE, args);
	}

}
