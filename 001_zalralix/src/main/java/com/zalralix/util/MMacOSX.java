/*
 * Implements the platform queries for Mac OS X. Static checks on the os.name and os.version system
 * properties tell whether the host is a Mac and how new it is. Most instance answers depend only
 * on whether the code runs as an applet. The property setters write Mac-specific system properties
 * under platformObjectLock. isUsingMacOSXMenuBar reads back the screen menu bar keys the
 * application setter writes, so it reports true only after that setter ran or when the keys were
 * given at startup.
 */
package com.zalralix.util;

/**
   Platform detection (Apple Macintosh OSX).
*/
class MMacOSX
extends MAbstractPlatform
{
  // concrete MPlatform methods

  private void setSystemPropertiesForAppletAndApplications() {
  }

  /** @see com.zalralix.util.MPlatform#setSystemPropertiesForApplet() */
  public void setSystemPropertiesForApplet() {
    // Holding platformObjectLock keeps this setup from interleaving with other code synchronized
    // on the same lock; the shared superclass setup runs before the local hook.
    synchronized (platformObjectLock) { 
      super.setSystemPropertiesForApplet(); {
        setSystemPropertiesForAppletAndApplications();
      }
    }
  }

  /**
     Sets Apple specific system properties, unless running under Java Web Start 1.5 or newer.
     Rendering related properties are only set for Java versions prior to 1.7.
  */
  public void setSystemPropertiesForApplication() {
    // The same lock is held across the whole batch of property writes.
    synchronized (platformObjectLock) { 
      setSystemPropertiesForAppletAndApplications();
      {
        // Under Java Web Start 1.5 or newer none of the properties below are written, and only the
        // empty hook above has run.
        if (!isJavaWebStart15OrNewer()) {
          System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Zalralix");
          final boolean anyJavaVersionPriorTo17;
          {
            // Evaluated once and reused by each version-guarded property below.
            anyJavaVersionPriorTo17 = !isJava170OrNewer();
          }
          { 
            if (anyJavaVersionPriorTo17)
            {
              System.setProperty("apple.awt.graphics.UseQuartz", "true");
            }
            // The two screen menu bar keys are set on every Java version, which makes
            // isUsingMacOSXMenuBar return true for a non-applet afterwards.
            System.setProperty(APPLE_LAF_USESCREENMENUBAR, "true");
            System.setProperty(COM_APPLE_MACOS_USESCREENMENUBAR, "true");
            if (anyJavaVersionPriorTo17) {
              System.setProperty("apple.awt.antialiasing", "on");
            }
            if (anyJavaVersionPriorTo17) {
              System.setProperty("apple.awt.textantialiasing", "on");
            }
            if (anyJavaVersionPriorTo17) {
              System.setProperty("apple.awt.fractionalmetrics", "on");
            }
            if (anyJavaVersionPriorTo17) {
              System.setProperty("apple.awt.rendering", "speed"); 
            }
            if (anyJavaVersionPriorTo17) {                              
              System.setProperty("apple.awt.graphics.EnableLazyDrawing", "true");
              System.setProperty("apple.awt.graphics.EnableLazyDrawingQueueSize","65536");
            }
          }
          {
            // These window positioning properties apply on every Java version, unlike the
            // rendering ones above.
            System.setProperty("apple.awt.window.position.forceSafeCreation", "true");
            System.setProperty("apple.awt.window.position.forceSafeProgrammaticPositioning", "true");
            System.setProperty("apple.awt.window.position.forceSafeUserPositioning", "true");
          }
        } // !isJavaWebStart15OrNewer 
      }
    }
  }
  
  //
  // appliction detection
  //

  private static String APPLE_LAF_USESCREENMENUBAR = "apple.laf.useScreenMenuBar";

  /**
   * Both keys are written by setSystemPropertiesForApplication and read by isUsingMacOSXMenuBar.
   */
  private static String COM_APPLE_MACOS_USESCREENMENUBAR = "com.apple.macos.useScreenMenuBar";

  private static final String getMacOSXVersion() {
    final String MACOSX_VERSION_PROPERTY = "os.version";
    // May be null when the property is absent; both version checks below then return false.
    final String macosxVersion = System.getProperty(MACOSX_VERSION_PROPERTY);
    return macosxVersion;
  }
  
  private static boolean isMacOSXNNOrNewer(final String testVersion) 
  {
    final String macosxVersion = getMacOSXVersion();
    boolean result = false; // false by default
    if (macosxVersion != null) {
      try {
        // True when compareVersions reports the running version at or after testVersion; a version
        // string it cannot parse gives false instead of an exception.
        result = MVersionUtil.compareVersions(macosxVersion, testVersion) >= 0;
      } catch (final MVersionStringException ex) {
        // invalid version string, not newer
      }
    }
    return result;
  }
  
  private static boolean isMacOSXNN(final String testVersion) 
  {
    final String macosxVersion = getMacOSXVersion();
    boolean result = false; // false by default
    if (macosxVersion != null) {
      try {
        // Unlike the check above, this needs compareVersions, given the extra argument 2, to
        // report equality; a null or unparseable version gives false.
        result = MVersionUtil.compareVersions(macosxVersion, testVersion, new Integer(2)) == 0;
      }
      catch (final MVersionStringException ex) {
        // empty
      }
    }
    return result;
  }

  /**
     Detect whether the application is currently running on a Macintosh platform.
     @return true if running on Mac OSX, false otherwise.
  */
  public static boolean isMacOSXPlatform() {
    final String OS_NAME_PROPERTY = "os.name";
    final String MACOSX_PREFIX  = "MAC"; // danish upper case
    boolean result = false;
    { 
      final String osName = System.getProperty(OS_NAME_PROPERTY);
      if (osName != null) {
        // The name is upper-cased before the prefix test, so the match does not depend on the case
        // in os.name; a missing property gives false.
        final String cachedToUpperCaseOsName = MStringUtil.cachedToDanishUpperCase(osName);
        final String cachedToUpperCaseMacosxPrefix = MACOSX_PREFIX;
        final boolean matchesPrefix = cachedToUpperCaseOsName.startsWith(cachedToUpperCaseMacosxPrefix);
        result = matchesPrefix;
      }
    }
    return result;
  }

  // concrete MPlatform methods
  
  /** @see com.zalralix.util.MPlatform#isMacOSX() */
  public boolean isMacOSX() {
    return true;
  }
  
  /** @see com.zalralix.util.MPlatform#isMacOSX105OrNewer() */
  public boolean isMacOSX105OrNewer() {
    return isMacOSXNNOrNewer("10.5");
  }
  
  /** @see com.zalralix.util.MPlatform#isMacOSX106OrNewer() */
  public boolean isMacOSX106OrNewer() {
    return isMacOSXNNOrNewer("10.6");
  }
  
  /** @see com.zalralix.util.MPlatform#isCocoa() */
  public boolean isCocoa() {
    final boolean result;
    {
      final String osArch = System.getProperty("os.arch");
      // Arch names are compared exactly, so only the literal values ppc and i386 count as Carbon;
      // x86_64, for example, gives true whatever the Java version.
      final boolean isPowerPc = "ppc".equals(osArch);
      final boolean isIntel32Bit = "i386".equals(osArch);
      { 
        final boolean javaVersionIs160PrefixWithPlugIn = isJava160OrNewer();
        final boolean isCarbon = isPowerPc || isIntel32Bit;
        // False only on ppc or i386 with Java older than 1.6. Any other arch or a missing os.arch
        // gives true.
        result = javaVersionIs160PrefixWithPlugIn || !isCarbon;
      }
    }
    return result;
  }
  
  /** 
      @return true if using Java standard preference menu item.
      @see com.zalralix.util.MPlatform#isUsingMacOSXPreferenceMenuItem()
  */
  public boolean isUsingMacOSXPreferenceMenuItem() {
    // Applets leave the Preferences item off and applications use it; the About and Quit items
    // below follow the same rule.
    return !isApplet();
  }
  
  /** @see com.zalralix.util.MPlatform#isUsingMacOSXAboutMenuItem() */
  public boolean isUsingMacOSXAboutMenuItem() {
    return !isApplet();
  }
  
  /** @see com.zalralix.util.MPlatform#isUsingMacOSXQuitMenuItem() */
  public boolean isUsingMacOSXQuitMenuItem() {
    return !isApplet();
  }
  
  /** @see com.zalralix.util.MPlatform#isUsingMacOSXScrollbarVisibillity() */
  public boolean isUsingMacOSXScrollbarVisibillity() {
    final boolean result = true;
    return result;
  }
  
  /**
     Never true for applets; otherwise determined by the screen menu bar system properties.
     @see com.zalralix.util.MPlatform#isUsingMacOSXMenuBar()
  */
  public boolean isUsingMacOSXMenuBar() {
    boolean result = false;
    { 
      if (isApplet()) {
        result = false;
      } else {
        // The laf key is checked first, and if it is set its value decides without consulting the
        // com.apple.macos key, so laf=false with macos=true gives false. System.getProperty
        // returns a String or null, so the instanceof test only checks presence; with neither key
        // set the result stays false.
        final Object laf_screenBar = System.getProperty(APPLE_LAF_USESCREENMENUBAR);          
        if (laf_screenBar instanceof String) {              
          final String s = (String) laf_screenBar;
          result = s.equals("true");              
        } else {
          final Object com_apple_macos_screenBar = System.getProperty(COM_APPLE_MACOS_USESCREENMENUBAR);
          if (com_apple_macos_screenBar instanceof String) {              
            final String s = (String) com_apple_macos_screenBar;
            result = s.equals("true");              
          } 
        }
      }
    }
    return result;
  }
  
  /** @see com.zalralix.util.MPlatform#getIntrudingResizeHandleSize() */
  public int getIntrudingResizeHandleSize()
  {
    final int result = 15;
    return result;
  }
  
  /** @see com.zalralix.util.MPlatform#isUsingCloseButtonOnModalDialog() */
  public boolean isUsingCloseButtonOnModalDialog() {
    final boolean result = false; 
    return result;
  }
  
  /** @see com.zalralix.util.MPlatform#isUsingMenuItemIcon() */
  public boolean isUsingMenuItemIcon() {
    // Menu item icons are used only in applets, the inverse of the About, Quit and Preferences
    // items.
    final boolean result = isApplet();
    return result;
  }
}
