/*
 * Polls one file URI and calls Callback.reconfigure when the file's modification time changes, or
 * when the file disappears after having been seen. start schedules run at a fixed rate on a shared
 * daemon thread, replacing any earlier schedule, and stop cancels it; the constructor can also
 * check once immediately. run logs every exception, and check is synchronized so an immediate run
 * and a scheduled one never overlap.
 */
package com.zalralix.util;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McConfigurationReloader implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(McConfigurationReloader.class);
	/**
	 * One thread is shared by all reloaders, so their checks run one at a time, and as a daemon it
	 * does not keep the JVM alive.
	 */
	private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
		@Override
		public Thread newThread(final Runnable r) {
			final Thread thread = new Thread(r, "McConfigurationReloader");
			thread.setDaemon(true);
			return thread;
		}
	});
	private ScheduledFuture<?> schedule = null;

	public interface Callback {
		public void reconfigure(File file) throws IOException;
	}

	private final URI uri;
	private final Callback callback;
	private long lastModified = 0;
	/**
	 * Starts true, so a file missing from the outset triggers no callback; it becomes false once
	 * the file has been loaded.
	 */
	private boolean hasHandledNonExistingFile = true;

	public McConfigurationReloader(final URI uri, final Callback callback, final boolean runNow) {
		this.uri = uri;
		this.callback = callback;
		if (runNow) {
			run();
		}
	}

	public static McConfigurationReloader start(final URI uri, final long delay, final TimeUnit unit, final Callback callback) {
		final McConfigurationReloader reloader = new McConfigurationReloader(uri, callback, false);
		reloader.start(delay, unit);
		return reloader;
	}

	public void start(final long delay, final TimeUnit unit) {
		stop();
		// A delay of zero or less leaves the reloader unscheduled, after stopping any earlier
		// schedule.
		if (delay > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Starting automatic checking of changes to configuration with interval {} {}: {}", new Object[] { delay, unit, uri });
			}
			schedule = executor.scheduleAtFixedRate(this, delay, delay, unit);
		}
	}

	public void stop() {
		if (schedule != null) {
			schedule.cancel(true);
			schedule = null;
			if (logger.isDebugEnabled()) {
				logger.debug("Stopped looking for changes to configuration: {}", uri);
			}
		}
	}

	@Override
	public void run() {
		// Catching everything matters, because an exception escaping a fixed-rate task cancels all
		// its later runs.
		try {
			check();
		} catch (final Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error while checking for changes to configuration file: " + uri, e);
			}
		}
	}

	private synchronized void check() {
		if (logger.isTraceEnabled()) {
			logger.trace("Checking for changes to configuration file: {}", uri);
		}
		if (uri != null) {
			configure();
		}
		if (logger.isTraceEnabled()) {
			logger.trace("Finished checking for changes to configuration file: {}", uri);
		}
	}

	private void configure() {
		// new File(uri) accepts only an absolute file: URI; anything else throws
		// IllegalArgumentException, which run logs.
		final File file = new File(uri);
		try {
			if (file.exists()) {
				final long fileTime = file.lastModified();
				// Any change in timestamp reloads, whether forward or back: 1000 then 1000 does
				// nothing, while 1000 then 900 reloads. lastModified is set before the callback,
				// so a callback that throws IOException is not retried until the time changes
				// again.
				if (fileTime != lastModified) {
					lastModified = fileTime;
					callback.reconfigure(file);
					hasHandledNonExistingFile = false;
				}
			} else {
				if (!hasHandledNonExistingFile) {
					if ((logger.isWarnEnabled()) && (file != null)) {
						logger.warn("Configuration file does not exist: {}", file.getAbsolutePath());
					}
					// Resetting to 0 makes a recreated file reload on its next check, and the flag
					// stops a file that stays missing from being reported again.
					lastModified = 0;
					callback.reconfigure(file);
					hasHandledNonExistingFile = true;
				}
			}
		} catch (final IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Unable to load configuration file: {} ({})", file, e);
			}
		}
	}

}
