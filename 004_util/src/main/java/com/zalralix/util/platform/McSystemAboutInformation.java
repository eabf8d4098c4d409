package com.zalralix.util.platform;

import com.zalralix.util.McText;
import com.zalralix.util.errorhandling.McAssert;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public final class McSystemAboutInformation {

	// Environment keys containing any of these (upper case) substrings are included
	private static HashSet<String> systemEnvironmentKeyFilters = new HashSet<String>(Arrays.asList(
		"JAVA"
		// TODO Not all environment variable for Java are JAVA_xxx! Consider JDK_xxx, _SM_, _JM_,and _NT_ entries, and more
		));

	private static boolean includeSystemEnvironmentKey(String systemEnvironmentKey) {
		if (systemEnvironmentKey != null) {
			// Locale.US keeps upper-casing independent of the default locale.
			String systemEnvironmentKeyInUpperCase = systemEnvironmentKey.toUpperCase(Locale.US);
			for (String systemEnvironmentFilter : systemEnvironmentKeyFilters) {
				if (systemEnvironmentKeyInUpperCase.contains(systemEnvironmentFilter)) {
					return true;
				} else {
					// No precondition on mismatching key
				}
			}
			return false;
		} else {
			// No precondition on missing key
			return false;
		}
	}

	private McSystemAboutInformation() {
	}

	public static void addSystemEnvironment(McProductAboutInformation productAboutInformation) {

		McAssert.assertNotNull(productAboutInformation, "'productAboutInformation' must be != null");
		Map<String, String> systemEnvironment = System.getenv();
		if (systemEnvironment != null) {
			for (Map.Entry<String, String> systemEnvironmentEntry : systemEnvironment.entrySet()) {
				if (systemEnvironmentEntry != null) {
					String environmentKey = systemEnvironmentEntry.getKey();
					if (environmentKey != null && includeSystemEnvironmentKey(environmentKey)) {
						String environmentValue = systemEnvironmentEntry.getValue();
						// A null value is stored as "null", because addKeyValueTitle drops entries
						// with null values.
						productAboutInformation.addKeyValueTitle(environmentKey, (environmentValue != null ? environmentValue : "null"), McText.text(environmentKey));
					} else {
						// No precondition on missing key or mismatching key
					}
				} else {
					// No precondition on missing entry
				}
			}
		} else {
			// No precondition on missing system environment
		}
	}
}
