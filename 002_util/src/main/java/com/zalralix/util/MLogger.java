/*
 * Static, process-wide debug logging, switched by a global flag and filtered by include and
 * exclude sets of colon-separated categories such as "gui:events:mouse". A SubLogger binds an
 * output stream and an id. Its debug call asks isLogging whether the category passes and, if so,
 * writes a prefixed message. In every case it also reports the category to the registered
 * MDebugLoggerCategories, if one is set. The flag and the filters are shared static state, so a
 * change applies to every SubLogger at once.
 */
package com.zalralix.util;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public abstract class MLogger {

	private static boolean enabled = false;

	public static void setEnabled(final boolean value) {
		enabled = value;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	private static MDebugLoggerCategories debugLoggerCategories = null;

	public static MDebugLoggerCategories getDebugLoggerCategories() {
		return debugLoggerCategories;
	}

	public static void setDebugLoggerCategories(final MDebugLoggerCategories debugLoggerCategories) {
		MLogger.debugLoggerCategories = debugLoggerCategories;
	}

	private static final Set<String> includes = new HashSet<String>();
	private static final Set<String> excludes = new HashSet<String>();

	public static void addInclude(final String i) {
		includes.add(i);
	}

	public static void addInclude(final Collection<String> i) {
		if (!i.isEmpty()) {
			for (final String s : i) {
				includes.add(s);
			}
		}
	}

	public static void replaceInclude(final Collection<String> list) {
		MLogger.includes.clear();
		MLogger.addInclude(list);
	}

	public static void addExclude(final String e) {
		excludes.add(e);
	}

	public static void replaceExclude(final Collection<String> list) {
		MLogger.excludes.clear();
		MLogger.addExclude(list);
	}

	public static void addExclude(final Collection<String> e) {
		if (!e.isEmpty()) {
			for (final String s : e) {
				excludes.add(s);
			}
		}
	}

	/**
	 * The returned array is a fresh copy in the set's iteration order, which is unspecified for
	 * these HashSets.
	 */
	public static String[] toStringArray(final Set<String> categories) {
		final Object[] array = categories.toArray();
		final String[] stringArray = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			stringArray[i] = array[i].toString();
		}
		return stringArray;
	}

	public static String[] getIncludeSet() {
		return toStringArray(includes);
	}

	public static String[] getExcludeSet() {
		return toStringArray(excludes);
	}

	/**
	 * A set entry matches the category itself and every descendant, because the method retries
	 * with each shorter parent; an entry "parent:*" matches descendants only. For
	 * "gui:events:mouse" it checks that name, then "gui:events:*", then recurses to "gui:events",
	 * then "gui:*", then "gui". So "gui:*" on its own does not match "gui".
	 */
	private static boolean matchCategory(final Set<String> set, final String category) {
		if (set.contains(category)) {
			return true;
		}
		final int index = category.lastIndexOf(':');
		if (index > 0) {
			final String parentCategory = category.substring(0, index);
			if (set.contains(parentCategory + ":*")) {
				return true;
			}
			return matchCategory(set, parentCategory);
		}
		return false;
	}

	/**
	 * A plain string prefix test against each entry, so "gu" also matches an include of
	 * "gui:events".
	 */
	private static boolean matchCategoryPrefix(final Set<String> set, final String category) {
		for (final Object o : set) {
			if ((o instanceof String) && ((String) o).startsWith(category)) {
				return true;
			}
		}
		return false;
	}

	private static boolean excludesCategory(final String category) {
		final boolean result = !excludes.isEmpty() && matchCategory(excludes, category);
		return result;
	}

	/**
	 * An empty include set admits every category, and a matching exclusion then overrides any
	 * inclusion.
	 */
	public static boolean isLogging(final String category) {
		return enabled && (includes.isEmpty() || matchCategory(includes, category)) && !excludesCategory(category);
	}

	private static boolean includesCategoryPrefix(final String category) {
		return enabled && (includes.isEmpty() || matchCategory(includes, category) || matchCategoryPrefix(includes, category));
	}

	/**
	 * Like isLogging, except that the category is also included when some include starts with it, so
	 * "gui" is logging a prefix when "gui:events" is included.
	 */
	public static boolean isLoggingPrefix(final String category) {
		return enabled && includesCategoryPrefix(category) && !excludesCategory(category);
	}

	/**
	 * Blank lines inside a multi-line message are lost, because StringUtils.split merges adjacent
	 * separators. Each remaining line goes on its own tab-indented row below the prefix.
	 */
	private static void writeMessage(final PrintStream out, final String message) {
		if (message == null) {
			out.println("<null>");
		} else if (StringUtils.isEmpty(message)) {
			out.println("<no message>");
		} else {
			final String[] messageLines = StringUtils.split(message, "\n");
			if (messageLines.length > 1) {
				out.println();
				for (int line = 0; line < messageLines.length; ++line) {
					out.println("\t" + messageLines[line]);
				}
			} else {
				out.println(message);
			}
		}
	}

	private static void writeLog(final PrintStream out, final String id, final String category, final String message) {
		// Produces, for example, "[app] -- {gui:events} -- " before the message.
		final String prefix = "[" + id + "] -- " + "{" + category + "}" + " -- ";
		out.print(prefix);
		writeMessage(out, message);
	}

	public static final class SubLogger {

		private final PrintStream out;
		private final String id;

		private SubLogger(final PrintStream out, final String id) {
			this.id = id;
			this.out = out;
		}

		/**
		 * The category is recorded even when it is filtered out or logging is disabled.
		 */
		public void debug(final String category, final String message) {
			if (MLogger.isLogging(category)) {
				MLogger.writeLog(out, id, category, message);
			}
			if (debugLoggerCategories != null) {
				debugLoggerCategories.addCategory(category);
			}
		}

		public PrintStream getStream() {
			return out;
		}
	}

	public static SubLogger makeSubLogger(final PrintStream out, final String id) {
		return new SubLogger(out, id);
	}

}
