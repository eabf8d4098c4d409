/*
 * Matches names case-insensitively against a pattern in one of three forms chosen by create: a
 * regex between slashes, a wildcard pattern with '*', or a plain string compared whole. Each
 * matcher logs its result at trace level, and toString, hashCode and equals all rest on
 * getPattern.
 */
package com.zalralix.util.access;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McStringMatcher {

	@SuppressWarnings("javadoc")
	public static class RegexStringMatcher extends McStringMatcher {
		private final Pattern pattern;

		public static RegexStringMatcher createRegex(String pattern) {
			// Matcher.matches requires the whole name to match, not a substring.
			return new RegexStringMatcher(Pattern.compile(pattern, Pattern.CASE_INSENSITIVE));
		}

		RegexStringMatcher(Pattern pattern) {
			this.pattern = pattern;
		}

		@Override
		public boolean matches(String name) {
			return logMatch(name, pattern.matcher(name).matches());
		}

		@Override
		public String getPattern() {
			return pattern.toString();
		}
		
		public static McStringMatcher create(String pattern) throws IllegalArgumentException {
			return createRegex(pattern);
		}
	}

	@SuppressWarnings("javadoc")
	public static class SimpleStringMatcher extends McStringMatcher {
		private final String pattern;

		public static SimpleStringMatcher createSimple(String pattern) {
			return new SimpleStringMatcher(pattern);
		}

		SimpleStringMatcher(String pattern) {
			this.pattern = pattern;
		}

		@Override
		public boolean matches(String name) {
			return logMatch(name, name.equalsIgnoreCase(pattern));
		}

		@Override
		public String getPattern() {
			return pattern;
		}
		
		public static McStringMatcher create(String pattern) throws IllegalArgumentException {
			return createSimple(pattern);
		}
	}

	public static class WildcardStringMatcher extends McStringMatcher {
		// Segments between '*'; a leading or trailing '*' gives an empty first or last segment,
		// which makes concatenating the segments easier.
		private final String[] segments;

		public static WildcardStringMatcher createWildcard(String pattern) {
			// split drops trailing empty strings, so the appended '*X' keeps a trailing '*' as an
			// empty last segment, and the X is then cut off. For example, 'abc*' becomes 'abc**X',
			// splits into abc, empty and X, and keeps abc and empty.
			final String[] segments = pattern.toLowerCase().concat("*X").split("\\*");
			return new WildcardStringMatcher(Arrays.copyOf(segments, segments.length - 1));
		}

		WildcardStringMatcher(String[] segments) {
			this.segments = segments;
		}

		@Override
		public boolean matches(String name) {
			String remaining = name.toLowerCase();
			boolean match = false, wildcardMatch = false;
			// Segments are separated by '*', so every segment after the first may start anywhere
			// in the remaining text. For 'a*b' on 'axxb', a is found at 0, leaving 'xxb'. Then b
			// is found at its last index 2, leaving empty text, so the name matches.
			for(int i = 0; i < segments.length; i++) {
				final String segment = segments[i];
				if(segment.isEmpty()) {
					// Double wildcard or at start/end of pattern
					wildcardMatch = true;
					match = true;
				} else {
					// Without a preceding wildcard the segment must match at the start. After one, the
					// last segment is looked for at the end and the others as early as possible.
					final int pos = wildcardMatch && i == segments.length - 1 ? remaining.lastIndexOf(segment) : remaining.indexOf(segment);
					match = pos != -1 && (pos == 0 || wildcardMatch);
					if(!match) {
						break;
					}
					remaining = remaining.substring(pos + segment.length());
					wildcardMatch = true;
				}
			}
			// Left-over text is allowed only when the pattern ends with '*', so 'a*b' fails on
			// 'axxbc'.
			match &= remaining.isEmpty() || segments[segments.length - 1].isEmpty();
			return logMatch(name, match);
		}

		@Override
		public String getPattern() {
			// Rebuilds the lowercased pattern, so 'Abc*' reports 'abc*'.
			return String.join("*", segments);
		}

		public static McStringMatcher create(String pattern) throws IllegalArgumentException {
			return createWildcard(pattern);
		}
		
	}
	
	private static final Logger logger = LoggerFactory.getLogger(McStringMatcher.class);
	
	public abstract boolean matches(String name);

	public abstract String getPattern();

	/**
	 * Returns match unchanged so callers can wrap their result in it.
	 */
	boolean logMatch(String name, boolean match) {
		if(logger.isTraceEnabled()) {
			logger.trace("Matching '{}' against '{}': {}", name, this, match);
		}
		return match;
	}

	@Override
	public String toString() {
		return String.format("%s(%s)", getClass().getSimpleName(), getPattern());
	}

	@Override
	public int hashCode() {
		return 13 + this.getPattern().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		// Accepts obj of this class or a subclass, then compares patterns.
		if(!getClass().isAssignableFrom(obj.getClass())) {
			return false;
		}
		return this.getPattern().equals(((McStringMatcher)obj).getPattern());
	}

	public static McStringMatcher create(String pattern) throws IllegalArgumentException {
		// Any failure is wrapped as IllegalArgumentException: an invalid regex, a null pattern, or
		// the single-character '/', whose substring bounds are reversed.
		try {
			if(pattern.startsWith("/") && pattern.endsWith("/")) {
				return RegexStringMatcher.createRegex(pattern.substring(1, pattern.length() - 1));
			} else if(pattern.contains("*")) {
				return WildcardStringMatcher.createWildcard(pattern);
			} else {
				return SimpleStringMatcher.createSimple(pattern);
			}
		} catch(Exception e) {
			throw new IllegalArgumentException(String.format("Could not create string matcher from pattern '%s': %s", pattern, e.getMessage()), e);
		}
	}
}
