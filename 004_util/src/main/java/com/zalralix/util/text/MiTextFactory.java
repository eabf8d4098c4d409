/*
 * Declares the three factory contracts that McTextFactory implements: localized terms by key or
 * gender key, plain text, and inline text.
 */
package com.zalralix.util.text;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiText;

import java.util.Arrays;

public interface MiTextFactory {

    public static interface MiLocalize {
        public MiText term(MiKey key);

        public MiText term(MiKey key, String... args);

        /**
         * Renders each MiText argument with asString, then delegates to the String-varargs form;
         * an empty args array becomes an empty String array.
         */
        default MiText term(MiKey key, MiText... args) {
            String[] strArray = Arrays.stream(args).map(MiText::asString).toArray(i -> new String[i]);
            return term(key, strArray);
        }

        public MiText term(String key);

        public MiText term(String key, String... args);

		public MiText term(MiGenderKey genderKey);

		public MiText term(MiGenderKey genderKey, String... args);
    }

    public static interface MiPlain {
        public MiText text(String messages);

        public MiText text(String messages, String... args);
    }

    public static interface MiInline {
        public MiText termInline(String messages);

        public MiText termInline(String messages, String... args);
    }

}
