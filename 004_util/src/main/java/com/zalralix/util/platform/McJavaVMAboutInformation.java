/*
 * Copies every JVM system property into a product about object as a key, value and title entry,
 * skipping the SSL key store and trust store settings and their passwords. The exclusion check
 * upper-cases both sides with the US locale, so it ignores letter case.
 */
package com.zalralix.util.platform;

import com.zalralix.util.McText;
import com.zalralix.util.errorhandling.McAssert;

import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class McJavaVMAboutInformation {

	private static final String uppercasePropertyName(String propertyName) {
		return propertyName.toUpperCase(Locale.US);
	}

	private static final Set<String> excludedProperties = Stream.of( // Security related properties
		"javax.net.ssl.keyStorePassword",
		"javax.net.ssl.keyStore",
		"javax.net.ssl.trustStorePassword",
		"javax.net.ssl.trustStore")
		.map(McJavaVMAboutInformation::uppercasePropertyName)
		.collect(Collectors.toSet());


	private static boolean isPropertyExcluded(String propertyName) {
		return excludedProperties.contains(uppercasePropertyName(propertyName));
	}

	private McJavaVMAboutInformation() {
	}

	public static void addJavaVMSystemProperties(McProductAboutInformation productAboutInformation) {

		McAssert.assertNotNull(productAboutInformation, "'productAboutInformation' must be != null");
		Properties properties = System.getProperties();
		if (properties != null) {
			for (String propertyName : properties.stringPropertyNames()) {
				if (propertyName != null && !isPropertyExcluded(propertyName)) {
					// A property whose value is not a String falls back to the text "null".
					String propertyValue = properties.getProperty(propertyName, "null");
					// The property name serves as both the key and the title text.
					productAboutInformation.addKeyValueTitle(propertyName, propertyValue, McText.text(propertyName));
				} else {
					// No precondition on missing property name
				}
			}
		} else {
			// No precondition on missing system properties
		}
	}
}
