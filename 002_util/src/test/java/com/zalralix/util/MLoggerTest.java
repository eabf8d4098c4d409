/*
 * Tests the category filter of the static logger: a global enable switch, include and exclude
 * patterns, and a hook that sees every category asked for. Logger state is static, so the
 * after-each step switches logging off and empties both pattern lists and the hook, keeping the
 * tests independent.
 */
package com.zalralix.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MLoggerTest {

	@AfterEach
	void resetLogger() {
		MLogger.setEnabled(false);
		MLogger.replaceInclude(Collections.<String>emptyList());
		MLogger.replaceExclude(Collections.<String>emptyList());
		MLogger.setDebugLoggerCategories(null);
	}

	@Test
	void logsIncludedCategoriesOnly() {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final MLogger.SubLogger logger = MLogger.makeSubLogger(new PrintStream(bytes, true, UTF_8), "t");
		final List<String> seen = new ArrayList<String>();
		// The hook receives the category of every debug call, including calls that print nothing,
		// as the five-entry list at the end shows.
		MLogger.setDebugLoggerCategories(seen::add);

		// Logging is still disabled at this point, so nothing is printed, but the hook still
		// records the category.
		logger.debug("net:http", "off");
		MLogger.setEnabled(true);
		MLogger.addExclude("gui:*");
		// With no include list yet, anything not excluded prints. A multi-line message is written
		// after the header, one tab-indented line per part.
		logger.debug("net:http", "one\ntwo");
		logger.debug("gui:events:focus", "excluded");
		// Once any include exists, only included categories print, so net:http is now dropped. A
		// null message is written as <null>.
		MLogger.addInclude("db");
		logger.debug("net:http", "not included");
		logger.debug("db", null);

		final String nl = System.lineSeparator();
		assertEquals("[t] -- {net:http} -- " + nl + "\tone" + nl + "\ttwo" + nl + "[t] -- {db} -- <null>" + nl, bytes.toString(UTF_8));
		assertEquals(List.of("net:http", "net:http", "gui:events:focus", "net:http", "db"), seen);
	}

	@Test
	void includeCoversSubcategoriesOnly() {
		MLogger.setEnabled(true);
		// An include covers its category and the subcategories beneath it, but not its parents.
		// "gui" itself is not logged, yet isLoggingPrefix answers true for it because a logged
		// category lies under it.
		MLogger.addInclude("gui:events");
		MLogger.addInclude("net:*");
		assertTrue(MLogger.isLoggingPrefix("gui"));
		assertTrue(MLogger.isLoggingPrefix("gui:events:focus"));
		assertTrue(MLogger.isLogging("gui:events:focus"));
		assertTrue(MLogger.isLogging("net:http"));
		assertFalse(MLogger.isLogging("gui"));
		// An exclude overrides a matching include.
		MLogger.addExclude("gui:events:focus");
		assertFalse(MLogger.isLogging("gui:events:focus"));
	}
}
