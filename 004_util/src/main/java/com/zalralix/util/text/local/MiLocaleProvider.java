/*
 * Supplies a locale; text handlers inherit it through MiTextHandler.
 */
package com.zalralix.util.text.local;

import java.util.Locale;

public interface MiLocaleProvider {
	Locale getLocale();
}
