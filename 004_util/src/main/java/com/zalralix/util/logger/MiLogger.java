/*
 * Extends the SLF4J logger with an ordered verbosity level and log overloads that take that level.
 * It also has static helpers that fill '{}' placeholders through SLF4J's MessageFormatter. Levels
 * compare by declaration order, from TRACE (lowest) to OFF (highest).
 */
package com.zalralix.util.logger;

import org.slf4j.Logger;
import org.slf4j.helpers.MessageFormatter;

/**
 *
 * MiLogger extends {@link org.slf4j.Logger}.
 */
public interface MiLogger extends Logger {

	/**
	 * Log level to use
	 */
	public enum MiLevel {
		/**
		 * min, max and enables all compare ordinals, so reordering these constants changes every
		 * comparison.
		 */
		TRACE,
		DEBUG,
		INFO,
		WARN,
		ERROR,
		OFF;

		public MiLevel min(final MiLevel l) { return min(this, l); }
		public MiLevel max(final MiLevel l) { return max(this, l); }

		public static MiLevel min(final MiLevel l1, final MiLevel l2) {
			return l1.ordinal() < l2.ordinal() ? l1 : l2;
		}

		public static MiLevel max(final MiLevel l1, final MiLevel l2) {
			return l1.ordinal() > l2.ordinal() ? l1 : l2;
		}

		/**
		 * A threshold enables its own level and any level above it. For example, INFO (2) enables
		 * WARN (3) but not DEBUG (1), and OFF enables only OFF.
		 */
		public boolean enables(MiLevel level) { return ordinal() <= level.ordinal(); }
	}

	boolean isEnabled(MiLevel level);

	MiLevel getLevel();

	void log(final MiLevel level, final String message, final Throwable t);

	void log(final MiLevel level, final String message, final Object... arguments);

	void log(final MiLevel level, final String message);

	void log(final MiLevel level, final String message, final Object argument);

	/**
	 * Formats the message with the '{}' placeholders of {@link MessageFormatter}.
	 */
	static String format(final String format, final Object... args) { return MiLogger.arrayFormat(format, args); }

	public static String arrayFormat(final String format, final Object[] args) {
		return MessageFormatter.arrayFormat(format, args).getMessage();
	}

}
