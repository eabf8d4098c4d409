package com.zalralix.util.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility class for manipulating appversion etc.
 */
public final class MCVersionUtil {

	/**
	 * This class is not meant to be instantiated.
	 */
	private MCVersionUtil() {
	}

	/**
	 * <p> Compares two strings of numbers <VERSION>=number(".number)* and
	 * returns -1 is version1 < version2 0 if version1 == version2 1 if
	 * version1 > version2 The version strings do not have to be of equal
	 * depth (e.g. "1.3.6.7" vs "1.4.5") but all tokens in a version string
	 * must conform to the above pattern. </p>
	 */
	public static int compareVersions(String version1, String version2) {
		return compareVersions(version1, version2, null);
	}

	/**
	 * <p> Compares two strings of numbers <VERSION>=number(".number)* and
	 * returns -1 is version1 < version2 0 if version1 == version2 1 if
	 * version1 > version2 The version strings do not have to be of equal
	 * depth (e.g. "1.3.6.7" vs "1.4.5") but all tokens in a version string
	 * must conform to the above pattern. Only the first <DIMENSIONS> tokens
	 * are used in determining the version. </p>
	 */
	public static int compareVersions(String version1, String version2, Integer dimensions) {
		List<Integer> v1 = versionString2List(version1);
		List<Integer> v2 = versionString2List(version2);
		// Only the first dimensions tokens are compared. Example: "1.4.5" and "1.4.7" with
		// dimensions 2 compare equal.
		int sz1 = dimensions == null ? v1.size() : Math.min(dimensions.intValue(), v1.size());
		int sz2 = dimensions == null ? v2.size() : Math.min(dimensions.intValue(), v2.size());
		for (int i = 0; i < sz1 && i < sz2; ++i) {
			int i1 = v1.get(i).intValue();
			int i2 = v2.get(i).intValue();
			if (i1 < i2) return -1;
			if (i1 > i2) return 1;
		}
		// lists are lexicly compared
		if (sz1 < sz2) return -1;
		if (sz1 > sz2) return 1;
		return 0;
	}

	/**
	 * translates a string on the format <number>{"."<number>}* to a list
	 * of integers
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "LEST", justification = "ANB: Ok not to wrap exception.")
	private static List<Integer> versionString2List(String versionString) {

		// Tokens are split on '.' and '_'. StringTokenizer skips runs of delimiters, so only a
		// whitespace-only token ends up empty and counts as 0. Example: "1. .2" gives [1, 0, 2].
		StringTokenizer st = new StringTokenizer(versionString, "._");

		List<Integer> ret = new ArrayList<Integer>();
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			int num;
			if (token.length() == 0) {
				num = 0;
			} else {
				StringBuilder digits = new StringBuilder();
				int len = token.length();
				boolean cont = true;
				// Only the leading digits of a token count, so "5b2" gives 5. A token that starts
				// with a non-digit, or digits beyond int range, fail to parse and end up in the
				// NumberFormatException below.
				for (int i = 0; cont && i < len; ++i) {
					char c = token.charAt(i);
					if (Character.isDigit(c)) {
						digits.append(c);
					} else {
						cont = false;
					}
				}
				String digitString = digits.toString();
				try {
					num = Integer.parseInt(digitString);
				} catch (NumberFormatException e) {
					throw new NumberFormatException("Invalid version string \"" + versionString + "\"\n" + "not in format <number>{\".\"<number>}*.\n" + "String \"" + token + "\" does not represent an integer.");
				}
			}
			ret.add(Integer.valueOf(num));
		}
		return ret;
	}

	/**
	 * Determines if this string is a valid release version number on the
	 * format VERSION_NUMBER = number { "." number }*, where characters
	 * following the leading digits of a token are ignored.
	 *
	 * @param version the version to be validated
	 * @return true if the string has the valid format, false otherwise.
	 */
	public static boolean isValidReleaseVersion(String version) {
		try {
			// A string made only of delimiters gives an empty list and is rejected.
			List<Integer> v = versionString2List(version);
			// There should be at least one number
			if (v.size() > 0) return true;
			// else
			return false;
		} catch (NumberFormatException e) {
			// not a valid version string
			return false;
		}
	}

	public static boolean versionLT(String version1, String version2) {
		if (compareVersions(version1, version2) < 0) return true;
		return false;
	}

	public static boolean versionLE(String version1, String version2) {
		if (compareVersions(version1, version2) <= 0) return true;
		return false;
	}

	public static boolean versionGT(String version1, String version2) {
		if (compareVersions(version1, version2) > 0) return true;
		return false;
	}

	public static boolean versionGE(String version1, String version2) {
		if (compareVersions(version1, version2) >= 0) return true;
		return false;
	}

	public static boolean versionEquals(String version1, String version2) {
		if (compareVersions(version1, version2) == 0) return true;
		return false;
	}

	/**
	 * Example: "6.1" and "3" give "6.1 P3".
	 */
	public static String appAsPrintString(String appVersion, String appPatch) {
		return appVersion + " P" + appPatch;
	}
}
