/*
 * Checks the GC daemon singleton by counting live threads whose names start with the GC daemon
 * prefix. A positive interval starts one daemon thread and stop ends it. start and a new interval
 * leave exactly one thread, and interval 0 in finally is expected to end it.
 */
package com.zalralix.util.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GCDaemonTest {

	private static Set<Thread> gcThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("GC Daemon thread - ")).collect(Collectors.toSet());
	}

	private static void awaitNoGcThread() throws InterruptedException {
		for (final Thread thread : gcThreads()) {
			// Waits up to 5 seconds for each thread before checking that none remain.
			thread.join(5000);
		}
		assertTrue(gcThreads().isEmpty());
	}

	@Test
	void daemonStartsWithAnIntervalAndStops() throws Exception {
		final McGCDaemon daemon = McGCDaemon.INSTANCE;
		try {
			daemon.setGCinterval(1);
			assertEquals(1, gcThreads().size());
			assertTrue(gcThreads().iterator().next().isDaemon());
			daemon.setGCMethod("NO_SUCH_METHOD");
			// An unknown method name leaves SYSTEM_GC in place.
			assertEquals("SYSTEM_GC", daemon.getGCMethod());
			daemon.stop();
			awaitNoGcThread();
			daemon.start();
			assertEquals(1, gcThreads().size());
			// Changing the interval must not start a second thread; the sleep gives one time to
			// appear.
			daemon.setGCinterval(3_000_000);
			Thread.sleep(300);
			assertEquals(1, gcThreads().size());
		} finally {
			daemon.setGCinterval(0);
		}
		awaitNoGcThread();
	}
}
