package com.zalralix.util;

/**
 * Chosen when os.name starts with "win" in any case. isWindows always returns true.
 */
class MWindows extends MAbstractPlatform {

  // methods common for Applet and Application (= Client!)

  private void setSystemPropertiesForAppletAndApplications() {
    // no Windows-specific properties to set
  }

  /**
   * Applet version.
   */
  @Override
  public void setSystemPropertiesForApplet() {
    // Both setters hold platformObjectLock. Only the applet variant also calls the super
    // implementation.
    synchronized (platformObjectLock) {
      super.setSystemPropertiesForApplet();
      setSystemPropertiesForAppletAndApplications();
    }
  }

  /**
   * Application version.
   */
  @Override
  public void setSystemPropertiesForApplication() {
    synchronized (platformObjectLock) {
      setSystemPropertiesForAppletAndApplications();
    }
  }

  /**
   * Returns true if the OS name starts with "win".
   */
  static public boolean isWindowsPlatform() {
    String s = System.getProperty("os.name");
    // Lowercasing uses the fixed Danish locale, not the default one.
    return s == null ? false : MStringUtil.cachedToDanishLowerCase(s).startsWith("win");
  }

  @Override
  public boolean isWindows() {
    return true;
  }

}
