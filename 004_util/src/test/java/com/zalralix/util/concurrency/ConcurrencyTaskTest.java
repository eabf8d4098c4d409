/*
 * Checks that a background task started through the concurrency helper gets its parameter and that
 * its result callback is delivered. The first test keeps a read lock on the caller thread while
 * the task runs. It expects the task body to find the read lock held by its own thread, and the
 * callback to run on the Swing event thread. The second test redirects standard error and polls it
 * until a failing task's exception appears.
 */
package com.zalralix.util.concurrency;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.implementation.comparablereadwriteupgradelock.MCComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.lockable.MILockable;

class ConcurrencyTaskTest {

	@Test
	void backgroundTaskReadsUnderTheLockAndTheSwingTaskGetsItsResult() throws Exception {
		final MIComparableReadWriteUpgradeLock lock = new MCComparableReadWriteUpgradeLock(false);
		final MILockable parameter = () -> lock;
		final CompletableFuture<Boolean> heldInBackground = new CompletableFuture<>();
		final CompletableFuture<MILockable> delivered = new CompletableFuture<>();
		lock.readLock().lock(); // the caller keeps reading while the task runs
		try {
			MCConcurrency.<MILockable, MILockable> startTask(false, parameter, p -> {
				// The assertion below expects true, so the task's own thread must hold the read
				// lock while the body runs.
				heldInBackground.complete(p.getLock().readLock().isHeldByCurrentThread());
				return p;
			}, (result, p) -> delivered.complete(SwingUtilities.isEventDispatchThread() ? result : null));
			assertTrue(heldInBackground.get(10, TimeUnit.SECONDS));
			assertSame(parameter, delivered.get(10, TimeUnit.SECONDS));
		} finally {
			lock.readLock().unlock();
		}
		// After the caller's unlock no thread may hold the read lock, so the task must have
		// released any hold of its own.
		assertFalse(lock.readLock().isHeldBySomeThread());
	}

	@Test
	void aFailedBackgroundTaskIsLogged() throws Exception {
		final PrintStream err = System.err;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			MCConcurrency.<MILockable, MILockable> startTask(false, null, p -> {
				throw new IOException("disk gone");
			}, (result, p) -> { });
			// Polls up to 100 times at 100 ms, about ten seconds, since the log is written from
			// another thread. Standard error is restored in finally either way.
			for (int i = 0; i < 100 && !out.toString(StandardCharsets.UTF_8).contains("disk gone"); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setErr(err);
		}
		// The captured text is the failure message, so a mismatch shows what was logged.
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("java.io.IOException: disk gone"), out.toString(StandardCharsets.UTF_8));
	}
}
