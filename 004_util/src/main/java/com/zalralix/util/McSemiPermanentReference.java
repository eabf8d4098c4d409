package com.zalralix.util;

import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.errorhandling.McError;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A semi-permanent reference can be used as a cache of a value of type T.
 * It has an associated guaranteed lifetime in seconds.
 * By having a guaranteed lifetime the internal soft reference
 * point to a hard reference which holds onto the value (see implementation)
 * and the value is kept until the guaranteed lifetime has expired
 * relative to the last access time (get method calls).
 * After the guaranteed lifetime the value may or may not be available
 * depending on whether a low memory threshold was reached
 *
 */
public final class McSemiPermanentReference<T> implements MiReference<MiOpt<T>> {

	private static final Logger logger = LoggerFactory.getLogger(McSemiPermanentReference.class);

	// The approach consists in combining strong and soft references via a daemon that periodically removes the strong references
	// unless the internal value has been accessed within its guaranteed lifetime and the free memory is above the low-memory threshold.
	// The daemon will also remove the weak references if the reference object has been garbage collected.
	private enum CleanupDaemon implements Runnable {
		INSTANCE;

		// To avoid that the reference object is also garbage collected (before the reference itself), we make it strong here.
		private static final Map<WeakReference<McSemiPermanentReference<?>>, Object> REFERENCES = new ConcurrentHashMap<WeakReference<McSemiPermanentReference<?>>, Object>();

		private final Thread thread = new Thread(this, "McTimedReference.Daemon Thread");
		private static final long MB = 1024 * 1024;

		/**
		 * The thread starts when INSTANCE is first used, which is the first construction of a
		 * reference.
		 */
		private CleanupDaemon() {
			this.thread.setDaemon(true);
			if (McSemiPermanentReference.logger.isInfoEnabled()) {
				McSemiPermanentReference.logger.info("Cleanup daemon will run every {} seconds with a low-memory threshold of {} MB", new Object[] { DAEMON_CLEANUP_INTERVAL_SEC,
						LOW_MEMORY_THRESHOLD });
				McSemiPermanentReference.logger.info("Use system properties '{}=<seconds>' and '{}=<MB>' to change these values", DAEMON_CLEANUP_INTERVAL_PROP, LOW_MEMORY_THRESHOLD_PROP);
			}
			this.thread.start();
		}

		private WeakReference<McSemiPermanentReference<?>> add(final McSemiPermanentReference<?> newReference) {
			final WeakReference<McSemiPermanentReference<?>> newKey = new WeakReference<McSemiPermanentReference<?>>(newReference);
			REFERENCES.put(newKey, INSTANCE);
			if (McSemiPermanentReference.logger.isTraceEnabled()) {
				McSemiPermanentReference.logger.trace("Adding reference: {}", newReference);
			}
			return newKey;
		}

		private void remove(final WeakReference<McSemiPermanentReference<?>> existingKey) {
			REFERENCES.remove(existingKey);
			if (McSemiPermanentReference.logger.isTraceEnabled()) {
				McSemiPermanentReference.logger.trace("Removing key: {}", existingKey.get());
			}
		}

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(DAEMON_CLEANUP_INTERVAL_SEC * 1000);

					// Locks the daemon and then each reference, in that order. Dropping value and
					// key leaves only the soft reference, which a later get() can revive.
					synchronized (this) {
						final long now = now();
						final boolean lowMemory = detectLowMemory();
						if (McSemiPermanentReference.logger.isTraceEnabled()) {
							McSemiPermanentReference.logger.trace("Running cleanup daemon (now={}, lowMemory={})", now, lowMemory);
						}

						long iterated = 0;
						long removed = 0;
						for (final WeakReference<McSemiPermanentReference<?>> key : REFERENCES.keySet()) {
							iterated++;
							final McSemiPermanentReference<?> storedReference = key.get();
							if (storedReference != null) {
								synchronized (storedReference) {
									// Times are in whole seconds. Example: lifetime 300 and last
									// access 1000 give expiry at now 1301, but not at 1300.
									final boolean expired = storedReference.lastAccesstimeSec + storedReference.guaranteedLifetimeSec < now;
									if (lowMemory || expired) {
										if (McSemiPermanentReference.logger.isTraceEnabled()) {
											McSemiPermanentReference.logger.trace("Removing reference [{}]: {}", expired ? "expired " : "low memory", storedReference);
										}
										REFERENCES.remove(key);
										removed++;
										storedReference.key = null;
										storedReference.value = null;
									}
									else if (McSemiPermanentReference.logger.isTraceEnabled()) {
										McSemiPermanentReference.logger.trace("Keeping reference: {}", storedReference);
									}
								}
							}
							else {
								if (McSemiPermanentReference.logger.isTraceEnabled()) {
									McSemiPermanentReference.logger.trace("Removing null reference: {}", storedReference);
								}
								REFERENCES.remove(key);
								removed++;
							}
						}
						if (McSemiPermanentReference.logger.isDebugEnabled()) {
							McSemiPermanentReference.logger.debug("Cleanup daemon removed {} out of {} references. Will run again in {} seconds", new Object[] { removed, iterated,
									McSemiPermanentReference.DAEMON_CLEANUP_INTERVAL_SEC });
						}
					}
				}
				catch (final Exception e) {
					if (McSemiPermanentReference.logger.isErrorEnabled()) {
						McSemiPermanentReference.logger.error("Cleanup daemon error", e);
					}
				}
			}
		}

		private static boolean detectLowMemory() {
			final Runtime runtime = Runtime.getRuntime();
			final long maxMemory = runtime.maxMemory();
			final long totalMemory = runtime.totalMemory();
			final long freeMemory = runtime.freeMemory();
			// Counts heap not yet claimed from the OS as free. Example: max 1024 MB, total 800 MB,
			// free 50 MB gives 274 MB, above the default 25 MB threshold.
			final long estimatedFreeMemory = maxMemory - totalMemory + freeMemory;
			final boolean lowMemory = estimatedFreeMemory < LOW_MEMORY_THRESHOLD * MB;
			if (lowMemory) {
				if (McSemiPermanentReference.logger.isWarnEnabled()) {
					McSemiPermanentReference.logger.warn("Low memory situation detected: {} bytes (max={}, total={}, free={})", new Object[] { estimatedFreeMemory, maxMemory, totalMemory,
							freeMemory });
				}
			}
			else if (McSemiPermanentReference.logger.isTraceEnabled()) {
				McSemiPermanentReference.logger
						.trace("Estimated free memory: {} bytes (max={}, total={}, free={})", new Object[] { estimatedFreeMemory, maxMemory, totalMemory, freeMemory });
			}
			return lowMemory;
		}
	}

	/**
	 * nanoTime is monotonic, so the result is only meaningful as a difference within one JVM.
	 */
	private static long now() {
		//use absolute time independent of wall clock
		return System.nanoTime() / 1000000000L;
	}

	private WeakReference<McSemiPermanentReference<?>> key;
	private T value;
	private MiSoftReference<T> reference;
	private final long guaranteedLifetimeSec;
	private long lastAccesstimeSec;

	/**
	 * A null value gives a NULL soft reference, so get() returns none. The reference is still
	 * registered.
	 */
	public McSemiPermanentReference(final long guaranteedLifetimeSec, final T value) {
		this.value = value;
		this.reference = McSoftReference.create(value);
		this.guaranteedLifetimeSec = guaranteedLifetimeSec;
		this.lastAccesstimeSec = now();
		this.key = CleanupDaemon.INSTANCE.add(this); // register with the cleanup daemon
	}

	@Override
	public MiOpt<T> get() {
		synchronized (this) {
			if (this.reference == null) {
				throw McError.create("McSemiPermanentReference has been reset, get not allowed");
			}
			// While the strong value is held, the soft reference cannot have been cleared.
			if (this.value != null) {
				this.lastAccesstimeSec = now();
				return this.reference.get();
			}
			final MiOpt<T> ptr = this.reference.get();
			if (ptr.isDefined()) {
				this.value = ptr.getElse(null);
				// we're back in business
				this.key = CleanupDaemon.INSTANCE.add(this);
				if (this.value != null) {
					this.lastAccesstimeSec = now();
				}
			}
			return ptr; // return MiNone if the value has been garbage collected
		}
	}

	@Override
	public void reset() {
		synchronized (this) {
			if (this.reference != null) {
				if (this.key != null) {
					CleanupDaemon.INSTANCE.remove(this.key);
					this.key = null;
				}
				this.reference = null;
			}
			this.value = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (this.reference != null) {
				reset();
			}
		}
		finally {
			super.finalize();
		}
	}

	@Override
	public String toString() {
		synchronized (this) {
			String refStr = String.valueOf((this.reference != null ? this.reference.get() : null));
			if (refStr.length() > 100) {
				refStr = refStr.substring(0, 100) + "(...)";
			}
			return String.format("McSemiPermanentReference [value?=%s, reference=%s, guaranteedLifetimeSec=%s, lastAccesstimeSec=%s]", this.value != null, refStr, this.guaranteedLifetimeSec,
					this.lastAccesstimeSec);
		}
	}

	// Daemon cleanup interval in seconds
	private static final String DAEMON_CLEANUP_INTERVAL_PROP = McSystemProperty.SEMI_PERMANENT_REF_DAEMON_INTERVAL;
	/**
	 * Not final, so the setter can change it. A sleep that has already started still uses the old
	 * value. Defaults to 60 seconds.
	 */
	private static long DAEMON_CLEANUP_INTERVAL_SEC = McSystemProperty.getInteger(McSemiPermanentReference.DAEMON_CLEANUP_INTERVAL_PROP).getElse(60).intValue();

	// Low memory threshold in MB
	private static final String LOW_MEMORY_THRESHOLD_PROP = McSystemProperty.SEMI_PERMANENT_REF_LOW_MEMORY_THRESHOLD;
	private static final long LOW_MEMORY_THRESHOLD = McSystemProperty.getInteger(McSemiPermanentReference.LOW_MEMORY_THRESHOLD_PROP).getElse(25).intValue();

	public static long getDaemonCleanupInterval() {
		return McSemiPermanentReference.DAEMON_CLEANUP_INTERVAL_SEC;
	}

	public static void setDaemonCleanupInterval(final long daemonCleanupIntervalSec) {
		McSemiPermanentReference.DAEMON_CLEANUP_INTERVAL_SEC = daemonCleanupIntervalSec;
	}

	/**
	 * Counts registered entries, including cleared keys not yet swept.
	 */
	public static int getNoOfReferences() {
		return CleanupDaemon.REFERENCES.size();
	}
}
