/*
 * Creates four kinds of text producers: localized terms read through a plugin bundle, localized
 * terms read from property files through a text handler, fixed plain text and fixed inline text.
 * Each producer builds an MiText by calling create on the matching internal text class. It passes
 * its bundle id or handler, the key or message, and the arguments wrapped by McOpt.opt. Overloads
 * without arguments pass the shared empty array, and String keys become MiKey values through
 * McKey.key before they reach the MiKey forms.
 */
package com.zalralix.util.text;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;
import com.zalralix.util.eclipse.McPluginId;
import com.zalralix.util.eclipse.MiPluginId;
import com.zalralix.util.text.MiTextFactory.MiInline;
import com.zalralix.util.text.MiTextFactory.MiLocalize;
import com.zalralix.util.text.MiTextFactory.MiPlain;
import com.zalralix.util.text.internal.McBundleText;
import com.zalralix.util.text.internal.McInlineText;
import com.zalralix.util.text.internal.McPlainText;
import com.zalralix.util.text.internal.McPropertyText;
import com.zalralix.util.text.internal.McTextHandler;
import com.zalralix.util.text.internal.MiPropertyText;
import com.zalralix.util.text.local.MiTextHandler;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class McTextFactory {

    /**
     * Shared empty argument array for the no-argument overloads; since it has length zero, no
     * caller can change its contents.
     */
    private static final String[] NO_ARGS = new String[0];

    /**
     * Holds the String-key overloads of MiLocalize, so both localized factories only implement the
     * MiKey and MiGenderKey forms; term("k") ends up as term(McKey.key("k"), NO_ARGS) in the
     * subclass.
     */
    private static abstract class McAbstractTextFactory implements MiLocalize {
        public McAbstractTextFactory() {}

        @Override
        public MiText term(String key, String... args) {
            return term(McKey.key(key), args);
        }

        @Override
        public MiText term(String key) {
            return term(McKey.key(key), McTextFactory.NO_ARGS);
        }
    }

    /**
     * Localized factory tied to one plugin id, which every term passes to McBundleText.create
     * together with the plain or gender key.
     */
    private static final class McBundleTextFactory extends McAbstractTextFactory implements MiLocalize
    {

        private final MiPluginId bundleId;

        private McBundleTextFactory(MiPluginId bundleId) {
            this.bundleId = bundleId;
        }

        @Override
        public MiText term(MiKey key, String... args) {
            return McBundleText.create(bundleId, key, McOpt.opt(args));
        }

        @Override
        public MiText term(MiKey key) {
            return term(key, McTextFactory.NO_ARGS);
        }

        @Override
        public MiText term(MiGenderKey genderKey, String... args) {
            return McBundleText.create(bundleId, genderKey, McOpt.opt(args));
        }

        @Override
        public MiText term(MiGenderKey genderKey) {
            return term(genderKey, McTextFactory.NO_ARGS);
        }
    }

    /**
     * Fixed-text factory: the message string goes to McPlainText.create as given instead of being
     * turned into a key.
     */
    private static final class McPlainTextFactory implements MiPlain {
        @SuppressWarnings("unused")
        private final MiTextHandler.MiPlain textHandler;

        private McPlainTextFactory(MiTextHandler.MiPlain textHandler) {
            this.textHandler = textHandler;
        }

        @Override
        public MiText text(String messages, String... args) {
            return McPlainText.create(messages, McOpt.opt(args));
        }

        @Override
        public MiText text(String messages) {
            return text(messages, McTextFactory.NO_ARGS);
        }
    }

    private static final class McInlineTextFactory implements MiInline {
        @SuppressWarnings("unused")
        private final MiTextHandler.MiInline textHandler;

        private McInlineTextFactory(MiTextHandler.MiInline textHandler) {
            this.textHandler = textHandler;
        }

        @Override
        public MiText termInline(String messages, String... args) {
            return McInlineText.create(messages, McOpt.opt(args));
        }

        @Override
        public MiText termInline(String messages) {
            // An empty array, like NO_ARGS, so the one-argument form behaves the same as a call
            // with no extra arguments.
            return termInline(messages, new String[] {});
        }
    }

    /**
     * Localized factory that hands its property text handler to McPropertyText.create for every
     * plain or gender key.
     */
    private static final class McPropertyTextFactory extends McAbstractTextFactory implements MiLocalize {
        private final MiTextHandler.MiProperty textHandler;

        private McPropertyTextFactory(MiTextHandler.MiProperty textHandler) {
            this.textHandler = textHandler;
        }

        @Override
        public MiText term(MiKey key, String... args) {
            return McPropertyText.create(textHandler, key, McOpt.opt(args));
        }

        @Override
        public MiText term(MiKey key) {
            return term(key, McTextFactory.NO_ARGS);
        }

        @Override
        public MiText term(MiGenderKey genderKey, String... args) {
            return McPropertyText.create(textHandler, genderKey, McOpt.opt(args));
        }

        @Override
        public MiText term(MiGenderKey genderKey) {
            return term(genderKey, McTextFactory.NO_ARGS);
        }
    }

    /**
     * Finds the OSGi bundle that loaded the object's class and uses its symbolic name as the
     * plugin id; FrameworkUtil.getBundle returns null for a class not loaded by a bundle, so the
     * object must come from one.
     */
    private static MiPluginId getBundleId(MiBundleText bundleText) {
        @SuppressWarnings("unchecked")
        Class<? extends MiBundleText> clazz = (Class<? extends MiBundleText>) bundleText.getClass();
        Bundle bundle = FrameworkUtil.getBundle(clazz);
        String bundleName = bundle.getSymbolicName();

		MiPluginId aBundleId = McPluginId.create(bundleName);
		return aBundleId;
    }

    /**
     * @param bundleClass
     *            a class within the bundle
     */
    public static MiLocalize bundle(MiBundleText bundleClass) {
        // Resolves the plugin id from the class of the given object, then builds the same factory
        // as the id overloads.
        return bundle(getBundleId(bundleClass));
    }

    /**
     * Bundle using the provided id
     */
    public static MiLocalize bundle(String bundleId) {
        return bundle(McPluginId.create(bundleId));
    }

    /**
     * Bundle using the provided id
     */

    public static MiLocalize bundle(MiPluginId bundleId) {
        return new McBundleTextFactory(bundleId);
    }

    /**
     * Use the message properties in given package and bundle
     */
    public static MiLocalize property(MiPropertyText bundleClassInstance, String messagePackageName) {
        // Builds the property handler once, so every term from the returned factory uses that same
        // handler.
        MiTextHandler.MiProperty textHandler = McTextHandler.createPropertyTextHandler(bundleClassInstance, messagePackageName);
        return new McPropertyTextFactory(textHandler);
    }

    /**
     * Return a fixed string (no localization)
     */
    public static MiPlain plain() {
        // A fresh handler and factory are created on every call.
        MiTextHandler.MiPlain textHandler = McTextHandler.createPlainTextHandler();
        return new McPlainTextFactory(textHandler);
    }

    /**
     * Return a "inline" variant of the fixed string (no localization)
     */
    public static MiInline inline() {
        // A fresh handler and factory are created on every call.
        MiTextHandler.MiInline textHandler = McTextHandler.createInlineTextHandler();
        return new McInlineTextFactory(textHandler);
    }
}
