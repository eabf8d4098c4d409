/*
 * Checks that versions are compared number by number rather than as text, and that the JVM entries
 * added to an about record include java.version while leaving out the keystore password property.
 */
package com.zalralix.util.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.zalralix.util.McText;

class VersionTest {

	@Test
	void versionsCompareNumberByNumber() {
		// Compared as numbers, 10 is greater than 9, so "1.10" ranks above "1.9" even though it
		// sorts lower as text.
		assertEquals(1, MCVersionUtil.compareVersions("1.10", "1.9"));
		assertEquals(-1, MCVersionUtil.compareVersions("1.3.6.7", "1.4.5"));
		// The third argument limits the comparison to the first two numbers, so 1.4 is compared
		// with 1.4 and the result is 0.
		assertEquals(0, MCVersionUtil.compareVersions("1.4.5", "1.4.7", 2));
		// The underscore-separated tail with its trailing letter compares equal to the dotted
		// "17.0.5".
		assertEquals(0, MCVersionUtil.compareVersions("17.0_5b", "17.0.5"));
		// With the same prefix, the shorter version ranks lower.
		assertTrue(MCVersionUtil.versionLT("1.4", "1.4.0"));
		assertFalse(MCVersionUtil.isValidReleaseVersion("v1.2"));
		assertThrows(NumberFormatException.class, () -> MCVersionUtil.compareVersions("1.x", "1"));
	}

	@Test
	void aboutInformationListsJvmPropertiesButNoKeyStoreSettings() {
		// Set before the about record is filled so the exclusion is really tested; the finally
		// block clears it so later tests don't see it.
		System.setProperty("javax.net.ssl.keyStorePassword", "secret");
		try {
			final McProductAboutInformation about = new McProductAboutInformation("test", McText.text("Test"));
			McJavaVMAboutInformation.addJavaVMSystemProperties(about);
			assertEquals(System.getProperty("java.version"), about.getValue("java.version").getValue());
			assertFalse(about.keySet().contains("javax.net.ssl.keyStorePassword"));
		} finally {
			System.clearProperty("javax.net.ssl.keyStorePassword");
		}
	}
}
