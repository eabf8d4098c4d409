/*
 * Regex helpers that return matched text as string arrays. findAll collects every non-overlapping
 * match found while scanning the text, whereas match requires the whole text to match and returns
 * its capture groups. The String overloads compile the pattern again on each call.
 */
package com.zalralix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MRegExpUtil {
	
	public static String[] findAll(final Pattern pattern, final String text) {
		// Match the pattern against the text
		final Matcher matcher = pattern.matcher(text);
		// Determine all matches
		final List<String> result = new ArrayList<String>();
		while (matcher.find()) {
			final String matchedText = matcher.group(0);
			result.add(matchedText);
		}
		return result.toArray(new String[result.size()]);
	}
	
	public static String[] findAll(final String regExp, final String text) {
		return findAll(Pattern.compile(regExp), text);
	}
	
	public static String[] match(final Pattern pattern, final String text) {
		final Matcher matcher = pattern.matcher(text);
		final boolean matchFound = matcher.matches();
		if (!matchFound) {
			return new String[0];
		}
		// Group 0, the whole match, is left out. For example, (\d+)-(\d+) on 12-34 gives [12, 34],
		// and an optional group that did not participate gives null.
		final int n = matcher.groupCount();
		final String[] groups = new String[n];
		for (int i = 0; i < n; ++i) {
			groups[i] = matcher.group(i + 1);
		}
		return groups;
	}
	
	public static String[] match(final String regExp, final String text) {
		return match(Pattern.compile(regExp), text);
	}
	
}
