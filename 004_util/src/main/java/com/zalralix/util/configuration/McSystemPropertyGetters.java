/*
 * Reads system properties through McSystemProperty and returns them as strings, clamped ints or
 * booleans, falling back to a caller-given default when the property is absent or, for ints, not
 * parseable as a number. Each type comes in two forms. The prefix-plus-name form rejects a blank
 * name, joins prefix and name with a dot and delegates to the full-path form. The full-path form
 * rejects a blank path and then does the lookup.
 */
package com.zalralix.util.configuration;

import com.zalralix.util.MiOpt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McSystemPropertyGetters {
	/**
	 * Logger handed on by the two-argument string getter, which has no logger parameter of its
	 * own.
	 */
	private final static Logger localLogger =  LoggerFactory.getLogger(McSystemPropertyGetters.class);

	/**
	 * The prefix is joined with a dot and is not checked, so prefix "app" and name "port" look up
	 * "app.port", and an empty prefix gives ".port". A null name throws NullPointerException from
	 * trim.
	 */
	public static String getSystemProperty(final String systemPropertyPrefix, final String systemPropertyName, final String defaultValue, final Logger logger) {
		if (systemPropertyName.trim().length() == 0) {
			throw new IllegalArgumentException("'systemPropertyName' (" + systemPropertyName + ") must be non empty after removing leading and trailing white space");
		}
		return getSystemProperty(systemPropertyPrefix +"."+ systemPropertyName, defaultValue, logger);
	}
	
	public static String getSystemProperty(final String systemPropertyPath, final String defaultValue) {
		return getSystemProperty(systemPropertyPath, defaultValue, localLogger);
	}

	/**
	 * Any value found is returned as is, even an empty string; the default comes back through
	 * MiOpt.getElse only when the lookup yields no value.
	 */
	public static String getSystemProperty(final String systemPropertyPath, final String defaultValue, final Logger logger) {
		if (systemPropertyPath.trim().length() == 0) {
			throw new IllegalArgumentException("'systemPropertyName' (" + systemPropertyPath + ") must be non empty after removing leading and trailing white space");
		}
		final MiOpt<String> systemPropertyValue = McSystemProperty.getProperty(systemPropertyPath);
		return systemPropertyValue.getElse(defaultValue);
	}

	/**
	 * Same delegation as the string form: "app" and "threads" become the path "app.threads" before
	 * the range checks run.
	 */
	public static int getSystemProperty(final String systemPropertyPrefix, final String systemPropertyName, final int minimumValue, final int maximumValue, final int defaultValue, final Logger logger) {
		if (systemPropertyName.trim().length() == 0) {
			throw new IllegalArgumentException("'systemPropertyName' (" + systemPropertyName + ") must be non empty after removing leading and trailing white space");
		}
		return getSystemProperty(systemPropertyPrefix + "."+ systemPropertyName, minimumValue, maximumValue, defaultValue, logger);
	}

	/**
	 * The range and the default are validated before the lookup, so an inconsistent minimum,
	 * maximum or default throws even when the property is set and valid.
	 */
	public static int getSystemProperty(final String systemPropertyPath, final int minimumValue, final int maximumValue, final int defaultValue, final Logger logger) {
		if (systemPropertyPath.trim().length() == 0) {
			throw new IllegalArgumentException("'systemPropertyName' (" + systemPropertyPath + ") must be non empty after removing leading and trailing white space");
		}
		if (minimumValue > maximumValue) {
			throw new IllegalArgumentException("'maximumValue' (" + maximumValue + ") must be >= 'minimumValue' (" + minimumValue + ")");
		}

		if (defaultValue < minimumValue) {
			throw new IllegalArgumentException("'defaultValue' (" + defaultValue + ") must be >= 'minimumValue' (" + minimumValue + ")");
		}
		if (defaultValue > maximumValue) {
			throw new IllegalArgumentException("'defaultValue' (" + defaultValue + ") must be <= 'maximumValue' (" + maximumValue + ")");
		}

		final MiOpt<String> systemPropertyValue = McSystemProperty.getProperty(systemPropertyPath);
		if (systemPropertyValue.isDefined()) {
			try {
				// A parsed value is clamped rather than rejected: with range 1..10, "25" gives 10
				// and "-3" gives 1. Surrounding spaces or non-digit text make parseInt throw
				// instead.
				return Math.min(maximumValue, Math.max(minimumValue, Integer.parseInt(systemPropertyValue.get())));
			} catch (final NumberFormatException nfe) {	// don't really care, treat as if property does not exist
				// Unparseable text falls through to the default and is logged only at debug level
				// and only when a logger was passed, so a null logger is allowed.
				if ((logger != null) && logger.isDebugEnabled()) {
					logger.debug("Cannot interpret the value of " +  systemPropertyPath + " as an int, value = '" + systemPropertyValue.get() + "'");
				}
			}
		}
		return defaultValue;
	}

	public static boolean getSystemProperty(final String systemPropertyPrefix, final String systemPropertyName, final boolean defaultValue, final Logger logger) {
		if (systemPropertyName.trim().length() == 0) {
			throw new IllegalArgumentException("'systemPropertyName' (" + systemPropertyName + ") must be non empty after removing leading and trailing white space");
		}
		return getSystemProperty(systemPropertyPrefix + "."+ systemPropertyName, defaultValue, logger);
	}


	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case, so a set value such as
	 * "yes" or "1" yields false rather than the default. The default is used only when the
	 * property is absent.
	 */
	public static boolean getSystemProperty(final String systemPropertyPath, final boolean defaultValue, final Logger logger) {
		if (systemPropertyPath.trim().length() == 0) {
			throw new IllegalArgumentException("'systemPropertyName' (" + systemPropertyPath + ") must be non empty after removing leading and trailing white space");
		}

		final MiOpt<String> systemPropertyValue = McSystemProperty.getProperty(systemPropertyPath);
		if (systemPropertyValue.isDefined()) {
			try {
				return Boolean.parseBoolean(systemPropertyValue.get());
			} catch (final NumberFormatException nfe) {	// don't really care, treat as if property does not exist
				if ((logger != null) && logger.isDebugEnabled()) {
					logger.debug("Cannot interpret the value of " +  systemPropertyPath + " as an boolean, value = '" + systemPropertyValue.get() + "'");
				}
			}
		}
		return defaultValue;
	}


}
