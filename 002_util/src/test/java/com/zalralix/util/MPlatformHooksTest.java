/*
 * Tests that the platform GUI helper and the desktop wrapper are chosen once and then reused.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import org.junit.jupiter.api.Test;

class MPlatformHooksTest {

	@Test
	void guiUtilsOfThisPlatformAreLoadedByName() throws Exception {
		// On macOS the test is skipped, because the assertion below expects the Windows/Linux
		// helper class.
		assumeFalse(MThisPlatform.getThisPlatform().isMacOSX(), "the Mac classes are not part of this build");
		final MGuiUtilsPlatform gui = MJGuiUtils.getGuiUtils();
		assertTrue(gui instanceof MJGuiUtilsWindowsLinux17);
		// A second call returns the same instance, so the helper chosen on the first call is
		// cached.
		assertSame(gui, MJGuiUtils.getGuiUtils());
	}

	@Test
	void desktopIsTheOneOverTheJavaDesktop() throws Exception {
		final MDesktop desktop = MDesktopFactory.getDesktop();
		assertTrue(desktop instanceof MDesktop16);
		// The desktop wrapper is cached the same way.
		assertSame(desktop, MDesktopFactory.getDesktop());
	}
}
