/*
 * Checks MThisPlatform's detection of the running OS and JVM, its file name cleaning, and MJava's
 * applet browser flags.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MThisPlatformTest {

	@Test
	void detectsThisLinuxJavaAndCleansFileNames() {
		final MPlatform platform = MThisPlatform.getThisPlatform();
		assertEquals(System.getProperty("os.name").startsWith("Linux"), platform.isLinux());
		// The test expects a run outside macOS, on Java 8 update 60 or newer.
		assertFalse(platform.isMacOSX() || platform.isMacOSX104OrNewer());
		assertTrue(platform.isJava160OrNewer() && platform.isJava170OrNewer() && platform.isJava180_60OrNewer());
		assertFalse(platform.isJava150() || platform.isJava160());
		assertEquals(System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")", platform.getJavaVersionAndVendor());
		// The slash and the question mark each become an underscore.
		assertEquals("a_b_.txt", platform.removeIllegalCharsInFilename("a/b?.txt"));
	}

	@Test
	void browserFlagsHoldOnlyInAnApplet() {
		// A new MJava starts with its applet and browser flags false.
		final MPlatform platform = new MJava();
		assertFalse(platform.isApplet() || platform.isFireFox());
		platform.setSystemPropertiesForApplet();
		// After the applet properties are set, only the named browser reports true.
		platform.setBrowserNameForApplet("FireFox");
		assertTrue(platform.isApplet() && platform.isFireFox());
		assertFalse(platform.isMSIE() || platform.isSafari() || platform.isOpera());
	}
}
