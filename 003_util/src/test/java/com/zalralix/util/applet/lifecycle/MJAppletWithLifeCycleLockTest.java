/*
 * Tests that MJAppletWithLifeCycleLock runs its init, start, stop and destroy implementations away
 * from the calling thread. RecordingApplet logs each implementation call and its thread, and it
 * can keep init and start waiting on latches. The first test checks that the calls arrive in
 * order, each on its own thread. The second queues start, stop and destroy behind a blocked init.
 * It checks that destroy ends the waiting method by interrupting it and that the queued stop never
 * runs.
 */
package com.zalralix.util.applet.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MJAppletWithLifeCycleLockTest {

	/** Records each implementation method and its thread; init and start wait for their latch. */
	private static final class RecordingApplet extends MJAppletWithLifeCycleLock {
		/**
		 * Synchronized list and concurrent set, because the implementations write from other
		 * threads while the test thread reads.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		final Set<Thread> threads = ConcurrentHashMap.newKeySet();
		/**
		 * Counted down at the end of destroyImplementation, so the test can wait until destroy has
		 * really run.
		 */
		final CountDownLatch destroyed = new CountDownLatch(1);
		private final CountDownLatch initHeld;
		private final CountDownLatch startHeld;

		RecordingApplet(final CountDownLatch initHeld, final CountDownLatch startHeld) {
			this.initHeld = initHeld;
			this.startHeld = startHeld;
		}

		/**
		 * Records the call and its thread, then waits on the latch for up to 5 seconds when one is
		 * given. A "timed out" or "interrupted" entry shows how that wait ended.
		 */
		private void record(final String call, final CountDownLatch held) {
			calls.add(call);
			threads.add(Thread.currentThread());
			try {
				if (held != null && !held.await(5, TimeUnit.SECONDS)) {
					calls.add(call + " timed out");
				}
			} catch (final InterruptedException e) {
				calls.add(call + " interrupted");
			}
		}

		@Override
		protected void initImplementation() {
			record("init", initHeld);
		}

		@Override
		protected void startImplementation() {
			record("start", startHeld);
		}

		@Override
		protected void stopImplementation() {
			record("stop", null);
		}

		@Override
		protected void destroyImplementation() {
			record("destroy", null);
			destroyed.countDown();
		}

		/**
		 * Polls every 10 ms for up to 10 seconds, because the host calls return before their
		 * implementations run. It fails with the calls so far if fewer than count have arrived.
		 */
		void awaitCalls(final int count) throws InterruptedException {
			final long end = System.currentTimeMillis() + 10000;
			while (calls.size() < count && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			assertTrue(calls.size() >= count, "calls so far: " + calls);
		}
	}

	@Test
	void hostCallsRunTheImplementationsInOrderEachOnItsOwnThread() throws Exception {
		final RecordingApplet applet = new RecordingApplet(null, null);
		applet.init();
		applet.awaitCalls(1);
		applet.start();
		applet.awaitCalls(2);
		applet.stop();
		applet.awaitCalls(3);
		assertFalse(applet.isDestroyCalledOrBeingCalled());
		applet.destroy();
		// The flag is already true when destroy returns, even before destroyImplementation has
		// been seen to run.
		assertTrue(applet.isDestroyCalledOrBeingCalled());
		assertTrue(applet.destroyed.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("init", "start", "stop", "destroy"), applet.calls);
		// Four distinct threads: each of the four calls ran on its own thread.
		assertEquals(4, applet.threads.size());
		assertFalse(applet.threads.contains(Thread.currentThread()));
	}

	@Test
	void queuedDestroyInterruptsTheRunningMethodAndSkipsTheQueuedStop() throws Exception {
		final CountDownLatch initHeld = new CountDownLatch(1);
		// The start latch is never counted down, so a start that runs would wait its full 5
		// seconds unless interrupted.
		final RecordingApplet applet = new RecordingApplet(initHeld, new CountDownLatch(1));
		applet.init();
		// Waits until init is running and blocked, so the next three calls queue up behind it.
		applet.awaitCalls(1);
		applet.start();
		applet.stop();
		applet.destroy();
		initHeld.countDown();
		assertTrue(applet.destroyed.await(10, TimeUnit.SECONDS));
		// destroy interrupts what runs (the start, or the init if it is taken first) instead of
		// waiting behind the queued stop for it to run out
		final List<String> calls = List.copyOf(applet.calls);
		assertFalse(calls.contains("stop"), "calls: " + calls);
		// A "timed out" entry would mean that a blocked init or start waited out its full 5
		// seconds.
		assertFalse(calls.stream().anyMatch(call -> call.endsWith("timed out")), "calls: " + calls);
	}
}
