package com.zalralix.util;

/** exception thrown by {@link com.zalralix.util.MVersionUtil#compareVersions} */
public class MVersionStringException extends Exception {
  /**
   * The message names the invalid version string and its offending token.
   */
  public MVersionStringException(String message) {
    super(message);
  }
}
