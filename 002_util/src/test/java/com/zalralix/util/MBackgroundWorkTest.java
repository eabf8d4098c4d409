/*
 * Tests the background helpers: an MSubThread whose perform fails, and MDelayedCall cancellation
 * both before a call starts and while it runs. The failing thread is expected to rethrow its
 * exception through throwError, to wrap it in MInternalError through assertSuccess, and still to
 * run performLast.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class MBackgroundWorkTest {

	@Test
	void subThreadRethrowsAndDelayedCallCancels() throws Exception {
		final IOException failure = new IOException("disk gone");
		final AtomicBoolean last = new AtomicBoolean();
		final MSubThread thread = new MSubThread(null) {
			@Override
			protected void perform() throws Exception {
				throw failure;
			}

			@Override
			protected void performLast() {
				last.set(true);
			}
		};
		thread.start();
		assertSame(failure, assertThrows(IOException.class, thread::throwError));
		// assertSuccess wraps the same IOException that throwError rethrows, so the cause is
		// checked by identity.
		assertSame(failure, assertThrows(MInternalError.class, thread::assertSuccess).getCause());
		assertTrue(last.get());

		final AtomicBoolean cancelledRan = new AtomicBoolean();
		// With a 500 ms delay the call has not started yet, so cancel is expected to succeed.
		final MDelayedCall cancelled = new MDelayedCall("cancelled", () -> cancelledRan.set(true), 500, true);
		assertTrue(cancelled.cancel());
		final CountDownLatch later = new CountDownLatch(1);
		// The 700 ms call is a marker: once it has run, the cancelled 500 ms call would have run
		// too had the cancel not held.
		new MDelayedCall("later", later::countDown, 700, true);
		assertTrue(later.await(10, TimeUnit.SECONDS));
		assertFalse(cancelledRan.get());
	}

	@Test
	void callAlreadyRunningCannotBeCancelled() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// A delay of 0 starts the call at once; it then blocks on release so cancel is tried while
		// it is still running.
		final MDelayedCall call = new MDelayedCall("running", () -> {
			started.countDown();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}, 0, true);
		assertTrue(started.await(10, TimeUnit.SECONDS));
		assertFalse(call.cancel());
		// Releasing the latch lets the running call end instead of waiting out its 10-second
		// timeout.
		release.countDown();
	}
}
