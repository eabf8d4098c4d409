/*
 * Describes a locale by its language, its ISO two-letter code and its server language.
 */
package com.zalralix.util.messages;

public interface MiZalralixLocale {

	public String getLanguage();

	public String getIso2LanguageCode();

	public String getServerLanguage();
}
