package com.zalralix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Useful utilities for regular expressions.
 *
 */
public abstract class McRegExpUtil {
	private McRegExpUtil() {
	};

	/**
	 * Replaces every occurrence of one group, keeping the text around it. Example: input "a1b22c",
	 * pattern "(\d+)", group 1, replacement "#" gives "a#b#c".
	 */
	public static String replaceGroup(final String input, final Pattern pattern, final int groupId, final String replaceString) {
		final Matcher matcher = pattern.matcher(input);
		return McRegExpUtil.replaceGroup(matcher, groupId, replaceString);
	}

	public static String replaceGroup(final Matcher matcher, final int groupId, final String replaceString) {
		//reset the matcher for possibly previous matches
		matcher.reset();
		//append the last of the original text (we need this to get the text between the groups)
		final StringBuffer orgText = matcher.appendTail(new StringBuffer());
		final int len = orgText.length();
		int s = 0;
		int e = 0;
		final StringBuffer sb = new StringBuffer();
		// The group must take part in every match. Otherwise start() returns -1 and subSequence
		// throws.
		while (matcher.find()) {
			//add the string between the groups (if any)
			s = matcher.start(groupId);
			sb.append(orgText.subSequence(e, s));
			//find end-position of the actual group and add replace string
			e = matcher.end(groupId);
			sb.append(replaceString);
		}
		//add everything from last group to the end of the scanned string (if any)
		sb.append(orgText.subSequence(e, len));
		return sb.toString();
	}

	public static MiOpt<String> getFirstGroup(final Matcher matcher, final int groupId) {
		matcher.reset();
		return McRegExpUtil.getNextGroup(matcher, groupId);
	}

	/**
	 * Continues from the previous find, so repeated calls walk through the matches. The result is
	 * the group's text, or none once there are no more matches.
	 */
	public static MiOpt<String> getNextGroup(final Matcher matcher, final int groupId) {
		//append the last of the original text (we need this to get the text between the groups)
		final StringBuffer orgText = matcher.appendTail(new StringBuffer());
		int s = 0;
		int e = 0;
		final StringBuffer sb = new StringBuffer();
		if (matcher.find()) {
			//find start of the group
			s = matcher.start(groupId);
			//find end-position of the actual group
			e = matcher.end(groupId);
			sb.append(orgText.subSequence(s, e));
			return McOpt.opt(sb.toString());
		}
		return McOpt.none();
	}

	/**
	 * Counts whole-pattern matches from the start of the input.
	 */
	public static int countGroup(final Matcher matcher, final int groupId) {
		matcher.reset();
		int num = 0;
		while (matcher.find()) {
			num++;
		}
		return num;
	}

	/**
	 * The whole string must match. A failed match and a match of a pattern without groups both
	 * return an empty array. Groups that did not take part are null.
	 */
	public static String[] match(final Pattern pattern, final String string) {
		final Matcher matcher = pattern.matcher(string);
		if (!matcher.matches()) {
			return new String[] {};
		}
		final int count = matcher.groupCount();
		final String[] groups = new String[count];
		for (int i = 0; i < count; i++) {
			groups[i] = matcher.group(i + 1); // 0'th entry is the whole thing
		}
		return groups;
	}

	/**
	 * Compiles the regex on every call.
	 */
	public static String[] match(final String regex, final String string) {
		return match(Pattern.compile(regex), string);
	}

}
