package com.zalralix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** Contains operations on version strings.
 * <br/>See {@link #compareVersions} for further documentation.
 */
public class MVersionUtil {

  /**
   * Compares two strings containing a sequence of numbers separated by "." or "_". <br/>
   * The numbers are compared starting from the beginning of the strings and continuing as long as they represent equal integers.
   * If one sequence is a prefix of the other, the longer sequence is the greater one.<br/>
   * Use {@link #isValidReleaseVersion} to check if a release version string has the required format - e.g. "5.4.1".
   *
   * @return an integer greater than 0 if the first string is greater (by value) than the second string. Less than 0 if it is
   *         smaller and 0 if they represent equal integers.<br/>
   *         The meaning of the integer values returned is underlined by the names of the following convenience methods:
   * @see #versionLT
   * @see #versionLE
   * @see #versionGT
   * @see #versionGE
   * @see #versionEquals
   * @throws MVersionStringException
   *           if its parameters are not in the format <number> {"."<number>}* (where <number> is a sequence of digits)
   */
  // Optional parameter maxParts (null == all parts, otherwise max. number of parts to compare), e.g. "2.5.5" and
  // "2.6.0" are equal if maxParts = 1, compared normally when maxParts = 2
  static public int compareVersions(String version1, String version2) throws MVersionStringException {
    return compareVersions(version1, version2, null); // compare all
  }

  /**
   * maxParts limits how many parts are compared, and null means all. Example: "2.5.5" vs "2.6.0"
   * gives 0 with maxParts 1 and -1 with maxParts 2. A maxParts of 0 always gives 0.
   */
  static public int compareVersions(String version1, String version2, Integer maxParts) throws MVersionStringException {
    List<Integer> list1 = versionString2List(version1);
    List<Integer> list2 = versionString2List(version2);
    int maxpos1 = maxParts == null ? list1.size() : Math.min(maxParts.intValue(), list1.size());
    int maxpos2 = maxParts == null ? list2.size() : Math.min(maxParts.intValue(), list2.size());
    for (int pos = 0; pos < maxpos1 && pos < maxpos2; pos++) {
      Integer int1 = list1.get(pos);
      Integer int2 = list2.get(pos);
      if (int1 < int2) { return -1; }
      if (int1 > int2) { return 1; }
    }
    // if we come here, one of the lists has been exhausted; the longer one is the greater
    if (maxpos1 < maxpos2) {
      return -1;
    }
    if (maxpos1 > maxpos2) {
      return 1;
    }
    return 0;
  }

  private static List<Integer> versionString2List(String version) throws MVersionStringException {
    // "." and "_" both separate parts. StringTokenizer skips empty tokens, so "1..2" equals "1.2".
    StringTokenizer tokenizer = new StringTokenizer(version, "._");
    List<Integer> value_list = new ArrayList<Integer>();

    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken().trim();
      Integer int_to_add;
      // Only a whitespace-only token such as "1. .2" reaches here, and it counts as 0.
      if (token.length() == 0) {
        int_to_add = 0;
      }
      else {
        // Only leading digits are used, so "10d" gives 10. A token starting with a non-digit, such
        // as "v1", gives "" and fails in parseInt.
        final StringBuilder digits_only = new StringBuilder(); // skip any postfix definitions, e.g. "10.0d" will be 10.0!
        char c;
        boolean still_digits = true;
        for (int index = 0, len = token.length(); still_digits && index < len; index++) {
          c = token.charAt(index);
          if (Character.isDigit(c)) {
            digits_only.append(c);
          }
          else {
            still_digits = false;
          }
        }
        String int_str = digits_only.toString();
        try {
          // Digit runs above Integer.MAX_VALUE also fail here.
          int_to_add = Integer.parseInt(int_str);
        }
        catch (NumberFormatException ex) {
          throw new MVersionStringException("Invalid version string " + "\"" + version + "\"" + "\n" + "not in format <number>{\".\"<number>}*."
              + "\n" + "String " + "\"" + token + "\" does not represent an integer.");
        }
      }
      value_list.add(new Integer(int_to_add));
    }
    return value_list;
  }

  /**
   * @param relVersion
   * @return true iff the relVersion matches the following syntax: <br/>
   *         (decimal-integer) {"."(decimal-integer)}*
   */
  static public boolean isValidReleaseVersion(String relVersion) {
    try {
      List<Integer> list = versionString2List(relVersion);
      // Empty or separator-only strings give no parts and are invalid. Suffixed parts like
      // "5.4.1b" still count as valid.
      return list.size() > 0;
    }
    catch (MVersionStringException e) {
      return false;
    }
  }

  /** {@link #compareVersions}(version1, version2) < 0 */
  static public boolean versionLT(String version1, String version2) throws MVersionStringException {
    return compareVersions(version1, version2) < 0;
  }

  /** {@link #compareVersions}(version1, version2) <= 0 */
  static public boolean versionLE(String version1, String version2) throws MVersionStringException {
    return compareVersions(version1, version2) <= 0;
  }

  /** {@link #compareVersions}(version1, version2) > 0 */
  static public boolean versionGT(String version1, String version2) throws MVersionStringException {
    return compareVersions(version1, version2) > 0;
  }

  /** {@link #compareVersions}(version1, version2) >= 0 */
  static public boolean versionGE(String version1, String version2) throws MVersionStringException {
    return compareVersions(version1, version2) >= 0;
  }

  /** {@link #compareVersions}(version1, version2) == 0 */
  static public boolean versionEquals(String version1, String version2) throws MVersionStringException {
    return compareVersions(version1, version2) == 0;
  }

  /**
   * @param appName
   * @param patch
   * @return a string in the format "<app_name> P<patch_level>"
   */
  static public String appAsPrintString(String appName, String patch) {
    return appName + " P" + patch;
  }
}
