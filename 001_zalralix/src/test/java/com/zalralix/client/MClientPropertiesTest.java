/*
 * Checks MClientProperties against the real user home and build. The data folder lies under
 * user.home and is created, and the icon and per-key cache folders lie below it. findFile finds a
 * file in a parent of the start folder unless told not to. The build metadata must give a dotted
 * version, a current or last-year build year and a filled-in revision.
 */
package com.zalralix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Year;

import org.junit.jupiter.api.Test;

class MClientPropertiesTest {

	@Test
	void foldersLieInTheUsersHomeAndFindFileLooksUpwards() throws Exception {
		final File data = MClientProperties.getUserDataDir();
		assertEquals(new File(System.getProperty("user.home"), ".jaconomy/Zalralix/Jaconomy").getAbsoluteFile(), data.getAbsoluteFile());
		assertTrue(data.isDirectory());
		final File icons = MClientProperties.getUserIconDir();
		assertEquals(new File(data, "Icons"), icons);
		assertTrue(icons.isDirectory());
		// The cache folder is named "Cache" plus the absolute value of the key's hashCode.
		assertEquals(new File(new File(data, "Cache"), "Cache" + Math.abs("key".hashCode())), MClientProperties.getUserCacheDir("key"));

		final File marker = new File(data, "marker");
		// The marker sits in data, one level above icons, so only the default lookup climbing
		// upwards finds it; an existing marker from an earlier run is fine.
		marker.createNewFile();
		assertEquals(marker, MClientProperties.findFile(icons, "marker"));
		assertNull(MClientProperties.findFile(icons, "marker", false));
	}

	@Test
	void buildInfoComesFromTheBuild() {
		assertTrue(MClientProperties.getClientVersion().matches("\\d+(\\.\\d+)+.*"), MClientProperties.getClientVersion());
		final int year = Integer.parseInt(MClientProperties.getBuildYear());
		// Accepting last year too lets a build made before a year change still pass.
		assertTrue((year == Year.now().getValue()) || (year == Year.now().getValue() - 1), "build year " + year);
		final String revision = MClientProperties.getClientRevision();
		// Either "N/A" or an unreplaced ${...} placeholder means the build did not fill in the
		// revision.
		assertFalse(revision.equals("N/A") || revision.contains("${"), revision);
	}
}
