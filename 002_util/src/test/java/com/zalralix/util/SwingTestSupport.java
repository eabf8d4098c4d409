package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Shared steps of the Swing tests: work on the event thread, waiting with a timeout, and finding
 * a showing window.
 */
public final class SwingTestSupport {

	private SwingTestSupport() {
	}

	public static <T> T onEdt(final Callable<T> callable) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (final Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	public static void runOnEdt(final Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/** Polls the condition on the event thread until it holds, failing after 10 s. */
	public static void waitFor(final String what, final BooleanSupplier condition) throws Exception {
		final long end = System.currentTimeMillis() + 10000;
		while (!onEdt(() -> condition.getAsBoolean())) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Waits for a showing window of the given class and returns it. */
	public static <T extends Window> T waitForShowing(final Class<T> windowClass) throws Exception {
		waitFor("a showing " + windowClass.getSimpleName(), () -> findShowing(windowClass) != null);
		return onEdt(() -> findShowing(windowClass));
	}

	private static <T extends Window> T findShowing(final Class<T> windowClass) {
		for (final Window window : Window.getWindows()) {
			if (windowClass.isInstance(window) && window.isShowing()) {
				return windowClass.cast(window);
			}
		}
		return null;
	}

	public static void disposeAll() throws Exception {
		runOnEdt(() -> {
			for (final Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}
}
