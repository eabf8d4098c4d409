/*
 * Reads a system property, uses the default when the property is absent or the read throws, and
 * returns the value normalized by McNamespace.
 */
package com.zalralix.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McConfigurationUtil {

	private static final Logger logger = LoggerFactory.getLogger(McConfigurationUtil.class);

	public static MiKey getConfigurationSetting(final String key, final String defaultValue) {
		String value = null;
		try {
			// System.getProperty can throw, for instance SecurityException or on an empty key; the
			// failure is logged and the default used.
			value = System.getProperty(key);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Failed to get configuration setting from system properties: " + key, e);
			}
		}
		if (value == null) {
			value = defaultValue;
		}
		return McNamespace.normalize(value);
	}

}
