package com.zalralix.util;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * Platform queries for OS, Java runtime, browser and UI conventions, so callers can branch on the
 * environment without reading system properties themselves.
 */
public interface MPlatform {
	/**
	 * Lower-case browser identifiers, presumably compared against getBrowserName(); isMSIE(),
	 * isSafari(), isFireFox() and isOpera() test for the same four.
	 */
	public static final String MSIE = "msie";
	public static final String SAFARI = "safari";
	public static final String FIREFOX = "firefox";
	public static final String OPERA = "opera";

	public void setSystemPropertiesForApplet();

	public void setSystemPropertiesForApplication();

	/**
	 * Only meaningful when running as an applet, where the name comes from the hosting page rather
	 * than the JVM.
	 */
	public void setBrowserNameForApplet(String browserName);

	public boolean isApplet();

	public boolean isMacOSX();

	public boolean isMacOSX105OrNewer();

	public boolean isMacOSX106OrNewer();

	public boolean isWindows();

	public boolean isLinux();

	public boolean isJava150();

	/**
	 * The "OrNewer" queries are lower bounds; the ones without that suffix test one exact release.
	 */
	public boolean isJava150_06OrNewer();

	public boolean isJava150_12OrNewer();

	public boolean isJava150_016();

	/** Is Java version 1.6.0? */
	public boolean isJava160();

	public boolean isJava160OrNewer();

	/** Is Java version 1.7 or newer? */
	public boolean isJava170OrNewer();

	/** Is Java version 1.8 or newer? */
	public boolean isJava180OrNewer();

	/** Is Java version 1.8 update 60 or newer? */
	public boolean isJava180_60OrNewer();

	/** Is Java version 1.7 update 25 or newer? */
	public boolean isJava170_25OrNewer();

	/** Is Java version 1.7 update 40 or newer? */
	public boolean isJava170_40OrNewer();

	/** Is Java version 1.6 update 7 or newer? */
	public boolean isJava160_07OrNewer();

	public boolean isJava160_10OrNewer();

	public boolean isJava160_18();

	/** Is Java version 1.6 update 20 or newer? */
	public boolean isJava160_20OrNewer();

	/** Is Java version 1.6 update 21 or newer? */
	public boolean isJava160_21OrNewer();

	/** Is Java version 1.6 update 22 or newer? */
	public boolean isJava160_22OrNewer();

	/**
	 * Test for a particular Java update version.
	 */
	public boolean isJava160_29();

	/** Is the current Java Web Start version newer than or equal to version 1.5? */
	public boolean isJavaWebStart15OrNewer();

	public boolean isJavaWebStart16OrNewer();

	public boolean isNewGenerationPlugin();

	public boolean isJava32Bit();

	public boolean isJava64Bit();

	public boolean isJavaClientVM();

	public boolean isJavaServerVM();

	public boolean isCocoa();

	public boolean isUsingMacOSXPreferenceMenuItem();

	public boolean isUsingMacOSXAboutMenuItem();

	public boolean isUsingMacOSXQuitMenuItem();

	/**
	 * Spelling kept as declared; implementations and callers must use this exact name.
	 */
	public boolean isUsingMacOSXScrollbarVisibillity();

	public boolean isUsingMacOSXMenuBar();

	public int getIntrudingResizeHandleSize();

	/**
	 * Applies this platform's scrollbar policy directly to the given pane.
	 */
	public void setScrollbarVisibillityPolicy(JScrollPane scrollPane);

	public boolean isUsingCloseButtonOnModalDialog();

	public void setCloseButtonBehaviourOnModalDialog(JDialog dialog);

	public boolean isUsingMenuItemIcon();

	/**
	 * Returns a copy of the name with characters this platform rejects in file names removed.
	 */
	public String removeIllegalCharsInFilename(String fileName);

	public String getBrowserName();

	public boolean isAnimationCapable();

	public boolean isMSIE();

	public boolean isSafari();

	public boolean isFireFox();

	public boolean isOpera();

	public String getJavaVersionAndVendor();

	public boolean isWorkspaceAnalyzer();

}
