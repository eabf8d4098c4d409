/*
 * Supplies the platform-neutral defaults of MPlatform: operating-system checks answer false, Swing
 * hooks pick the non-Mac behaviour, and Java and Web Start version checks read system properties.
 * Each version check caches its Boolean in a static field under platformStaticLock, computing it
 * on first call through isJavaNNOrNewer or isJavaNN, which compare java.version via MVersionUtil
 * and treat a missing or unparseable version as false. Property checks such as 32/64-bit,
 * client/server VM and workspace analyzer use MAbstractCachedResult, which computes lazily under a
 * read-write lock. Per-instance state (isApplet, browserName) sits under platformObjectLock;
 * setSystemPropertiesForApplet must run before setBrowserNameForApplet, and the browser checks
 * answer false unless the instance is an applet.
 */
package com.zalralix.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 *
 * The class is thread safe!
 *
 * @see MThisPlatform MThisPlatform
 */
abstract class MAbstractPlatform implements MPlatform {
	/**
	 * Shared by every instance, so each static cached version result is computed once per loaded
	 * class rather than once per platform object.
	 */
	protected static final Object platformStaticLock = new Object();
	/**
	 * Guards the per-instance fields isApplet, browserNameSet and browserName; methods below
	 * re-enter it freely since Java monitors are reentrant.
	 */
	protected final Object platformObjectLock = new Object();

	private boolean isApplet = false; // set to true by setSystemPropertiesForApplet()

	/**
	 * Computes a value once and serves it afterwards; a null returned by calculateResult is not
	 * cached, so the next get would compute again.
	 */
	private abstract static class MAbstractCachedResult<T> {
		private T cachedResult;
		private ReadWriteLock cachedResultLock = new ReentrantReadWriteLock();

		/** Derived classes must implement this method to calculate the result */
		protected abstract T calculateResult();

		/**
		 * Takes the read lock, and only if nothing is cached swaps to the write lock, computes,
		 * then downgrades back to a read hold so the single unlock in the outer finally always
		 * balances.
		 */
		public T get() {
			try {
				cachedResultLock.readLock().lock();
				if(cachedResult == null) {
					try {
						// ReentrantReadWriteLock cannot upgrade a read hold to a write hold;
						// asking for the write lock while still reading would block this thread
						// forever.
						cachedResultLock.readLock().unlock();
						cachedResultLock.writeLock().lock();
						// Another thread may have filled the cache between releasing the read lock
						// and winning the write lock.
						if(cachedResult == null) { // re-check after acquiring the write lock
							cachedResult = calculateResult();
						}
					} finally {
						// Acquiring the read lock while holding the write lock is permitted, and
						// doing it in finally keeps one read hold even if calculateResult throws.
						cachedResultLock.readLock().lock(); // downgrade
						cachedResultLock.writeLock().unlock();
					}
				}
				return cachedResult;
			} finally { // make sure the lock is eventually released...
				// Releases whichever read hold is current, the original one or the one taken
				// during the downgrade.
				cachedResultLock.readLock().unlock();
			}
		}
	}
	private static final class MCachedSystemPropertyEqualsResult extends MAbstractCachedResult<Boolean> {
		private final String propertyName;
		private final String truePropertyValue;

		public MCachedSystemPropertyEqualsResult(String propertyName, String truePropertyValue) {
			super();
			this.propertyName = propertyName;
			this.truePropertyValue = truePropertyValue;
		}

		@Override
		protected final Boolean calculateResult() {
			// Calling equals on the expected value copes with an absent property (null): with
			// sun.arch.data.model "64" and expected "32" the result is false, and with no property
			// also false.
			return truePropertyValue != null && truePropertyValue.equals(System.getProperty(propertyName));
		}
	}
	/**
	 * Answers true when the property contains the given text anywhere, not only when it matches
	 * exactly.
	 */
	private static final class MCachedSystemPropertyIndexOfResult extends MAbstractCachedResult<Boolean> {
		private final String propertyName;
		private final String indexOfPropertyValue;

		public MCachedSystemPropertyIndexOfResult(String propertyName, String indexOfPropertyValue) {
			super();
			this.propertyName = propertyName;
			this.indexOfPropertyValue = indexOfPropertyValue;
		}

		@Override
		protected final Boolean calculateResult() {
			final String property = System.getProperty(propertyName);
			// Example: java.vm.name "Java HotSpot(TM) 64-Bit Server VM" contains "Server VM" but
			// not "Client VM", so only the server check is true.
			return property != null && indexOfPropertyValue != null && property.indexOf(indexOfPropertyValue) >= 0;
		}
	}

	// === Pre-conditions ===================================================================================================================================================

	// Cf. MPlatform.setSystemPropertiesForApplet()
	@Override
	public void setSystemPropertiesForApplet() {
		// Written under the object lock so later isApplet() calls from other threads see it.
		synchronized (platformObjectLock){
			isApplet = true;
		}
		// Below 1.8.0_60 the JVM-wide JAXP property is pointed at the Xerces factory, which
		// affects every later SAXParserFactory.newInstance in the process.
		if (!isJava180_60OrNewer()) {
			System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
		}
	}

	// Cf. MPlatform.setSystemPropertiesForApplication()
	@Override
	public void setSystemPropertiesForApplication() {
		synchronized (platformObjectLock){
			// Nothing to do here
		}
	}

	// === Methods not requiring pre-conditions ============================================================================================================================

	@Override
	public String getJavaVersionAndVendor() {
		// Example: "1.8.0_60 (Oracle Corporation)"; an absent property appears as the text "null"
		// through string concatenation.
		return System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
	}

	/**
	 * Returns the value of the <code>java.version</code> system property.
	 *
	 * @return e.g. `1.7.0&#95;79&#95;b48` or `1.7.0&#95;79` or `1.7.0`
	 */
	public static final String getJavaVersion() {
		return System.getProperty("java.version");
	}

	public static final String getJavaVMVersion() {
		return System.getProperty("java.vm.version");
	}

	/**
	 * The <code>javawebstart.version</code> system property without its leading "javaws-", or null.
	 */
	public static final String getJavaWebStartVersion() {
		// Only the length of the "javaws-" prefix is stripped, its text is not compared:
		// "javaws-1.6.0_10" yields "1.6.0_10", and a value shorter than seven characters throws
		// and gives null.
		final String result = System.getProperty("javawebstart.version");
		if(result != null) {
			try {
				return result.substring(JAVAWSDASH.length());
			} catch (IndexOutOfBoundsException exc) {
				return null;
			}
		} else {
			return null;
		}
	}

	// Cf. MPlatform.isApplet()
	@Override
	public boolean isApplet() {
		synchronized (platformObjectLock){
			return isApplet;
		}
	}

	// Cf. MPlatform.isMacOSX()
	@Override
	public boolean isMacOSX() {
		// At this level every operating-system check answers false; only an overriding class can
		// report true.
		return false;
	}

	// Cf. MPlatform.isMacOSX103()
	@Override
	public boolean isMacOSX103(){
		return false;
	}

	// Cf. MPlatform.isMacOSX104OrNewer()
	@Override
	public boolean isMacOSX104OrNewer() {
		return false;
	}

	// Cf. MPlatform.isMacOSX105OrNewer()
	@Override
	public boolean isMacOSX105OrNewer() {
		return false;
	}

	// Cf. MPlatform.isMacOSX106OrNewer()
	@Override
	public boolean isMacOSX106OrNewer() {
		return false;
	}

	// Cf. MPlatform.isWindows()
	@Override
	public boolean isWindows() {
		return false;
	}

	// Cf. MPlatform.isLinux()
	@Override
	public boolean isLinux() {
		return false;
	}

	// Invalid characters in filename: ~`?%*:|"<>\0/\\\r\n
	// However: we only allow letters, digits and the characters -_+.&@
	// Surrogate pairs are combined into a code point before checking.

	private static final HashSet<Integer> legalChars = new HashSet<Integer>(
			Arrays.asList(
					new Integer[] { (int) '-', (int) '_', (int) '+', (int) '.', (int) '&', (int) '@'}
			));

	/**
	 * Letters and digits follow Unicode, so accented and non-Latin letters pass; space is not in
	 * the extra set and is therefore replaced.
	 */
	private static boolean isLegalCharacter(int codePoint) {
		return Character.isLetter(codePoint) || Character.isDigit(codePoint) || legalChars.contains(codePoint);
	}

	private final static char replacementChar = '_';

	@Override
	public String removeIllegalCharsInFilename(String filename) {
		// The branch depends on the platform MThisPlatform reports, not on this instance's own
		// overrides.
		final MPlatform thisPlatform = MThisPlatform.getThisPlatform();

		// Older Java versions on Windows use a fixed whitelist of characters
		if (thisPlatform.isWindows() && !thisPlatform.isJava170_40OrNewer()) {
			// Regex whitelist: ASCII letters and digits, space, æøåÆØÅ and -_+.&@; every other
			// char, including each half of a surrogate pair, becomes one '_'. Example: "a:b c?"
			// becomes "a_b c_".
			return filename.replaceAll("[^a-zA-Z0-9 æøåÆØÅ\\-_\\+\\.&@]", replacementChar + "");
		} else {
			final StringBuilder result = new StringBuilder();
			final int length = filename.length();
			// i may advance twice in one iteration when a surrogate pair is consumed.
			for(int i = 0; i < length; i++) {
				final char c1 = filename.charAt(i);
				// A malformed surrogate ends the scan, and the result keeps only what was built
				// before it; "ab" followed by a lone high surrogate returns "ab".
				if(Character.isHighSurrogate(c1)) {
					if(i + 1 < length) {
						// Pre-increment consumes the low half so the loop does not visit it again.
						final char c2 = filename.charAt(++i);
						if(Character.isLowSurrogate(c2)) {
							// The pair is judged as one code point; a legal one keeps both chars,
							// an illegal one is replaced by a single '_' rather than two.
							if(isLegalCharacter(Character.toCodePoint(c1, c2))) {
								// legal character
								result.append(c1);
								result.append(c2);
							} else {
								// illegal character (high unicode)
								result.append(replacementChar);
							}
						} else {
							// Illegal! (High surrogate not followed by low surrogate)
							break;
						}
					} else {
						// Illegal! (Lone high surrogate at end of string)
						break;
					}
				} else {
					// Unlike the regex path, space becomes '_' here: "my file?.txt" becomes
					// "my_file_.txt", while "café" is kept whole.
					if(isLegalCharacter(c1)) {
						// legal character
						result.append(c1);
					} else {
						// illegal character
						result.append(replacementChar);
					}
				}
			}
			return result.toString();
		}
	}

	/**
	 * True when the running java.version compares at or after the given version via MVersionUtil;
	 * a missing property or an MVersionStringException yields false rather than an error.
	 */
	private static boolean isJavaNNOrNewer(final String javaVersion) {
		final String version = getJavaVersion();

		if(version == null) {
			return false;
		}
		try {
			return MVersionUtil.compareVersions(version, javaVersion) >= 0;
		} catch (MVersionStringException e) {
			return false;
		}
	}

	/**
	 * Requires the whole version string to compare equal, so an exact update such as "1.5.0_16"
	 * matches only that update.
	 */
	private static boolean isJavaNN(final String javaVersion) {
		final String version = getJavaVersion();

		if(version == null) {
			return false;
		}
		try {
			return MVersionUtil.compareVersions(version, javaVersion) == 0;
		} catch (MVersionStringException e) {
			return false;
		}
	}

	/**
	 * Passes a component count to MVersionUtil; isJava150 and isJava160 call it with 3 against
	 * "1.5.0" and "1.6.0".
	 */
	private static boolean isJavaNN(final String javaVersion, final int leadingComponentsToCompare) {
		final String version = getJavaVersion();

		if(version == null) {
			return false;
		}
		try {
			return MVersionUtil.compareVersions(version, javaVersion, leadingComponentsToCompare) == 0;
		} catch (MVersionStringException e) {
			return false;
		}
	}

	/**
	 * Same rule as isJavaNNOrNewer but against the stripped Web Start version; without a
	 * javawebstart.version property the answer is false.
	 */
	private static boolean isJavaWebStartNNOrNewer(final String javaWebStartVersion) {
		final String version = getJavaWebStartVersion();

		if(version == null) {
			return false;
		}
		try {
			return MVersionUtil.compareVersions(version, javaWebStartVersion) >= 0;
		} catch (MVersionStringException e) {
			return false;
		}
	}

	// Cf. MPlatform.isJavaWebStart15OrNewer()
	private static Boolean isJavaWebStart15OrNewerResult = null;
	/**
	 * The first caller fills the static cache under platformStaticLock; later calls return it, so
	 * later changes to the system property are not seen.
	 */
	@Override
	public boolean isJavaWebStart15OrNewer(){
		synchronized (platformStaticLock){
			if(isJavaWebStart15OrNewerResult == null) {
				if(isJavaWebStartNNOrNewer("1.5")) {
					isJavaWebStart15OrNewerResult = Boolean.TRUE;
				} else {
					isJavaWebStart15OrNewerResult = Boolean.FALSE;
				}
			}

			return isJavaWebStart15OrNewerResult;
		}
	}

	// Cf. MPlatform.isJavaWebStart16OrNewer()
	private static Boolean isJavaWebStart16OrNewerResult = null;
	@Override
	public boolean isJavaWebStart16OrNewer(){
		synchronized (platformStaticLock){
			if(isJavaWebStart16OrNewerResult == null) {
				if(isJavaWebStartNNOrNewer("1.6")) {
					isJavaWebStart16OrNewerResult = Boolean.TRUE;
				} else {
					isJavaWebStart16OrNewerResult = Boolean.FALSE;
				}
			}

			return isJavaWebStart16OrNewerResult;
		}
	}

	// Cf. MPlatform.isJava150()
	private static Boolean isJava150Result = null;
	@Override
	public boolean isJava150(){
		synchronized (platformStaticLock){
			if(isJava150Result == null) {
				// Uses the three-component comparison, whereas isJava150_016 below compares the
				// full version string.
				if(isJavaNN("1.5.0", 3)) {
					isJava150Result = Boolean.TRUE;
				} else {
					isJava150Result = Boolean.FALSE;
				}
			}

			return isJava150Result;
		}
	}

	// Cf. MPlatform.isJava150_06OrNewer()
	private static Boolean isJava150_06OrNewerResult = null;
	@Override
	public boolean isJava150_06OrNewer(){
		synchronized (platformStaticLock){
			if(isJava150_06OrNewerResult == null) {
				if(isJavaNNOrNewer("1.5.0_06")) {
					isJava150_06OrNewerResult = Boolean.TRUE;
				} else {
					isJava150_06OrNewerResult = Boolean.FALSE;
				}
			}

			return isJava150_06OrNewerResult;
		}
	}

	// Cf. MPlatform.isJava150_12OrNewer()
	private static Boolean isJava150_12OrNewerResult = null;
	@Override
	public boolean isJava150_12OrNewer(){
		synchronized (platformStaticLock){
			if(isJava150_12OrNewerResult == null) {
				if(isJavaNNOrNewer("1.5.0_12")) {
					isJava150_12OrNewerResult = Boolean.TRUE;
				} else {
					isJava150_12OrNewerResult = Boolean.FALSE;
				}
			}

			return isJava150_12OrNewerResult;
		}
	}

	private static Boolean isJava150_16result = null;
	@Override
	public boolean isJava150_016() {
		synchronized (platformStaticLock){
			if(isJava150_16result == null) {
				// Exact match only: 1.5.0_17 gives false here.
				if(isJavaNN("1.5.0_16")) {
					isJava150_16result = Boolean.TRUE;
				} else {
					isJava150_16result = Boolean.FALSE;
				}
			}

			return isJava150_16result;
		}
	}

	// Cf. MPlatform.isJava160()
	private static Boolean isJava160Result = null;
	@Override
	public boolean isJava160(){
		synchronized (platformStaticLock){
			if(isJava160Result == null) {
				if(isJavaNN("1.6.0", 3)) {
					isJava160Result = Boolean.TRUE;
				} else {
					isJava160Result = Boolean.FALSE;
				}
			}

			return isJava160Result;
		}
	}

	// Cf. MPlatform.isJava160OrNewer()
	private static Boolean isJava16OrNewerResult = null;
	@Override
	public boolean isJava160OrNewer(){
		synchronized (platformStaticLock){
			if(isJava16OrNewerResult == null) {
				if(isJavaNNOrNewer("1.6.0")) {
					isJava16OrNewerResult = Boolean.TRUE;
				} else {
					isJava16OrNewerResult = Boolean.FALSE;
				}
			}

			return isJava16OrNewerResult;
		}
	}

	// Cf. MPlatform.isJava160_07OrNewer()
	private static Boolean isJava16O_07rNewerResult = null;
	@Override
	public boolean isJava160_07OrNewer(){
		synchronized (platformStaticLock){
			if(isJava16O_07rNewerResult == null) {
				if(isJavaNNOrNewer("1.6.0_07")) {
					isJava16O_07rNewerResult = Boolean.TRUE;
				} else {
					isJava16O_07rNewerResult = Boolean.FALSE;
				}
			}

			return isJava16O_07rNewerResult;
		}
	}

	// Cf. MPlatform.isJava160_10OrNewer()
	private static Boolean isJava16O_10OrNewerResult = null;
	@Override
	public boolean isJava160_10OrNewer(){
		synchronized (platformStaticLock){
			if(isJava16O_10OrNewerResult == null) {
				if(isJavaNNOrNewer("1.6.0_10")) {
					isJava16O_10OrNewerResult = Boolean.TRUE;
				} else {
					isJava16O_10OrNewerResult = Boolean.FALSE;
				}
			}

			return isJava16O_10OrNewerResult;
		}
	}

	private static Boolean isJava16O_18Result = null;
	@Override
	public boolean isJava160_18() {
		synchronized (platformStaticLock){
			if(isJava16O_18Result == null) {
				// Exact match on "1.6.0_18"; newer updates answer false.
				if(isJavaNN("1.6.0_18")) {
					isJava16O_18Result = Boolean.TRUE;
				} else {
					isJava16O_18Result = Boolean.FALSE;
				}
			}

			return isJava16O_18Result;
		}
	}

	private static Boolean isJava160_20Result = null;
	@Override
	public boolean isJava160_20OrNewer() {
		synchronized (platformStaticLock){
			if(isJava160_20Result == null) {
				if(isJavaNNOrNewer("1.6.0_20")) {
					isJava160_20Result = Boolean.TRUE;
				} else {
					isJava160_20Result = Boolean.FALSE;
				}
			}

			return isJava160_20Result;
		}
	}

	private static Boolean isJava160_21Result = null;
	@Override
	public boolean isJava160_21OrNewer() {
		synchronized (platformStaticLock){
			if (isJava160_21Result == null) {
				if (isJavaNNOrNewer("1.6.0_21")) {
					isJava160_21Result = Boolean.TRUE;
				} else {
					isJava160_21Result = Boolean.FALSE;
				}
			}
			return isJava160_21Result;
		}
	}

	private static Boolean isJava160_22Result = null;
	@Override
	public boolean isJava160_22OrNewer() {
		synchronized (platformStaticLock){
			if (isJava160_22Result == null) {
				if (isJavaNNOrNewer("1.6.0_22")) {
					isJava160_22Result = Boolean.TRUE;
				} else {
					isJava160_22Result = Boolean.FALSE;
				}
			}
			return isJava160_22Result;
		}
	}

	private static Boolean isJava160_29Result = null;
	@Override
	public boolean isJava160_29() {
		synchronized (platformStaticLock){
			if(isJava160_29Result == null){
				if(isJavaNN("1.6.0_29")){
					isJava160_29Result = Boolean.TRUE;
				} else {
					isJava160_29Result = Boolean.FALSE;
				}
			}
			return isJava160_29Result;
		}
	}

	private static Boolean isJava17OrNewerResult = null;
	@Override
	public boolean isJava170OrNewer(){
		synchronized (platformStaticLock){
			if(isJava17OrNewerResult == null) {
				if(isJavaNNOrNewer("1.7.0")) {
					isJava17OrNewerResult = Boolean.TRUE;
				} else {
					isJava17OrNewerResult = Boolean.FALSE;
				}
			}

			return isJava17OrNewerResult;
		}
	}

	private static Boolean isJava170_25OrNewerResult = null;
	@Override
	public boolean isJava170_25OrNewer() {
		synchronized (platformStaticLock){
			if (isJava170_25OrNewerResult == null) {
				if (isJavaNNOrNewer("1.7.0_25")) {
					isJava170_25OrNewerResult = Boolean.TRUE;
				} else {
					isJava170_25OrNewerResult = Boolean.FALSE;
				}
			}

			return isJava170_25OrNewerResult;
		}
	}
	private static Boolean isJava170_40OrNewerResult = null;
	@Override
	public boolean isJava170_40OrNewer() {
		synchronized (platformStaticLock) {
			if (isJava170_40OrNewerResult == null) {
				// Consulted by removeIllegalCharsInFilename to choose between the regex and
				// code-point paths.
				if(isJavaNNOrNewer("1.7.0_40")) {
					isJava170_40OrNewerResult = Boolean.TRUE;
				} else {
					isJava170_40OrNewerResult = Boolean.FALSE;
				}
			}

			return isJava170_40OrNewerResult;
		}
	}

	private static Boolean isJava180_60OrNewerResult = null;
	@Override
	public boolean isJava180_60OrNewer(){
		synchronized (platformStaticLock) {
			if (isJava180_60OrNewerResult == null) {
				// Consulted by setSystemPropertiesForApplet to decide whether to set the SAX
				// parser factory property.
				if(isJavaNNOrNewer("1.8.0_60")) {
					isJava180_60OrNewerResult = Boolean.TRUE;
				} else {
					isJava180_60OrNewerResult = Boolean.FALSE;
				}
			}

			return isJava180_60OrNewerResult;

		}
	}

	private static Boolean isNewGenerationPluginResult = null;
	@Override
	public boolean isNewGenerationPlugin() {
		// Read before taking the static lock so this method never holds both locks at once; the
		// cached result, though, freezes the applet flag of whichever instance calls first.
		final boolean applet = isApplet();
		synchronized (platformStaticLock){
			if (isNewGenerationPluginResult == null) {
				// Applets on OS X with Java 7 or newer always use the new plug-in
				if (applet && isMacOSX() && isJava170OrNewer()) {
					isNewGenerationPluginResult = Boolean.TRUE;
				} else {
					// Boolean.valueOf(String) is true only for "true" in any case; an absent
					// property gives false, and a non-applet is always false here.
					isNewGenerationPluginResult = applet && Boolean.valueOf(System.getProperty("deployment.jpi.mode.new"));
				}
			}

			return isNewGenerationPluginResult;
		}
	}

	/**
	 * Both bitness checks read the same property, so an absent or other value makes both false.
	 */
	private static final MCachedSystemPropertyEqualsResult isJava32Bit_Result = new MCachedSystemPropertyEqualsResult("sun.arch.data.model", "32");
	@Override
	public boolean isJava32Bit() {
		return isJava32Bit_Result.get();
	};

	private static final MCachedSystemPropertyEqualsResult isJava64Bit_Result = new MCachedSystemPropertyEqualsResult("sun.arch.data.model", "64");
	@Override
	public boolean isJava64Bit() {
		return isJava64Bit_Result.get();
	};

	private static final MCachedSystemPropertyIndexOfResult isJavaClientVM_Result = new MCachedSystemPropertyIndexOfResult("java.vm.name", "Client VM");
	@Override
	public boolean isJavaClientVM() {
		return isJavaClientVM_Result.get();
	}

	private static final MCachedSystemPropertyIndexOfResult isJavaServerVM_Result = new MCachedSystemPropertyIndexOfResult("java.vm.name", "Server VM");
	@Override
	public boolean isJavaServerVM() {
		return isJavaServerVM_Result.get();
	}

	// Cf. MPlatform.isCocoa()
	@Override
	public boolean isCocoa() {
		return false;
	}

	// Cf. MPlatform.isUsingMacOSXPreferenceMenuItem()
	@Override
	public boolean isUsingMacOSXPreferenceMenuItem() {
		return false;
	}

	// Cf. MPlatform.isUsingMacOSXAboutMenuItem()
	@Override
	public boolean isUsingMacOSXAboutMenuItem() {
		return false;
	}

	// Cf. MPlatform.isUsingMacOSXQuitMenuItem()
	@Override
	public boolean isUsingMacOSXQuitMenuItem() {
		return false;
	}

	// Cf. MPlatform.isUsingMacOSXMenuBar()
	@Override
	public boolean isUsingMacOSXMenuBar() {
		return false;
	}

	// Cf. MPlatform.isUsingMacOSXScrollbarVisibillity()
	@Override
	public boolean isUsingMacOSXScrollbarVisibillity() {
		return false;
	}

	// Cf. MPlatform.setScrollbarVisibillityPolicy(JScrollPane theComponent)
	@Override
	public void setScrollbarVisibillityPolicy(final JScrollPane theComponent) {
		// A null component is ignored; otherwise scroll bars are always shown when the Mac
		// visibility rule applies, and shown as needed in all other cases.
		if (theComponent != null && isUsingMacOSXScrollbarVisibillity()) {
			theComponent.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			theComponent.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		} else if (theComponent != null) {
			theComponent.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			theComponent.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
	}

	// Cf. MPlatform.getIntrudingResizeHandleSize()
	@Override
	public int getIntrudingResizeHandleSize() {
		return 0;
	}

	// Cf. MPlatform.isUsingCloseButtonOnModalDialog()
	@Override
	public boolean isUsingCloseButtonOnModalDialog() {
		return true;
	}

	// Cf. MPlatform.setCloseButtonBehaviourOnModalDialog(JDialog dialog)
	@Override
	public void setCloseButtonBehaviourOnModalDialog(final JDialog dialog) {
		// With this class's default of true the dialog gets DISPOSE_ON_CLOSE; an override
		// returning false makes the close button do nothing.
		if (dialog != null && !isUsingCloseButtonOnModalDialog()) {
			dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		} else if (dialog != null) {
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		}
	}

	// Cf. MPlatform.isUsingMenuItemIcon()
	@Override
	public boolean isUsingMenuItemIcon() {
		return true;
	}

	// === Methods requiring one or more pre-conditions ====================================================================================================================

	private static final String JAVAWSDASH = "javaws-";

	/**
	 * Set to <code>true</code> when <code>setBrowserNameForApplet()</code> is invoked the first time.
	 */
	private boolean browserNameSet = false;
	/**
	 * Stays null until setBrowserNameForApplet runs, so browser checks before that answer false.
	 */
	private String browserName;

	/** Pre-condition: isApplet() == true */
    @Override
	public void setBrowserNameForApplet(String browserName)
    {
        synchronized (platformObjectLock){
            // The checks run only with assertions enabled; without them a second call overwrites
            // the name and a non-applet call succeeds.
            assert isApplet == true : "Precondition check: not running in a JApplet";
            assert browserNameSet == false : "Precondition check: attempt to set 'browserName' more than once";
            browserNameSet = true;
            this.browserName = browserName;
        }
    }

	@Override
	public String getBrowserName()
	{
		synchronized (platformObjectLock) {
			return browserName;
		}
	}

	/**
	 * <p>Returns <code>false</code> only for a Firefox applet on Mac OS X that is not running
	 * in the new generation Java plug-in; <code>true</code> otherwise.</p>
	 */
    @Override
	public boolean isAnimationCapable() {
    	// Holds the object lock while isNewGenerationPlugin takes the static lock, giving the
    	// order object-then-static; isNewGenerationPlugin itself never takes them in reverse.
    	synchronized (platformObjectLock) {
			if (isMacOSX()) {
				final boolean newPlugin = isApplet() && isNewGenerationPlugin();
				// Only a Mac applet in the old plug-in with browser "firefox" (any case) answers
				// false; for example, Safari on Mac, or Firefox with the new plug-in, answers
				// true.
				if (isApplet() && !newPlugin && "firefox".equalsIgnoreCase(getBrowserName())) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
    	}
	}

    @Override
    public boolean isMSIE(){
        synchronized (platformObjectLock) {
            // equalsIgnoreCase with a null argument returns false, so an unset browser name
            // reports no browser.
            return isApplet() && "msie".equalsIgnoreCase(getBrowserName());
        }
    }

    @Override
    public boolean isSafari(){
        synchronized (platformObjectLock) {
            return isApplet() && "safari".equalsIgnoreCase(getBrowserName());
        }
    }

    @Override
    public boolean isFireFox() {
        synchronized (platformObjectLock) {
            return isApplet() && "firefox".equalsIgnoreCase(getBrowserName());
        }
    }

    @Override
    public boolean isOpera() {
        synchronized (platformObjectLock) {
            return isApplet() && "opera".equalsIgnoreCase(getBrowserName());
        }
    }

    /**
     * True only when the property is exactly "true"; unlike Boolean.valueOf, "TRUE" gives false.
     */
    private final static MCachedSystemPropertyEqualsResult isWorkspaceAnalyzer = new MCachedSystemPropertyEqualsResult("com.zalralix.workspaceanalyzer", "true");
	@Override
	public boolean isWorkspaceAnalyzer() {
		return isWorkspaceAnalyzer.get();
	}
}
