/*
 * Checks the monitor logger by capturing standard error. Entries write Enter and Exit lines with a
 * duration and formatted values. A bad time setting disables the monitor until mended, and a
 * stacked level reaches monitors made earlier. An entry opened before a context scope still lowers
 * the depth when it closes. Before each test both minimum times are set to 0, and after each they
 * are set to null.
 */
package com.zalralix.util.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalralix.util.configuration.McSystemProperty;

class MonitorLoggerTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream err;

	/**
	 * The same value goes to both the entry and the exit minimum time in one call.
	 */
	private static void monitorTimes(final Object value) {
		final Map<String, Object> times = new HashMap<>();
		times.put(McSystemProperty.LOG_MONITOR_MINIMUM_TIME, value);
		times.put(McSystemProperty.LOG_MONITOR_MINIMUM_EXIT_TIME, value);
		McSystemProperty.setProperties(times);
	}

	@BeforeEach
	void logImmediately() {
		monitorTimes(0); // no delay: entries are written as they happen
		this.err = System.err;
		// Autoflush makes the captured bytes complete when they are read.
		System.setErr(new PrintStream(this.out, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void restore() {
		System.setErr(this.err);
		monitorTimes(null);
	}

	@Test
	void entryIsWrittenThroughSlf4jWithItsDurationAndFormattedValues() throws Exception {
		// The formatter registered for Point prints (3, 4) as 3x4.
		final McMonitorLogger monitor = new McMonitorLogger().formatter(Point.class, p -> p.x + "x" + p.y);
		try (McMonitorLogger.LogEntry entry = monitor.enter("Test:Resize")) {
			entry.info("Size", new Point(3, 4)).info("Text", "a=\"b\"");
			// Sleeps 20 ms so the exit duration is at least 20. The regex accepts 20 to 99 or any
			// number of three or more digits.
			Thread.sleep(20);
		}
		final String log = this.out.toString(StandardCharsets.UTF_8);
		assertTrue(log.contains("Type=\"Enter\"\tName=\"Test:Resize\""), log);
		assertTrue(log.contains("Size=\"3x4\""), log);
		// Equal signs and quotes inside a value are escaped with a backslash: a="b" becomes
		// a\=\"b\".
		assertTrue(log.contains("Text=\"a\\=\\\"b\\\"\""), log);
		assertTrue(log.matches("(?s).*Duration=\"([2-9]\\d|\\d{3,})\"[^\\n]*Type=\"Exit\"\tName=\"Test:Resize\".*"), log);
	}

	@Test
	void aBadSettingDisablesTheMonitorUntilItIsMended() {
		monitorTimes("abc");
		// "abc" is not a number, so the monitor reports disabled; setting 0 enables it again.
		assertFalse(McMonitorLogger.getMonitorSettings().getEnabled());
		monitorTimes(0);
		assertTrue(McMonitorLogger.getMonitorSettings().getEnabled());
	}

	@Test
	void aStackedLevelReachesEntriesOfAMonitorMadeBeforeIt() {
		final McMonitorLogger monitor = new McMonitorLogger();
		try (McMonitorLogger.Ctrl level = McMonitorLogger.withLevel(MiLogger.MiLevel.DEBUG)) {
			// The monitor was built before the level was stacked, yet its entry reports DEBUG.
			assertEquals(MiLogger.MiLevel.DEBUG, monitor.entry("Test:Level").level());
			monitor.enter("Test:Level").close();
		}
		// slf4j logs at INFO here, so the DEBUG entry is not written.
		assertFalse(this.out.toString(StandardCharsets.UTF_8).contains("Test:Level"));
	}

	@Test
	void anEntryOpenedBeforeAContextCtrlLeavesTheDepthWhenItCloses() {
		final McMonitorLogger.LogEntry entry = new McMonitorLogger().enter("Test:Context");
		try (McMonitorLogger.Ctrl context = McMonitorLogger.withContext(McMonitorLogger.getThreadContext())) {
			// The entry opened before the context counts for depth 1.
			assertEquals(1, McMonitorLogger.logDepth());
		}
		entry.close();
		// Closing the entry after the context scope ended still brings the depth back to 0.
		assertEquals(0, McMonitorLogger.logDepth());
	}
}
