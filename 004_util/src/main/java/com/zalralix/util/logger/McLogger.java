/*
 * getLogger wraps an slf4j logger unless it already is an MiLogger. The methods taking an MiLevel
 * use a switch to pick the matching slf4j method, and all other calls pass through LoggerWrapper.
 * The one-argument, throwable and no-argument log overloads each build an argument array and go
 * through the varargs log.
 */
package com.zalralix.util.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.ext.LoggerWrapper;

/**
 * An MiLogger over an slf4j logger: the slf4j methods pass through, the MiLevel methods pick the
 * matching slf4j level.
 */
public final class McLogger extends LoggerWrapper implements MiLogger {

	private McLogger(final Logger logger) {
		// McLogger's class name is given to LoggerWrapper as the caller's class, for working out
		// where a log call was made.
		super(logger, McLogger.class.getName());
	}

	public static MiLogger getLogger(final Class<?> clazz) {
		return getLogger(LoggerFactory.getLogger(clazz));
	}

	public static MiLogger getLogger(final Logger logger) {
		// An existing MiLogger is returned as it is, so a logger is never wrapped twice.
		return logger instanceof MiLogger ? (MiLogger) logger : new McLogger(logger);
	}

	public static boolean isEnabled(final Logger logger, final MiLevel level) {
		switch (level) {
		case TRACE: return logger.isTraceEnabled();
		case DEBUG: return logger.isDebugEnabled();
		case INFO: return logger.isInfoEnabled();
		case WARN: return logger.isWarnEnabled();
		case ERROR: return logger.isErrorEnabled();
		// Levels outside the five slf4j ones, such as OFF, are never enabled.
		default: return false;
		}
	}

	@Override
	public boolean isEnabled(final MiLevel level) {
		return isEnabled(this.logger, level);
	}

	/**
	 * The lowest level that is enabled, or OFF.
	 */
	@Override
	public MiLevel getLevel() {
		// Returns the first constant, in MiLevel's declaration order, that isEnabled accepts; OFF
		// only when none is.
		for (final MiLevel level : MiLevel.values()) {
			if (isEnabled(level)) {
				return level;
			}
		}
		return MiLevel.OFF;
	}

	@Override
	public void log(final MiLevel level, final String message, final Object... arguments) {
		switch (level) {
		case TRACE: this.logger.trace(message, arguments); break;
		case DEBUG: this.logger.debug(message, arguments); break;
		case INFO: this.logger.info(message, arguments); break;
		case WARN: this.logger.warn(message, arguments); break;
		case ERROR: this.logger.error(message, arguments); break;
		// Levels outside the five slf4j ones log nothing.
		default: break;
		}
	}

	@Override
	public void log(final MiLevel level, final String message, final Throwable t) {
		// The throwable is passed as the only argument; slf4j logs a trailing Throwable in the
		// arguments with its stack trace.
		log(level, message, new Object[] { t });
	}

	@Override
	public void log(final MiLevel level, final String message) {
		// Object[] is more specific than Object, so this call goes to the varargs overload and not
		// to the single-argument one.
		log(level, message, new Object[0]);
	}

	@Override
	public void log(final MiLevel level, final String message, final Object argument) {
		log(level, message, new Object[] { argument });
	}
}
