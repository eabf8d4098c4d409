/*
 * Checks that each debug dump's text names the item it reports, with an empty prefix, a two-space
 * indent and level 0. It also checks that a summary of an exception whose cause chain loops shows
 * the not-applicable marker.
 */
package com.zalralix.util.debug;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DebugDumpTest {

	@Test
	void eachDumpNamesWhatItDumps() {
		assertTrue(McDebugThreadDump.getThreadDump("", "  ", 0).contains("  Thread name: " + Thread.currentThread().getName()));
		assertTrue(McDebugSystemPropertiesDump.getSystemProperties("", "  ", 0).contains("  java.version = '" + System.getProperty("java.version") + "'"));
		// The regex expects the line separator printed as an escaped backslash-n inside quotes,
		// which holds where the separator is \n.
		assertTrue(McDebugSystemPropertiesDump.getSystemProperties("", "  ", 0).matches("(?s).*line\\.separator = '\\\\n'.*"));
		assertTrue(McDebugJVMPropertiesDump.getJVMProperties("", "  ", 0).contains("Available processors = " + Runtime.getRuntime().availableProcessors()));
		assertTrue(McDebugNetworkPropertiesDump.getDebugNetworkPropertiesDump("", "  ", 0).contains("Is loop back = true"));
		assertTrue(McDebugStacktraceDump.getStacktrace(new IllegalStateException("broken"), "", "  ", 0, true).contains("java.lang.IllegalStateException: broken"));
		// The summary is expected to report the innermost cause, inner, not the outer exception.
		assertTrue(McDebugSummaryDump.getSummaryDump("", "  ", 0, new RuntimeException("outer", new IllegalArgumentException("inner")))
				.contains("Error                    : java.lang.IllegalArgumentException: inner"));
	}

	@Test
	void summaryOfACauseLoopIsNotApplicable() {
		final Exception first = new Exception("first");
		final Exception second = new Exception("second", first);
		// initCause makes first and second causes of each other, forming a loop.
		first.initCause(second);
		assertTrue(McDebugSummaryDump.getSummaryDump("", "  ", 0, first).contains("Error                    : " + McDebugFormattingUtil.NotApplicable()));
	}
}
