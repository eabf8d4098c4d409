package com.zalralix.util;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
   Provides low-level access to platform specific code.
*/
public interface MPlatform
{
  // browser names

  /**
     General browser name for Microsoft Internet Explorer.
  */
  public static final String MSIE = "msie";

  /**
     General browser name for Apple Safari.
  */
  public static final String SAFARI = "safari";

  /**
     General browser name for Mozilla FireFox. 
  */
  public static final String FIREFOX = "firefox";

  /**
     General browser name for Opera.
  */
  public static final String OPERA = "opera";

  // system properties and environment

  /**
     This step needs to be done as early as possible, before any JVM or Java execution has taken place. 
  */
  public void setSystemPropertiesForApplet();

  /**
     This step needs to be done as early as possible, before any JVM or Java execution has taken place. 
  */
  public void setSystemPropertiesForApplication();
  
  /**
     Platform specific method. May for instance set the agent name system property.
  */
  public void setBrowserNameForApplet(String browserName);

  // platform and java versions

  /** 
      @return Whether the code executes in applet context or not.
  */
  public boolean isApplet();

  /** 
      Are we running on Mac OSX, not looking at any version number?
      @return Whether the code executes on Mac OSX or not.
  */
  public boolean isMacOSX();

  /** Are we running on Mac OSX 10.3? */
  public boolean isMacOSX103();

  /** Are we running on Mac OSX 10.4 or newer? */
  public boolean isMacOSX104OrNewer();

  /**
      Are we running on Mac OSX 10.5 or newer?
      @return Whether the code executes on Mac OSX 10.5 or newer.
  */
  public boolean isMacOSX105OrNewer();

 /**
      Are we running on Mac OSX 10.6 or newer?
      @return Whether the code executes on Mac OSX 10.6 or newer.
  */
  public boolean isMacOSX106OrNewer();

  /** 
      Are we running on any version of Windows, not looking at any version number?
      @return Whether the code executes on Windows or not.
  */
  public boolean isWindows();

  /**
      Are we running on Linux, not looking at any version number?
      @return Whether the code executes on Linux or not.
  */
  public boolean isLinux();
  
  /** 
      Are we running on a Java 1.5.0_xx (release 5, version 0).
      @return Whether the code executes on Java 1.5 or not.
  */
  public boolean isJava150();

  /** 
      Are we running on a Java 1.5.0_06 or newer.
      @return Whether the code executes on at least this release.
  */
  public boolean isJava150_06OrNewer();

  /** 
      Are we running on a Java 1.5.0_12 or newer.
      @return Whether the code executes on at least this release.
  */
  public boolean isJava150_12OrNewer();

  /** 
      Are we running on a Java 1.5.0_16 (release 5, version 16).
      @return Whether the code executes on this release.
  */
  public boolean isJava150_016();

  /** 
      Are we running on Java release 6 (JDK 1.6).
      @return Whether the code executes on Java release 6 or not.
  */
  public boolean isJava160();
  
  /** 
      Are we running on Java release 6 (JDK 1.6) or newer?
      @return Whether the code executes on Java release 6 or newer.
  */
  public boolean isJava160OrNewer();

  /** 
      Are we running on Java release 7 (JDK 1.7) or newer?
      @return Whether the code executes on Java release 7 or newer.
  */
  public boolean isJava170OrNewer();

  /** 
      Are we running on Java 1.8.0_60 or newer?
      @return Whether the code executes on Java 1.8.0_60 or newer.
  */
  public boolean isJava180_60OrNewer();
  
  /** 
      Are we running on Java 1.7.0_25 or newer?
      @return Whether the code executes on Java 1.7.0_25 or newer.
  */
  public boolean isJava170_25OrNewer();
  
  /** 
      Are we running on Java 1.7.0_40 or newer?
      @return Whether the code executes on Java 1.7.0_40 or newer.
  */
  public boolean isJava170_40OrNewer();

  /**
      Are we running on Java 1.6.0_07 or newer?
      @return Whether the code executes on Java 1.6.0_07 or newer.
  */
  public boolean isJava160_07OrNewer();
  
  /**
      Are we running on Java 1.6.0_10 or newer?
      @return Whether the code executes on Java 1.6.0_10 or newer.
  */            
  public boolean isJava160_10OrNewer();
  
  /**
      Are we running on Java 1.6.0_18?
      @return Whether the code executes on Java 1.6.0_18 or not.
  */            
  public boolean isJava160_18();
  
  /** 
      Are we running on Java release 1.6.0_20, or newer?
      @return Whether the code executes on Java 1.6.0_20 or newer.
  */
  public boolean isJava160_20OrNewer();  
  
  /** 
      Are we running on Java release 1.6.0_21, or newer?
      @return Whether the code executes on Java 1.6.0_21 or newer.
  */
  public boolean isJava160_21OrNewer(); 

  /** 
      Are we running on Java release 1.6.0_22, or newer?
      @return Whether the code executes on Java 1.6.0_22 or newer.
  */
  public boolean isJava160_22OrNewer(); 

  /**
     Are we running on Java 1.6.0_29?
     @return Whether the code executes on Java 1.6.0_29 or not.
  */             
  public boolean isJava160_29();

  /**
      Are we running on Java Web Start 1.5 or newer?
      @return Whether the code executes under Java Web Start 1.5 or newer.
  */
  public boolean isJavaWebStart15OrNewer();
  
  /**
      Are we running on Java Web Start 1.6 or newer?
      @return Whether the code executes under Java Web Start 1.6 or newer.
  */
  public boolean isJavaWebStart16OrNewer();

  /**
      Are we running applet(s) using new generation plug-in?
      @return Whether the code executes using new generation plug-in in applets.
    */
  public boolean isNewGenerationPlugin();
 
  /**
      @return True if a 32-bit application.
    */
  public boolean isJava32Bit();

  /**
      @return True if a 64-bit application.
    */
  public boolean isJava64Bit();

  /**
      @return True if a client VM is active.
    */
  public boolean isJavaClientVM();

  /**
      @return True if a server VM is active.
    */
  public boolean isJavaServerVM();

  /** 
      @return Whether the code executes in Cocoa context or not.
    */
  public boolean isCocoa();
  
  // Mac parameters
  
  /** 
      In toolbar or on Apple menu.
  */
  public boolean isUsingMacOSXPreferenceMenuItem();
  
  /** 
      In toolbar or on Apple menu.
      @return true if using the Java ABOUT menu.
  */
  public boolean isUsingMacOSXAboutMenuItem();
  
  /** 
      In toolbar or on Apple menu.
      @return true iff using Java QUIT menu item.
  */
  public boolean isUsingMacOSXQuitMenuItem();
  
  /** 
      @return true iff internal frames should have visible scrollbars.
  */
  public boolean isUsingMacOSXScrollbarVisibillity();
  
  /** 
      @return true iff menubar is placed on top of screen.
  */
  public boolean isUsingMacOSXMenuBar();
  
  /** 
      @return size of intruding resize handle 
*/
  public int getIntrudingResizeHandleSize();
  
  /** 
      @return true if using the close button widget on the title bar of modal dialogues.          
  */
  public boolean isUsingCloseButtonOnModalDialog();
  
  /** 
      @param scrollPane A <em>non null</em> scroll pane whose scrollbar visibility policy is set
  */
  public void setScrollbarVisibillityPolicy(JScrollPane scrollPane);
  
  /** 
      @param dialog for which close button behavior should be altered
  */
  public void setCloseButtonBehaviourOnModalDialog(JDialog dialog);
  
  /**
      @return true if support for adding an icon to a menu item.
  */
  public boolean isUsingMenuItemIcon();
  
  /**
      Remove any characters which are not allowed in a legal filename. Implementation varies across
      operating systems.
      @return file name stripped for illegal characters.
  */
  public String removeIllegalCharsInFilename(String nonFileName);
  
  // MApplet common implementation
  
  public String getBrowserName();
  
  /**
   * The methods from here on are grouped under the common MApplet implementation, next to
   * getBrowserName and setBrowserNameForApplet declared earlier.
   */
  public boolean isAnimationCapable();
  
  /**
   * Each of these four checks pairs with one of the lower-case browser name constants declared at
   * the top: MSIE, SAFARI, FIREFOX and OPERA.
   */
  public boolean isMSIE();
  
  public boolean isSafari();

  public boolean isFireFox();

  public boolean isOpera();
  
  /**
   * Version and vendor come back together as a single string. This interface has no separate
   * accessor for either.
   */
  public String getJavaVersionAndVendor();
  
  /**
     @return Whether the code executes in workspace analyzer context or not.
  */
  public boolean isWorkspaceAnalyzer();

 
}
