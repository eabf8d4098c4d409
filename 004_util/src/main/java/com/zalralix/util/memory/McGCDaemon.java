/*
 * Runs a background daemon thread that repeatedly sleeps for a configured number of seconds and
 * then triggers garbage collection with one of two methods, until the thread is interrupted. The
 * single enum instance reads the method and the interval from system properties when it is
 * constructed, and starts the thread only if the interval is positive. The getters, setters, start
 * and stop all synchronize on one lock. Each thread captures the method and interval it was
 * created with, so changing either one interrupts the current thread and creates a new one. An
 * interval of 0 or less disables collection.
 */
package com.zalralix.util.memory;

import com.zalralix.util.configuration.McSystemPropertyGetters;
import com.zalralix.util.errorhandling.McAssert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum McGCDaemon {
	INSTANCE;
	
	/**
	 * Strategies for forcing a collection; each constant is looked up by its exact, case-sensitive
	 * name string.
	 */
	private enum McGCMethod {
		SYSTEM_GC("SYSTEM_GC") {
			@Override
			public void GC(Logger logger) {
				McAssert.assertNotNull(logger, "Logger must be != null");
				if(logger.isInfoEnabled()) {
					logger.info("Triggering system GC");
				}
				
				System.gc();
			}
		},
		OOME("OOME") {
			@Override
			public void GC(Logger logger) {
				McAssert.assertNotNull(logger, "Logger must be != null");
				
				final Runtime runtime = Runtime.getRuntime();
				// Estimates the heap that could still be used: the space not yet reserved plus the
				// unused part of what is reserved. For example, max 1000 MB, total 400 MB and free
				// 100 MB gives 700 MB.
				final long estimatedFreeMemoryAsLong = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
				final int estimatedFreeMemoryAsInt = (int)Math.max(0, Math.min((long)Integer.MAX_VALUE, estimatedFreeMemoryAsLong));
				// Asks for twice the estimate so the allocation cannot succeed, clamped to the int
				// range and at least 1 byte. For example, 100 MB free gives a 200 MB request, and
				// any estimate over about 1 GiB clamps to Integer.MAX_VALUE.
				final int estimatedMemoryToAllocate = (int)Math.max(1, Math.min((long)Integer.MAX_VALUE, 2L*estimatedFreeMemoryAsInt));
				
				try {
					if (logger.isInfoEnabled()) {
						logger.info("Triggering complete GC by trying to allocate {} bytes", estimatedMemoryToAllocate);
					}
					final byte[] impossiblyLargeByteArray = new byte[estimatedMemoryToAllocate]; // force an OutOfMemoryError by trying to allocate the whole free memory twice...
					
					impossiblyLargeByteArray[0] = 0; // attempt to prevent JIT (over-)optimization...
					
				} catch (OutOfMemoryError e) { // catch an OutOfMemoryError instead of letting it be passed up (which is done by default) in order to prevent the garbage collector thread dying because of this.
					/* empty */
				}
			}
		};
		
		public static final McGCMethod DefaultGCMethod = SYSTEM_GC;
		
		private final String GCMethodName;
		
		private McGCMethod(String GCMethodName) {
			this.GCMethodName = GCMethodName;
		}
		
		public String getGCMethodName() {
			return GCMethodName;
		}
		
		public abstract void GC(Logger logger);
		
		/**
		 * Scans the constants in a linear search. An unknown name is not an error: it logs the
		 * known names and returns SYSTEM_GC.
		 */
		public static McGCMethod getGCMethod(String GCMethodName, Logger logger) {
			McAssert.assertNotNull(GCMethodName, "GCMethodName must be != null");
			McAssert.assertNotNull(logger, "Logger must be != null");
			
			for(McGCMethod gcMethod: McGCMethod.values()) {
				if (GCMethodName.equals(gcMethod.getGCMethodName())) {
					return gcMethod;
				}
			}
			
			if (logger.isInfoEnabled()) {
				logger.info("Could not find GC method: '{}'", GCMethodName);
				
				logger.info("Known GC methods:");
				for(McGCMethod gcMethod: McGCMethod.values()) {
					logger.info("  '{}'", gcMethod.getGCMethodName());
				}
				
				logger.info("Defaulting to GC method: '{}'", DefaultGCMethod.getGCMethodName());
			}
			
			return DefaultGCMethod;
		}
	}
	
	/**
	 * Any interval at or below this value turns the daemon off; the default equals it, so the
	 * daemon stays off unless it is configured.
	 */
	private final static int DisablingGCIntervalLimit = 0;
	private final static int DefaultGCInterval = DisablingGCIntervalLimit;
	
	/**
	 * The returned thread is not started. Its loop exits when it is interrupted during sleep, or
	 * when the interrupt flag is found set after a collection.
	 */
	private static Thread createGCThread(final Logger logger, long GCThreadNo, final McGCMethod GCMethod, final int GCInterval) {
		McAssert.assertNotNull(logger, "Logger must be != null");
		McAssert.assertTrue(GCThreadNo >= 1, "GCThreadNo must be >= 1, is {}", GCThreadNo);
		McAssert.assertNotNull(GCMethod, "GCMethod must be != null");
		McAssert.assertFalse(isDisablingGCInterval(GCInterval), "GCInterval must be > {}, is {}", DisablingGCIntervalLimit, GCInterval);
		
		final Thread newGCThread = new Thread("GC Daemon thread - " + GCThreadNo) {
			@Override
			public void run() {
				while(!isInterrupted()) {
					try {
						if (logger.isInfoEnabled()) {
							logger.info("Sleeping for {} seconds", GCInterval);
						}
						// Multiplying by a long literal avoids int overflow; Integer.MAX_VALUE
						// seconds would overflow in int arithmetic.
						sleep(GCInterval*1000L);
						GCMethod.GC(logger);
					} catch (InterruptedException e) {
						if (logger.isInfoEnabled()) {
							logger.info("Interrupted during sleep");
						}
						return;
					}
				}
				if (logger.isInfoEnabled()) {
					logger.info("Interrupted during or after GC");
				}
			}
		};
		// As a daemon thread, it does not keep the JVM alive at shutdown.
		newGCThread.setDaemon(true);
		return newGCThread;
	}

	private static boolean isDisablingGCInterval(final int GCInterval) {
		if ( GCInterval <= DisablingGCIntervalLimit ) {
			return true;
		} else {
			return false;
		}
	}

	private final Object McGCDaemonLock = new Object();
	
	private final Logger logger = LoggerFactory.getLogger(McGCDaemon.class);
	
	private McGCMethod GCMethod = McGCMethod.DefaultGCMethod;
	private Thread GCThread;
	private int GCInterval = DefaultGCInterval;
	private long GCThreadNo = 1;
	
	/**
	 * The interval property is bounded to the range 0 to Integer.MAX_VALUE, so a configured value
	 * can never be negative here.
	 */
	private McGCDaemon() {
		GCMethod = McGCMethod.getGCMethod(McSystemPropertyGetters.getSystemProperty("garbagecollection.gc-daemon.method", McGCMethod.DefaultGCMethod.getGCMethodName(), logger), logger);
		GCInterval = McSystemPropertyGetters.getSystemProperty("garbagecollection.gc-daemon.1interval", DisablingGCIntervalLimit, Integer.MAX_VALUE, DefaultGCInterval, logger);
		if (!isDisablingGCInterval(GCInterval)) {
			start();
		}
	}

	public String getGCMethod() {
		synchronized(McGCDaemonLock) {
			return GCMethod.getGCMethodName();
		}
	}

	public void setGCMethod(final String newGCMethodName) {
		synchronized(McGCDaemonLock) {
			McAssert.assertNotNull(newGCMethodName, "newGCMethodName must be != null");
			
			final String oldGCMethodName = GCMethod.getGCMethodName();
			if (!newGCMethodName.equals(oldGCMethodName)) {
				if (logger.isInfoEnabled()) {
					logger.info("Updating GC method from '{}' to '{}'", oldGCMethodName, newGCMethodName);
				}
				
				// The new thread must be recreated even though the interval is unchanged, because
				// the old thread holds the old method.
				GCMethod = McGCMethod.getGCMethod(newGCMethodName, logger);
				if(isGCThreadRunning()) {
					stopGCThread();
				}
				if (!isDisablingGCInterval(GCInterval)) {
					startGCThread();
				}
			}
		}
	}

	public int getGCinterval() {
		synchronized(McGCDaemonLock) {
			return GCInterval;
		}
	}

	public void setGCinterval(final int newGCInterval) {
		synchronized(McGCDaemonLock) {
			final int oldGCInterval = GCInterval;
			if (newGCInterval != oldGCInterval) {
				if(logger.isInfoEnabled()) {
					logger.info("Updating GC interval from {} to {} seconds", oldGCInterval, newGCInterval);
				}
				
				// Negative requests are stored as 0, which disables the daemon. For example, going
				// from 30 to -5 logs the update, stops the thread and starts none.
				GCInterval = Math.max(DisablingGCIntervalLimit, newGCInterval);
				if(isGCThreadRunning()) {
					stopGCThread();
				}
				if (!isDisablingGCInterval(GCInterval)) {
					startGCThread();
				}
			}
		}
	}
	
	public void start() {
		synchronized(McGCDaemonLock) {
			if (!isGCThreadRunning()) {
				if (!isDisablingGCInterval(GCInterval)) {
					startGCThread();
				}
			}
		}
	}

	/**
	 * Leaves the interval untouched, so a later start() can resume with the same settings.
	 */
	public void stop() {
		synchronized(McGCDaemonLock) {
			stopGCThread();
		}
	}
	
	private void startGCThread() {
		synchronized(McGCDaemonLock) {
			McAssert.assertFalse(isGCThreadRunning(), "The GC thread is already running");
			McAssert.assertFalse(isDisablingGCInterval(GCInterval), "Cannot start GC thread when using disabling GCInterval");
			
			// Only creates a thread when none is held or the held one has ended; stopGCThread
			// clears the field.
			if (GCThread == null || !GCThread.isAlive()) {
				if (logger.isInfoEnabled()) {
					logger.info("Creating new GC thread - {}", GCThreadNo);
				}
				
				GCThread = createGCThread(logger, GCThreadNo, GCMethod, GCInterval);
				// Cycles the number through 1 to Long.MAX_VALUE so it stays at least 1, as
				// createGCThread requires. For example, 5 becomes 6, and Long.MAX_VALUE wraps to
				// 1.
				GCThreadNo = GCThreadNo%Long.MAX_VALUE + 1;
				
				if (logger.isInfoEnabled()) {
					logger.info("Starting GC thread with GC method {} and GC interval {} seconds", GCMethod.GCMethodName, GCInterval);
				}
				GCThread.start();
			}
		}
	}

	private boolean isGCThreadRunning() {
		synchronized(McGCDaemonLock) {
			// A thread that has been interrupted but is still finishing counts as not running, so
			// a new thread can be started alongside it.
			return GCThread != null && GCThread.isAlive() && !GCThread.isInterrupted();
		}
	}
	
	private void stopGCThread() {
		synchronized(McGCDaemonLock) {
			if (GCThread != null) {
				if (logger.isInfoEnabled()) {
					logger.info("Stopping GC thread");
				}
				GCThread.interrupt(); // thread shuts itself down shortly...
				
				// Clearing the reference lets startGCThread create a fresh thread right away,
				// without waiting for the interrupted one to end.
				GCThread = null;
			}
		}
	}
}
