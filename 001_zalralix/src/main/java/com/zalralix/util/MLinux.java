package com.zalralix.util;

/**
   Platform detection (Linux).
*/
class MLinux
extends MAbstractPlatform
{
  // concrete MPlatform methods

  private void setSystemPropertiesForAppletAndApplications() {
    // nothing
  }

  public void setSystemPropertiesForApplet() {
    // The braces only form a block. Base applet setup runs first, then the shared step.
    super.setSystemPropertiesForApplet(); {
      setSystemPropertiesForAppletAndApplications();
    }
  }

  /**
   * Unlike the applet path, this does not call the superclass method.
   */
  public void setSystemPropertiesForApplication() {
    setSystemPropertiesForAppletAndApplications();
  }
  
  //
  // appliction detection
  //

  /**
     Detect whether the application is currently running on a linux platform.
     @return true if running on linux, false otherwise.
  */
  public static boolean isLinuxPlatform() {
    final String OS_NAME_PROPERTY = "os.name";
    final String LINUX_PREFIX  = "linux"; // danish lower case
    boolean result = false;
    { 
      final String osName = System.getProperty(OS_NAME_PROPERTY); // system property os.name
      if (osName != null) {
        // Lower-casing first lets "Linux" match the prefix. A null os.name gives false.
        final String cachedToLowerCaseOsName = MStringUtil.cachedToDanishLowerCase(osName);
        final String cachedToLowerCaseLinuxPrefix = LINUX_PREFIX;
        final boolean matchesPrefix = cachedToLowerCaseOsName.startsWith(cachedToLowerCaseLinuxPrefix);
        result = matchesPrefix;
      }
    }
    return result;
  }

  // concrete MPlatform methods

  /** @see com.zalralix.util.MPlatform#isLinux() */
  public boolean isLinux() {
    return true;
  }
}
