package com.zalralix.util;

import java.util.prefs.Preferences;

/**
 * Used for local preferences about the local OS, it's environment and this application on this host.
 * <p>
 * Currently wraps java.util.prefs.Preferences.
 *
 * @see java.util.prefs.Preferences
 */
public abstract class McLocalPreferences {

	// Private constructor to prevent instantiation
	private McLocalPreferences() {}

	/**
	 * Names of stored entries. Renaming one makes previously stored values unreachable.
	 */
	private static String userNamePrefKey = "last_user";
	private static String logginEnabledPrefKey = "logging_enabled";

	/**
	 * Used to get the most recently used user name (on this system).
	 */
	public static String getDefaultUserName() {
		// Returns an empty string when no name has been stored.
		return getUserPreferences().get(userNamePrefKey, "");
	}

	/**
	 * Used to set the most recently used user name (on this system).
	 */
	public static void setDefaultUserName(final String name) {
		getUserPreferences().put(userNamePrefKey, name);
	}

	/*
	 * Used to maintain user interface state regarding logging.
	 */
	public static boolean getLoggingEnabled() {
		// Returns false until a value has been stored.
		return getUserPreferences().getBoolean(logginEnabledPrefKey, false);
	}

	/*
	 * Used to maintain user interface state regarding logging.
	 */
	public static void setLoggingEnabled(final boolean b) {
		getUserPreferences().putBoolean(logginEnabledPrefKey, b);
	}

	/**
	 * Used to store application preferences locally (user).
	 */
	public static Preferences getUserPreferences() {
		return getUserNode();
	}

	/**
	 * Used to store application preferences locally (system).
	 */
	public static Preferences getSystemPreferences() {
		return getSystemNode();
	}

	private static Preferences getUserNode() {
		// The node is chosen by this class's package, so every caller using that package shares
		// these entries.
		return Preferences.userNodeForPackage(McLocalPreferences.class);
	}

	private static Preferences getSystemNode() {
		// One node shared by all users of the host, unlike the per-user node.
		return Preferences.systemNodeForPackage(McLocalPreferences.class);
	}

}
