package com.zalralix.util.localization;

import com.zalralix.util.McFileResource;

import java.util.Locale;

/**
 * Turns a file resource for one locale into one for another, and may throw any exception.
 */
public interface MiFileResourceLocalizer {

	McFileResource localize(Locale sourceLocale, Locale targetLocale, McFileResource fileResource) throws Exception;

}
