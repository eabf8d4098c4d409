/*
 * Holds one static, optional theme debug dump that other code sets and reads. It starts empty, and
 * it is read and written without any locking.
 */
package com.zalralix.util.debug;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

public final class McForeignDebugDumps {

	private McForeignDebugDumps() {}

	private static MiOpt<MiDebugDump> themeDebugDump = McOpt.none();

	public static void setThemeDebugDump(final MiOpt<MiDebugDump> themeDebugDump) {
		McForeignDebugDumps.themeDebugDump = themeDebugDump;
	}

	public static MiOpt<MiDebugDump> getThemeDebugDump() {
		return themeDebugDump;
	}

}
