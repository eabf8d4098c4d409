/*
 * Produces the "System configuration" section of a debug dump from one optional, globally
 * registered MiDebugEnvironmentDump provider. Registration, the presence check and the read in
 * getEnvironment share one lock. The provider is copied out under the lock, so its own call runs
 * outside it. With no provider, or when the provider returns null, a not-applicable line is
 * written instead.
 */
package com.zalralix.util.debug;

import com.zalralix.util.debug.McDebugFormattingUtil.McDebugStringWriter;

/**
 * To add additional information to the debug environment dump simply register a McDebugEnvironmentDump.MiDebugEnvironmentDump
 * using 'setDebugEnvironmentDump' method in this class.
 */
@SuppressWarnings({"checkstyle:MemberName","checkstyle:JavadocMethod"})
public class McDebugEnvironmentDump {

	// Implementations get the indentation strings but no level; the caller re-indents the returned
	// text one level below the heading.
	public interface MiDebugEnvironmentDump {

		String getEnvironment(String indentation, String indentationDelta);

	}

	private final static Object debugEnvironmentDumpLock = new Object();
	// Guarded by debugEnvironmentDumpLock; null means no provider is registered.
	private static MiDebugEnvironmentDump debugEnvironmentDump = null;

	// Replaces any previous provider, and passing null clears it.
	public static void setDebugEnvironmentDump(final MiDebugEnvironmentDump debugEnvironmentDump) {
		synchronized (debugEnvironmentDumpLock) {
			McDebugEnvironmentDump.debugEnvironmentDump = debugEnvironmentDump;
		}
	}

	public static boolean hasDebugEnvironmentDump() {
		synchronized (debugEnvironmentDumpLock) {
			return (debugEnvironmentDump != null);
		}
	}

	public static String getEnvironment(final String indentation, final String indentationDelta, final int indentationLevel) {
		final McDebugStringWriter dsw = new McDebugStringWriter(indentation, indentationDelta, indentationLevel);
		try {
			dsw
			.appendLine("System configuration:")
			.appendLine("---------------------");
			MiDebugEnvironmentDump localDebugEnvironment;
			synchronized (debugEnvironmentDumpLock) {
				localDebugEnvironment = debugEnvironmentDump;
			}
			if (localDebugEnvironment != null) {
				String environment = localDebugEnvironment.getEnvironment(indentation, indentationDelta);
				if (environment != null) {
					// Both the leading indent and the re-indented text use indentationLevel + 1,
					// one level under the heading.
					dsw
					.append(McDebugFormattingUtil.indentString(indentation, indentationDelta, indentationLevel + 1))
					.append(McDebugFormattingUtil.indentNewLines(environment, indentation, indentationDelta, indentationLevel + 1));
					return dsw.toString();
				}
			}
			// Reached both when no provider is registered and when the provider returned null.
			dsw.append(McDebugFormattingUtil.NotApplicable(indentation, indentationDelta, indentationLevel + 1));
			return dsw.toString();
		} finally {
			dsw.close();
		}
	}
}
