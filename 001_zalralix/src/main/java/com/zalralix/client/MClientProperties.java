/*
 * Resolves per-user directories for the client and exposes build information read once from a
 * bundled properties resource. Each public directory getter computes its File on first use, stores
 * it in a static field and returns that same object afterwards. They all go through getUserDir,
 * which tries a Windows application-data folder, then a Mac OS folder lookup, then a hidden folder
 * under the user's home; getUserSubDir creates the chosen path on disk. The getters that fill
 * those fields are static synchronized, so concurrent first calls resolve each path once.
 */
package com.zalralix.client;

import com.zalralix.util.MInternalError;
import com.zalralix.util.MThisPlatform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.roydesign.mac.MRJAdapter;

import org.apache.commons.lang.SystemUtils;

public final class MClientProperties {

	private final static int UserSettingsFormat = 3;
	private final static String UNKNOWN = "N/A";

	private final static Properties properties = new Properties();
	static {
		// Runs once at class initialization; if the resource is absent or unreadable the table
		// stays empty or partial, and any missing key makes its info getter return UNKNOWN.
		InputStream inputStream = MClientProperties.class.getResourceAsStream("/properties.txt");
		if (inputStream != null) {
			try {
				properties.load(inputStream);
			} catch (IOException e) {
				// could not load properties
			} finally {
				// The stream is closed whether or not loading failed, and a failure to close is
				// ignored.
				try {
					inputStream.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Each cache field stays null until its getter first resolves it; after that the stored File
	 * is returned without checking the disk again.
	 */
	private static File analyzerOutputDir;
	private static File imageOutputDir;
	private static File userDataDir;
	private static File userIconDir;
	private static File userCacheDir;

	// --- info functions ---

	public static synchronized String getClientRevision() { return properties.getProperty("jaconomy.revision", UNKNOWN); }
	public static synchronized String getClientVersion() { return properties.getProperty("jaconomy.version", UNKNOWN); }
	public static synchronized String getBuildYear() { return properties.getProperty("jaconomy.buildyear", UNKNOWN); }

	// --- datastructure version ---

	public static int getUserSettingsFormat() {
		return UserSettingsFormat;
	}

	// --- folder/directory functions ---

	public static synchronized File getAnalyzerOutputDir() {
		// The path is built under the user data directory, so the first call also resolves
		// userDataDir. mkdirs reports failure only through its return value, so the second exists
		// check turns a failed creation into an MInternalError.
		if (analyzerOutputDir == null) {
			analyzerOutputDir = new File(getUserDataDir(), "AnalyzerOutput");
			if (!analyzerOutputDir.exists()) {
				analyzerOutputDir.mkdirs();
			}
			if (!analyzerOutputDir.exists()) {
				throw new MInternalError("Could not create analyzer output directory : " + analyzerOutputDir.toString());
			}
		}
		return analyzerOutputDir;
	}

	public static synchronized File getImageOutputDir() {
		if (imageOutputDir == null) {
			imageOutputDir = new File(getUserDataDir(), "Images");
			if (!imageOutputDir.exists()) {
				imageOutputDir.mkdirs();
			}
			if (!imageOutputDir.exists()) {
				throw new MInternalError("Could not create image directory : " + imageOutputDir.toString());
			}
		}
		return imageOutputDir;
	}

	/**
	 * Appends Zalralix/Jaconomy to baseDir, plus localDir when given, and creates any missing
	 * levels; e.g. base /home/u/.jaconomy with localDir Icons gives
	 * /home/u/.jaconomy/Zalralix/Jaconomy/Icons. Returns null when the directory still does not
	 * exist, which lets getUserDir move on to its next candidate.
	 */
	private static synchronized File getUserSubDir(File baseDir, String localDir) {
		File retval;
		if (localDir != null) {
			retval = new File(new File(new File(baseDir, "Zalralix"), "Jaconomy"), localDir);
		} else {
			retval = new File(new File(baseDir, "Zalralix"), "Jaconomy");
		}
		if (!retval.exists()) {
			retval.mkdirs();
		}
		if (retval.exists()) {
			return retval;
		}
		return null;
	}

	/**
	 * Takes the first base that yields a directory, in order: on Windows an absolute, existing
	 * Application Data folder under the user home, then the Mac OS folder selected by
	 * macFolderDesc, then USER_HOME/.jaconomy. Each candidate has its own local subfolder
	 * argument, so one caller can name the subfolder differently per platform.
	 */
	private static synchronized File getUserDir(String windowsLocalDir, int macFolderDesc, String macLocalDir, String defaultLocalDir) {
		File retval = null;
		if (MThisPlatform.getThisPlatform().isWindows()) {
			File base = getAppDataDir();
			if (base != null && base.isAbsolute() && base.isDirectory()) {
				retval = getUserSubDir(base, windowsLocalDir);
			}
		}
		if (retval == null) {
			try {
				// Mac OS user domain
				File base = MRJAdapter.findFolder((short) -32763,	macFolderDesc, true);
				// A FileNotFoundException from the lookup is swallowed so the home-directory
				// fallback below still runs.
				if (base.isDirectory()) {
					retval = getUserSubDir(base, macLocalDir);
				}
			} catch (FileNotFoundException e1) {
			}
			if (retval == null) {
				retval = getUserSubDir(new File(SystemUtils.USER_HOME, ".jaconomy"), defaultLocalDir);
			}
		}
		return retval;
	}

	/**
	 * All local dirs are null, so the data directory is the Zalralix/Jaconomy folder itself on
	 * every candidate path.
	 */
	public static synchronized File getUserDataDir() {
		if (userDataDir == null) {
			// Mac OS folder type 'asup'
			userDataDir = getUserDir(null, 1634956656, null, null);
		}
		return userDataDir;
	}

	/**
	 * On the Windows and home-directory paths icons go to an Icons subfolder; on the Mac path
	 * macLocalDir is null and the folder type matches getUserDataDir, so icons land in the data
	 * folder itself.
	 */
	public static synchronized File getUserIconDir() {
		if (userIconDir == null) {
			// Mac OS folder type 'asup'
			userIconDir = getUserDir("Icons", 1634956656, null, "Icons");
		}
		return userIconDir;
	}

	public static synchronized File getUserCacheDir(String cacheKey) {
		if (userCacheDir == null) {
			userCacheDir = getCacheDir(cacheKey);
		}
		return userCacheDir;
	}
	/**
	 * Gives the shared Cache directory with no per-key subfolder, and this result is not stored in
	 * userCacheDir.
	 */
	public static synchronized File getCacheDir() {
		return getCacheDir(null);
	}

	/**
	 * Turns the key into a subfolder name through the absolute value of its String hash; e.g. a
	 * key whose hashCode is -42 gives Cache42 under the base. Keys whose hashes differ only in
	 * sign share a folder, and the keyed subfolder is not created here.
	 */
	private static File getCacheDir(String cacheKey) {

		// Mac OS folder type 'cach'
		File base = getUserDir("Cache", 1667326824, null, "Cache");

		if (cacheKey != null) {
			String cacheKeyStr = ""+Math.abs(cacheKey.hashCode());
			String cacheKeyName = "Cache" + cacheKeyStr;
			base = new File(base, cacheKeyName);
		}
		return base;
	}

	/**
	 * Only checks existence; getUserDir additionally requires the folder to be an absolute
	 * directory.
	 */
	private static File getAppDataDir() {
		File retval = new File(SystemUtils.USER_HOME, "Application Data");
		if (retval.exists()) {
			return retval;
		} else {
			return null;
		}
	}

	// --- file/directory functions ---

	public static String getDebugFileName() {
		return "debug";
	}

	public static String getDebugSettingsFileName() {
		return "debugset";
	}

	public static String getDebugLogFileName() {
		return "debuglogfile.txt";
	}

	public static String getClearUserSettingsFileName() {
		return "clearusersettings";
	}

	public static String getProgramSlowLoginFileName() {
		return "programslowlogin";
	}

	/**
	 * Checks startDir and then each ancestor in turn, returning the first existing entry with that
	 * name, or null once the filesystem root has been passed.
	 */
	public static File findFile(File startDir, String name) {
		return findFile(startDir, name, true);
	}

	/**
	 * With recurseParentDirs false only startDir is checked. The recursive call uses the
	 * two-argument overload, which keeps climbing; e.g. from /a/b looking for x it tests /a/b/x,
	 * /a/x, then /x.
	 */
	public static File findFile(File startDir, String name, boolean recurseParentDirs) {
		File retval = new File(startDir, name);
		if (retval.exists()) {
			return retval;
		}
		if (recurseParentDirs) {
			startDir = startDir.getParentFile();
			if (startDir == null) {
				return null;
			} else {
				return findFile(startDir, name);
			}
		} else {
			return null;
		}
	}

}
