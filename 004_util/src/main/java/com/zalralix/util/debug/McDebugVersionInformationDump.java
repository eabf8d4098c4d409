/*
 * Prints a version information section whose body comes from an optional
 * MiDebugVersionInformationDump registered at run time. The provider is a static field that is
 * read and written under one shared lock. getVersionInformation copies the field under that lock
 * and then calls the provider outside it. With no provider, or when it returns null, the section
 * shows a not-applicable line instead.
 */
package com.zalralix.util.debug;

import static com.zalralix.util.debug.McDebugFormattingUtil.NotApplicable;

import com.zalralix.util.debug.McDebugFormattingUtil.McDebugStringWriter;

public class McDebugVersionInformationDump {

	/* DebugVersionInformationDump */

	public interface MiDebugVersionInformationDump {
		public String getVersionInformation(String indentation, String indentationDelta);
	}

	private static final Object debugVersionInformationDumpLock = new Object();
	private static MiDebugVersionInformationDump debugVersionInformationDump;

	/**
	 * Registers or replaces the provider. Passing null clears it, so later dumps print the
	 * not-applicable line.
	 */
	public static void setDebugEnvironmentDump(MiDebugVersionInformationDump newDebugVersionInformationDump) {
		synchronized (debugVersionInformationDumpLock) {
			debugVersionInformationDump = newDebugVersionInformationDump;
		}
	}

	public static boolean hasDebugVersionInformationDump() {
		synchronized (debugVersionInformationDumpLock) {
			return debugVersionInformationDump != null;
		}
	}

	public static String getVersionInformation(String indentation, String indentationDelta, int indentationLevel) {
		@SuppressWarnings("resource")
		final McDebugStringWriter dsw = new McDebugStringWriter(indentation, indentationDelta, indentationLevel);
		try {
			dsw.appendLine("Version information:");
			dsw.appendLine("--------------------");
			final MiDebugVersionInformationDump localDebugVersionInformationDump;
			// Only the reference copy happens under the lock, so a slow provider does not hold up
			// setDebugEnvironmentDump or hasDebugVersionInformationDump.
			synchronized (debugVersionInformationDumpLock) {
				localDebugVersionInformationDump = debugVersionInformationDump;
			}
			if (localDebugVersionInformationDump != null) {
				final String versionInformation = localDebugVersionInformationDump.getVersionInformation(indentation, indentationDelta);
				if (versionInformation != null) {
					dsw.indent().appendLine(versionInformation);
					return dsw.toString(); // Early return
				}
			}
			// Reached when there is no provider or it returned null. The placeholder is built one
			// level deeper than the writer's base level.
			dsw.appendLine(NotApplicable(indentation, indentationDelta, indentationLevel + 1));
			return dsw.toString();
		} finally {
			dsw.close();
		}
	}

}
