package com.zalralix.util;

/**
 * Provides access to platform.
 *
 */
public class MThisPlatform {

  static private MPlatform platform;
  static {

    // Platforms are tested in the order macOS, Windows, Linux. The first match is kept for the
    // life of the class.
    if (MMacOSX.isMacOSXPlatform())
    {
      platform = new MMacOSX();
    }
    else if (MWindows.isWindowsPlatform())
    {
      platform = new MWindows();
    }
    else if (MLinux.isLinuxPlatform())
    {
      platform = new MLinux();
    }
    else
    {
      // none of the known platforms: use the generic Java platform
      platform = new MJava();
    }
  }

  /**
   * Returns the platform this program is running on.
   */
  static public MPlatform getThisPlatform() {
    return platform;
  }

}
