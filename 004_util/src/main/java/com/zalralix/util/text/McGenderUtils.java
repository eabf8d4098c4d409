/*
 * Picks one gender variant out of a '|'-separated text and builds immutable pairs of a text key
 * and a gender key, turning String arguments into keys with McKey.key.
 */
package com.zalralix.util.text;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import org.apache.commons.lang.StringUtils;

public enum McGenderUtils {
    INSTANCE;

    /**
     * Example: "er|sie|es" with index 2 gives "es"; with index 7 the index is out of range, so it
     * falls back to "er".
     */
    public static String getGenderVariant(String genderVariantText, int genderIndex) {
        return getByGenderIndex(getGenderVariants(genderVariantText), genderIndex);
    }

    private static String[] getGenderVariants(String genderVariantText) {
        // StringUtils.split drops empty tokens, so "a||b" yields two variants and later indexes
        // shift; the text needs at least one non-empty variant for the fallback to element 0.
        return StringUtils.split(genderVariantText, '|');
    }

    private static String getByGenderIndex(String[] genderVariants, int genderIndex) {
        return genderIndex < genderVariants.length ? genderVariants[genderIndex] : genderVariants[0];
    }

    private static final class McGenderKey implements MiGenderKey {
        private final MiKey key;
        private final MiKey gender;

        private McGenderKey(MiKey key, MiKey gender) {
            this.key = key;
            this.gender = gender;
        }

        @Override
        public MiKey getKey() {
            return key;
        }

        @Override
        public MiKey getGender() {
            return gender;
        }
    }

    public static MiGenderKey genderKey(MiKey key, MiKey gender) {
        return new McGenderKey(key, gender);
    }

    public static MiGenderKey genderKey(String key, MiKey gender) {
        return genderKey(McKey.key(key), gender);
    }

    public static MiGenderKey genderKey(MiKey key, String gender) {
        return genderKey(key, McKey.key(gender));
    }

    /**
     * Converts the key here and leaves the gender to the (MiKey, String) overload.
     */
    public static MiGenderKey genderKey(String key, String gender) {
        return genderKey(McKey.key(key), gender);
    }
}
