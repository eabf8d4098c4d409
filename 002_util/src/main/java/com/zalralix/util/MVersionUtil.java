package com.zalralix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MVersionUtil {
	/**
	* compare two version strings, success is evaluated by avaluating the sign, just as in the compareTo method of the Comparable interface. Version strings
	* are on the format <digit>+{"."<digit>+}*
	*
	* eg. "1.2.3" < "1.22.4" < "1.22.5" < "12.5" < "12.5.6"
	*/
	public static int compareVersions(String aVersion, String bVersion) throws MVersionStringException {
		return compareVersions(aVersion, bVersion, null);
	}
	
	/**
	* compare two version strings, success is evaluated by avaluating the sign, just as in the compareTo method of the Comparable interface. Version strings
	* are on the format <digit>+{"."<digit>+}*
	* segments are compared up to (not including) given limit position
	*
	* eg. "1.2.3" < "1.22.4" < "1.22.5" < "12.5" < "12.5.6"
	*/
	public static int compareVersions(String aVersion, String bVersion, Integer limit) throws MVersionStringException {
		List aList = versionString2List(aVersion);
		List bList = versionString2List(bVersion);

		// A limit cuts both lists, e.g. "1.2.3" vs "1.2.4" with limit 2 gives 0; a limit of 0 or
		// below always gives 0.
		int aLimit = limit == null ? aList.size() : Math.min(limit.intValue(), aList.size());
		int bLimit = limit == null ? bList.size() : Math.min(limit.intValue(), bList.size());

		// Segments compare as numbers, so "1.10" > "1.9" and "1.02" equals "1.2".
		for (int i = 0; i < aLimit && i < bLimit; i++) {
			long aInt = ((Long) aList.get(i)).longValue();
			long bInt = ((Long) bList.get(i)).longValue();
			if (aInt < bInt) {
				return -1;
			}
			if (aInt > bInt) {
				return 1;
			}
		}

		if (aLimit < bLimit) {
			return -1;
		}
		if (aLimit > bLimit) {
			return 1;
		}

		return 0; // If still the same, the versions are equal which must be the case, otherwise the loop above would either have returned or aLimit != bLimit.
	}

	private static List<Long> versionString2List(String versionString) throws MVersionStringException {
		// "." and "_" are delimeters; each segment is turned into the integer given by its leading digits, eg. "234_3.54s.100" -> (234, 3, 54, 100)
		// A non-empty segment without leading digits makes the version string invalid; an empty segment counts as 0
		StringTokenizer strTok = new StringTokenizer(versionString, "._");
		ArrayList<Long> list = new ArrayList<Long>();
		while (strTok.hasMoreTokens()) {
			// remove surrounding whitespaces
			String intStr = strTok.nextToken().trim();

			long intVal = 0;

			// Only a whitespace-only token reaches here, since StringTokenizer skips empty tokens
			// between adjacent delimiters: "1. .2" -> (1, 0, 2) but "1..2" -> (1, 2).
			if (intStr.length() == 0) {
				intVal = 0;
			} else {
				boolean isIntStr = true;

				// collect the leading digits of the segment
				StringBuilder newIntStr = new StringBuilder();
				int len = intStr.length();
				for (int i = 0; isIntStr && i < len; i++) {
					char ch = intStr.charAt(i);
					if (Character.isDigit(ch)) {
						newIntStr.append(ch);
					} else {
						isIntStr = false;
					}
				}
				String intStrStrippedNonDigitSuffix = newIntStr.toString();
				try {
					// Fails when the segment starts with a non-digit (empty digit string) or its
					// digits overflow a long.
					intVal = Long.parseLong(intStrStrippedNonDigitSuffix);
				} catch (NumberFormatException nfe) {
					throw new MVersionStringException("Invalid version string \"" + versionString + "\"\nnot in format <number>{\".\"<number>}*.\n" +
							"String \"" + intStr + "\" does not represent an integer.");
				}
			}
			list.add(new Long(intVal));
		}
		return list;
	}

	/**
	* Returns true iff the version string can be parsed and has at least one segment.
	*/
	public static boolean isValidReleaseVersion(String versionString) {
		try {
			// Only MVersionStringException is caught; "" or "._" parses to no segments and gives
			// false.
			List l = versionString2List(versionString);
			return l.size() > 0;
		} catch (MVersionStringException me) {
			return false;
		}
	}

	/**
	* Convenience method, returns true iff aVersion sorts before bVersion, i.e. aVersion < bVersion
	* @throws MVersionStringException if one of the version strings is invalid.
	*/
	public static boolean versionLT(String aVersion, String bVersion) throws MVersionStringException {
		return (compareVersions(aVersion, bVersion) < 0);
	}

	/**
	* Convenience method, returns true iff aVersion does not sort after bVersion, i.e. aVersion <= bVersion
	* @throws MVersionStringException if one of the version strings is invalid.
	*/
	public static boolean versionLE(String aVersion, String bVersion) throws MVersionStringException {
		return (compareVersions(aVersion, bVersion) <= 0);
	}

	/**
	* Convenience method, returns true iff aVersion sorts after bVersion, i.e. aVersion > bVersion
	* @throws MVersionStringException if one of the version strings is invalid.
	*/
	public static boolean versionGT(String aVersion, String bVersion) throws MVersionStringException {
		return (compareVersions(aVersion, bVersion) > 0);
	}

	/**
	* Convenience method, returns true iff aVersion does not sort before bVersion, i.e. aVersion >= bVersion
	* @throws MVersionStringException if one of the version strings is invalid.
	*/
	public static boolean versionGE(String aVersion, String bVersion) throws MVersionStringException {
		return (compareVersions(aVersion, bVersion) >= 0);
	}

	/**
	* Convenience method, returns true iff aVersion sorts identically with bVersion, i.e. aVersion == bVersion
	* @throws MVersionStringException if one of the version strings is invalid.
	*/
	public static boolean versionEquals(String aVersion, String bVersion) throws MVersionStringException {
		return (compareVersions(aVersion, bVersion) == 0);
	}

	public static String appAsPrintString(String app, String version) {
		// E.g. ("X", "1.2") gives "X P1.2".
		return (app + " P" + version);
	}
}
