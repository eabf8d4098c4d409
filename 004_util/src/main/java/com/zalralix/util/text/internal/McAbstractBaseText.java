/*
 * Base for texts that render as a value followed by an optional locale marker. When
 * McAbstractText.markTextByLocale() is on, asString() appends the origin type's bracket pair
 * around the locale, followed by the stored localeLog. Subclasses supply the value, the
 * unlocalized value and the raw locale. Hash and equality use the value and the defined and empty
 * states, never the marker, so turning marking on or off does not change them.
 */
package com.zalralix.util.text.internal;

import com.zalralix.util.McClassUtil;
import com.zalralix.util.MiId;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.messages.McLocaleUtil;
import com.zalralix.util.text.internal.McTextHandler.MeType;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.util.Locale;
import java.util.regex.Pattern;

abstract class McAbstractBaseText implements MiText {
    private static final long serialVersionUID = 1L;
    private static final String UNDEFINED_LOCALE = "??_??";
    private static final String EMPTY_STR = "";

    private final MeType originType;
    private final String localeLog;

    /**
     * Each origin type gets its own bracket pair, so a marker shows which kind of source produced
     * the text.
     */
    private static final MiMap<MeType, String[]> LOCALE_LOG_INDICATORS = McTypeSafe.<MeType, String[]> createHashMap() //
            .assign(MeType.Plain, new String[] { "<<", ">>" }) //
            .assign(MeType.Bundle, new String[] { "<[", "]>" }) //
            .assign(MeType.Property, new String[] { "<(", ")>" }) //
            .assign(MeType.Inline, new String[] { "<{", "}>" });

    // What makes a "<*> string", this string can be used in another string (e.g. '<<...>><<...>>...')
    private final static String LOCALE_LOG_PAT = "((?:\\<(?:\\<[^\\>]+\\>|\\[[^\\]]+\\]|\\([^\\)]+\\)|\\{[^\\}]+\\})\\>)+)$";
    /**
     * Matches one or more adjacent markers at the very end of a string, for example
     * "<<en>><[de_DE]>", as group 1.
     */
    final static Pattern LOCALE_LOG_PATTTERN = Pattern.compile(LOCALE_LOG_PAT);
    final static int REPLACE_GROUP_ID = 1; // The group to replace in replace methods (...$1...)

    protected McAbstractBaseText(MeType originType, String localeLog) {
        this.originType = originType;
        this.localeLog = localeLog;
    }

    private static String getLocaleLog(Locale loc, MeType type, String localeLog) {
        // With marking off the marker is empty, whatever the type or locale.
        if (!McAbstractText.markTextByLocale()) {
            return EMPTY_STR;
        }
        final String[] cs = LOCALE_LOG_INDICATORS.getTS(type);
        final StringBuffer sb = new StringBuffer();
        final String locStr = loc.toString();
        // An empty locale string, as for Locale.ROOT, is shown as "??_??"; for example, Bundle
        // type, locale de_DE and localeLog "" give "<[de_DE]>".
        final String localeStr = locStr.isEmpty() ? UNDEFINED_LOCALE : locStr;
        sb.append(cs[0]);
        sb.append(localeStr);
        sb.append(cs[1]);
        sb.append(localeLog);
        return sb.toString();
    }

    protected abstract String getValue();

    protected abstract String getValueUnlocalized();

    protected abstract Locale getRawLocale();

    protected abstract MiText createAndReplaceId(MiText text, MiOpt<MiId> id);

    private String getLocaleLog() {
        return getLocaleLog(getLocale(), originType, localeLog);
    }

    protected String asString(boolean addLogLocale) {
        // String.valueOf renders a null value as "null" instead of failing; with addLogLocale
        // false the result is the bare value.
        return new StringBuilder(String.valueOf(getValue())).append(addLogLocale ? getLocaleLog() : EMPTY_STR).toString();
    }

    @Override
    public String asString() {
        return asString(true);
    }

    protected String getValue(MiText text) {
        // For base texts, asString(false) drops the marker so values compare on content; other
        // MiText implementations fall back to their own asString.
        MiOpt<McAbstractBaseText> absText = McClassUtil.castOpt(McAbstractBaseText.class, text);
        if (absText.isDefined()) {
            return absText.get().asString(false);
        }
        return text.asString();
    }

    @Override
    public String asStringUnlocalizedWithLocaleComment() {
        String value = McLocaleUtil.addLocaleComment(getValueUnlocalized(), getRawLocale());
        return value;
    }

    @Override
    public int hashCode() {
        // Hashes only the value, which matches equals because equals also decides on the value.
        return getValue().hashCode();
    }

    @Override
    @Deprecated
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof McAbstractBaseText)) {
            return false;
        }
        McAbstractBaseText that = (McAbstractBaseText) obj;
        // Not equal if null state or empty state is different
        if (this.isDefined() != that.isDefined()) {
            return false;
        }
        if (this.isEmpty() != that.isEmpty()) {
            return false;
        }

        final String thatStr = getValue(that);
        return this.getValue().equals(thatStr);
    }

    @Override
    public boolean equalsTS(MiText that) {
        // isLike and equalsTS both end in equals, so they follow the same rules.
        return equals(that);
    }

    @Override
    public boolean isLike(MiText that) {
        return equalsTS(that);
    }
}
