/*
 * Builds the four kinds of text handler (bundle, property, plain, inline) and the bracketed
 * placeholder texts shown when a term, key, bundle or messages file cannot be found. Bundle and
 * property handlers find a class loader up front, derive a messages-file name, and pass every
 * lookup to a lazily created McLazyTextHandler. Plain and inline handlers carry only a locale and
 * offer no term provider. A bundle id may carry a '#'-suffix naming the messages file, which is
 * split off both for the platform bundle lookup and for the file name. A static path prefix, when
 * set, replaces the messages package for every bundle handler built afterwards.
 */
package com.zalralix.util.text.internal;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.messages.McLocaleManager;
import com.zalralix.util.messages.McLocaleUtil;
import com.zalralix.util.text.MiGenderKey;
import com.zalralix.util.text.local.McLazyTextHandler;
import com.zalralix.util.text.local.MiTextHandler;

import java.io.Serializable;
import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleReference;
import org.osgi.framework.wiring.BundleWiring;

public final class McTextHandler {

	private static final String UNDEFINED_LOCALIZATION = "[Undefined localization]'";
	private static final String UNDEFINED_TERM_1 = "[Undefined term in bundle: '";
	private static final String UNDEFINED_BUNDLE_REF = "[Undefined bundle-reference in term-key: '";
	private static final String UNDEFINED_KEY_1 = "[Undefined term-key: '";
	private static final String UNDEFINED_KEY_2 = "' in bundle: '";
	private static final String UNDEFINED_END = "']";
	private static final String UNDEFINED_BUNDLE_1 = "[Undefined bundle: '";
	private static final String UNDEFINED_BUNDLE_2 = "' for term-key: '";
	private static final String UNDEFINED_BUNDLE_FILE_1 = "[Undefined Messages.properties-file in bundle: '";
	private static final String UNDEFINED_BUNDLE_FILE_2 = "' for term-key: '";

	private static final String MESSAGES_FILE = "Messages";
	private static final String MESSAGES_PACKAGE = "messages";

	public static enum MeType {
		Plain,
		Bundle,
		Property,
		Inline
	}

	private McTextHandler() {
	}

	/**
	 * When non-empty, replaces the messages package in file names built by
	 * getMessageFilename(String, String, MiPluginId); the value is static, so it is shared by all
	 * handlers.
	 */
	private static String TEXT_PREFIX_MESSAGES_PATH = "";

	@Deprecated
	public static void setTestTextBundlePath(String path) {
		TEXT_PREFIX_MESSAGES_PATH = path;
	}

	private static final String FILE_SEPARATOR = "#";
	private static final String DOT = ".";

	/**
	 * Keeps the part before the first '#', so "a.b#Texts" gives "a.b" and the platform lookup gets
	 * a plain symbolic name.
	 */
	private static String stripBundleId(MiPluginId bundleId) {
		String[] subIds = bundleId.asString().split(McTextHandler.FILE_SEPARATOR);
		return subIds[0];
	}

	/**
	 * Reads the symbolic name of the OSGi bundle that owns the class loader; an empty option or a
	 * loader that is not a bundle reference gives an undefined id.
	 */
	private static MiPluginId getPluginId(MiOpt<ClassLoader> cl) {
		if (cl.isDefined() && cl.get() instanceof BundleReference) {
			Bundle bundle = ((BundleReference)cl.get()).getBundle();
			return McPluginId.create(bundle.getSymbolicName());
		}
		return McPluginId.undefined();
	}

	/**
	 * Yields an empty option when the id is undefined, when the platform knows no bundle of that
	 * name, or when the bundle cannot be adapted to a wiring.
	 */
	private static MiOpt<ClassLoader> getClassLoader(MiPluginId bundleId) {
		if (!bundleId.isDefined()) {
			return McOpt.none();
		}
		Bundle bundle = Platform.getBundle(McTextHandler.stripBundleId(bundleId));
		if (bundle == null) {
			return McOpt.none();
		}
		BundleWiring wiring = bundle.adapt(BundleWiring.class);
		if (wiring == null) {
			return McOpt.none();
		}
		return McOpt.opt(wiring.getClassLoader());
	}

	private static MiOpt<ClassLoader> getClassLoader(MiOpt<Class<?>> clazz) {
		if (clazz.isDefined()) {
			return McOpt.opt(clazz.get().getClassLoader());
		} else {
			return McOpt.none();
		}
	}

	private static MiOpt<Class<?>> getClazz(Class<? extends MiPropertyText> clazz) {
		return McOpt.opt(clazz);
	}

	private static String getMessagePath(String messagePath) {
		if (McTextHandler.TEXT_PREFIX_MESSAGES_PATH.isEmpty()) {
			return messagePath;
		} else {
			return McTextHandler.TEXT_PREFIX_MESSAGES_PATH;
		}
	}

	/**
	 * With an empty prefix, id "a.b#Texts" gives "messages.Texts" and id "a.b" gives
	 * "messages.Messages"; an id with two or more '#' also falls back to the default file name.
	 * With prefix "test.msg" the first becomes "test.msg.Texts".
	 */
	private static String getMessageFilename(String messagePath, String messageFileName, MiPluginId bundleId) {
		String bundlePath = McTextHandler.getMessagePath(messagePath);
		if (bundleId.isDefined()) {
			String[] subIds = bundleId.asString().split(FILE_SEPARATOR);
			if (subIds.length == 2) {
				return bundlePath + DOT + subIds[1];
			}
		}
		return bundlePath + DOT + messageFileName;
	}

	/**
	 * Used for property handlers: "pkg#File" gives "pkg.File", while "pkg" gives "pkg.Messages".
	 */
	private static String getMessageFilename(String messageBundle, String messageFileName) {
		String[] subIds = messageBundle.split(FILE_SEPARATOR);
		if (subIds.length == 2) {
			return subIds[0] + DOT + subIds[1];
		}
		return messageBundle + DOT + messageFileName;
	}

	/**
	 * Common base for bundle and property handlers: the file name, class loader, bundle id and
	 * type are fixed at construction, and every term and type query goes to one delegate.
	 */
	private static abstract class McAbstractTextHandler implements MiTextHandler.MiAbstract, Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * The delegate is built on first use from the values fixed at construction. Both it and
		 * the class loader are transient, and the subclasses' readResolve replaces a deserialized
		 * handler with a plain one.
		 */
		protected MiTextHandler.MiLazy getTextHandler() {
			if (deligateTextHandler == null) {
				deligateTextHandler = new McLazyTextHandler(getMessageBundleName(), optClassLoader, bundleId, type);
			}
			return deligateTextHandler;
		}

		private final MiPluginId bundleId;
		private final String messageBundleName;
		private final MeType type;
		private final transient MiOpt<ClassLoader> optClassLoader;
		private transient McLazyTextHandler deligateTextHandler = null;

		private McAbstractTextHandler(String messageBundleName, MiOpt<ClassLoader> optClassLoader, MiPluginId bundleId, MeType type) {
			this.messageBundleName = messageBundleName;
			this.optClassLoader = optClassLoader;
			// An undefined id is replaced by the id of the bundle that owns the class loader, so
			// property handlers, which always pass undefined, still report their owning bundle.
			this.bundleId = (bundleId.isDefined()) ? bundleId : McTextHandler.getPluginId(optClassLoader);
			this.type = type;
		}

		@Override
		public MiOpt<String> getTerm(String key) {
			return getTextHandler().getTerm(key);
		}

		@Override
		public MiOpt<String> getTerm(MiKey key) {
			return getTextHandler().getTerm(key);
		}

		protected MiOpt<String> getLocaleTerm(MiKey key) {
			return getTextHandler().getLocaleTerm(key);
		}

		@Override
		public MiOpt<String> getTerm(MiGenderKey genderKey) {
			return getTextHandler().getTerm(genderKey);
		}

		@Override
		public MeType getType() {
			return getTextHandler().getType();
		}

		/**
		 * Wraps the delegate itself, so asking for the provider also forces the delegate to be
		 * created.
		 */
		@Override
		public MiOpt<MiTextHandler.MiTermProvider> getTermProvider() {
			return McOpt.opt(getTextHandler());
		}

		protected String getMessageBundleName() {
			return messageBundleName;
		}

		/**
		 * True only when a class loader was found; an id the platform cannot resolve leaves this
		 * false.
		 */
		public boolean isBundleDefined() {
			return optClassLoader.isDefined();
		}

	}

	private static final class McBundleTextHandler extends McAbstractTextHandler implements MiTextHandler.MiBundle, Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Replaces a deserialized bundle handler with a plain handler carrying this handler's
		 * locale, so no class-loader-backed lookup is carried past deserialization.
		 */
		protected Object readResolve() {
			return new McPlainTextHandler(getLocale());
		}

		/**
		 * Holds the id exactly as given, including any '#'-suffix; unlike the base field, it is
		 * not swapped for a loader-derived id when undefined.
		 */
		private final MiPluginId bundleId;

		private McBundleTextHandler(String messageBundleName, MiPluginId bundleId) {
			super(messageBundleName, McTextHandler.getClassLoader(bundleId), bundleId, MeType.Bundle);
			this.bundleId = bundleId;
		}

		/**
		 * Uses the "messages" package and the "Messages" file unless the id's '#'-suffix names
		 * another file.
		 */
		private McBundleTextHandler(MiPluginId bundleId) {
			this(McTextHandler.getMessageFilename(McTextHandler.MESSAGES_PACKAGE, McTextHandler.MESSAGES_FILE, bundleId), bundleId);
		}

		private Locale lazyLocale = null;

		@Override
		public MiPluginId getBundleId() {
			return bundleId;
		}
		@Override
		public Locale getLocale() {
			// Reads the locale term from the bundle and parses it. Only a successful parse is
			// cached, so a missing or unparsable term returns UNDEFINED_LOCALE and is looked up
			// again on the next call.
			if (lazyLocale == null) {
				MiOpt<String> termOpt = getLocaleTerm(McLocaleUtil.LOCALE_KEY);
				if (termOpt.isNone()) {
					return McLocaleUtil.UNDEFINED_LOCALE;
				}
				MiOpt<Locale> propertyLocale = McLocaleUtil.extractLocale(termOpt.get());
				if (propertyLocale.isNone()) {
					return McLocaleUtil.UNDEFINED_LOCALE;
				}
				lazyLocale = propertyLocale.get();
			}
			return lazyLocale;
		}
	}

	private static final class McPropertyTextHandler extends McAbstractTextHandler implements MiTextHandler.MiProperty, Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Swaps a deserialized property handler for a plain one that uses the client locale at the
		 * time of deserialization.
		 */
		protected Object readResolve() {
			Locale clientLocale = McLocaleManager.getClientLocale();
			return new McPlainTextHandler(clientLocale);
		}

		/**
		 * The bundle id is always derived from the class loader in the base constructor.
		 */
		private McPropertyTextHandler(String messageBundleName, MiOpt<Class<?>> clazz, MiOpt<ClassLoader> optClassLoader) {
			super(messageBundleName, optClassLoader, McPluginId.undefined(), MeType.Property);
		}

		private McPropertyTextHandler(String messageBundleName, MiOpt<Class<?>> clazz) {
			this(messageBundleName, clazz, McTextHandler.getClassLoader(clazz));
		}

		private McPropertyTextHandler(String messagePackageName, String messageFileName, Class<? extends MiPropertyText> clazz) {
			this(McTextHandler.getMessageFilename(messagePackageName, messageFileName), McTextHandler.getClazz(clazz));
		}

		/**
		 * Reports no locale, whatever messages file is loaded.
		 */
		@Override
		public Locale getLocale() {
			return McLocaleUtil.UNDEFINED_LOCALE;
		}

	}

	/* Plain text handler */
	private static final class McPlainTextHandler implements MiTextHandler.MiPlain, Serializable {

		private static final long serialVersionUID = 1L;

		private final Locale locale;

		public McPlainTextHandler() {
			this.locale = McLocaleUtil.UNDEFINED_LOCALE;
		}

		McPlainTextHandler(Locale locale) {
			this.locale = locale;
		}

		@Override
		public Locale getLocale() {
			return locale;
		}

		@Override
		public MeType getType() {
			return MeType.Plain;
		}

		/**
		 * An empty option, so callers find no terms behind a plain handler.
		 */
		@Override
		public MiOpt<MiTextHandler.MiTermProvider> getTermProvider() {
			return McOpt.<MiTextHandler.MiTermProvider> none();
		}
	}

	/**
	 * Implements the inline version of MiTextHandler.
	 */
	private static final class McInlineTextHandler implements MiTextHandler.MiInline, Serializable {

		private static final long serialVersionUID = 1L;

		private final Locale locale;

		public McInlineTextHandler() {
			locale = McLocaleUtil.UNDEFINED_LOCALE;
		}

		@Override
		public Locale getLocale() {
			return locale;
		}

		@Override
		public MeType getType() {
			return MeType.Inline;
		}

		@Override
		public MiOpt<MiTextHandler.MiTermProvider> getTermProvider() {
			// Like the plain handler, offers no term provider.
			return McOpt.<MiTextHandler.MiTermProvider> none();
		}
	}

	/**
	 * Uses the runtime class of the instance, so that class's loader looks up
	 * "<package>.Messages", or "pkg.File" when the package is given as "pkg#File".
	 */
	public static MiTextHandler.MiProperty createPropertyTextHandler(MiPropertyText bundleClassInstance, String messagePackageName) {
		@SuppressWarnings("unchecked")
		Class<? extends MiPropertyText> clazz = (Class<? extends MiPropertyText>)bundleClassInstance.getClass();
		return new McPropertyTextHandler(messagePackageName, McTextHandler.MESSAGES_FILE, clazz);
	}

	/**
	 * Builds a new handler on each call; McTextRepository keeps one per id.
	 */
	public static MiTextHandler.MiBundle createBundleTextHandler(MiPluginId bundleId) {
		return new McBundleTextHandler(bundleId);
	}

	public static MiTextHandler.MiPlain createPlainTextHandler() {
		return new McPlainTextHandler();
	}

	public static MiTextHandler.MiInline createInlineTextHandler() {
		return new McInlineTextHandler();
	}

	/**
	 * With a defined id, names both the bundle and the key; with an undefined id, falls back to
	 * the plain undefined-key text.
	 */
	public static String getUndefinedBundleFileText(MiKey termKey, MiPluginId bundleId) {
		if (bundleId.isDefined()) {
			return UNDEFINED_BUNDLE_FILE_1 + bundleId.asString() + UNDEFINED_BUNDLE_FILE_2 + termKey.asString() + UNDEFINED_END;
		} else {
			return UNDEFINED_KEY_1 + termKey.asString() + UNDEFINED_END;
		}
	}

	/**
	 * Does not check whether the id is defined, so asString of an undefined id appears as it is.
	 */
	public static String getUndefinedBundleText(MiKey termKey, MiPluginId bundleId) {
		return UNDEFINED_BUNDLE_1 + bundleId.asString() + UNDEFINED_BUNDLE_2 + termKey.asString() + UNDEFINED_END;
	}

	/**
	 * For key "title" and id "a.b" this gives "[Undefined term-key: 'title' in bundle: 'a.b']";
	 * with an undefined id it gives "[Undefined term-key: 'title']".
	 */
	public static String getUndefinedKey(MiKey termKey, MiPluginId bundleId) {
		if (bundleId.isDefined()) {
			return UNDEFINED_KEY_1 + termKey.asString() + UNDEFINED_KEY_2 + bundleId.asString() + UNDEFINED_END;
		} else {
			return UNDEFINED_KEY_1 + termKey.asString() + UNDEFINED_END;
		}
	}

	public static String getUndefinedKey(MiKey termKey) {
		return getUndefinedKey(termKey, McPluginId.undefined());
	}

	public static String getUndefinedTerm(MiPluginId bundleId) {
		return UNDEFINED_TERM_1 + bundleId.asString() + UNDEFINED_END;
	}

	public static String getUndefinedBundleRef(MiKey termKey) {
		return UNDEFINED_BUNDLE_REF + termKey.asString() + UNDEFINED_END;
	}

	public static String getUndefinedLocalization() {
		return UNDEFINED_LOCALIZATION;
	}
}
