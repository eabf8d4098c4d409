package com.zalralix.util.services;

import com.zalralix.util.errorhandling.McError;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a service lease.
 *
 * A service lease is mostly opaque in the sense that it allows to get hold of the service, but it won't allow
 * comparison etc. In addition, it allows to check if the lease is available<br/>
 * <br/>
 * Once the lease is no longer used the release method should be called to make the service available for other users<br/>
 */
abstract public class McServiceLease<ServiceType> implements MiServiceProvider.MiLease<ServiceType> {
	private final static Logger logger = LoggerFactory.getLogger(McServiceLease.class);

	private static final class TraceInfo {
		/**
		 * Captured in the constructor, so it records the thread and call stack that created or
		 * released the lease; formatTrace prints it.
		 */
		private final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		private final String threadName = Thread.currentThread().getName();
		private final Date date = new Date();
	}

	private final TraceInfo createdInfo;
	/**
	 * Once true it never goes back to false; every read and write happens under the lease's
	 * monitor.
	 */
	private boolean released = false;
	private TraceInfo releasedInfo = null;

	protected McServiceLease() {
		createdInfo = new TraceInfo();
		if (logger.isDebugEnabled()) logger.debug("Create service lease:           {}", hashCode());
	}

	/**
	 * Delegates to the implementation to check if the lease is still against a defined service
	 * @return true if the lease has a service
	 */
	public synchronized boolean isDefined() {
		// A lease that is not released can still be undefined when the implementation no longer
		// has a service.
		return !released && getImpl() != null;
	}

	/**
	 * Gets the service. It first asks the implementation for a service and if empty then throws an McError.
	 *
	 * To avoid throwing the exception, ensure that {@link #isDefined()} returns true before calling this method.<br/>
	 *
	 */
	@Override
	public final synchronized ServiceType get() {
		// A released lease never hands out its service, even if getImpl would still return one.
		if (!released) {
			if (logger.isTraceEnabled()) logger.trace("Getting service from lease:     {}, {}", hashCode(), this);
			final ServiceType service = getImpl();
			if (service != null) return service;
		}
		// Reached after release and when getImpl returns null; the warning includes where the
		// lease was created and released.
		final McError e = McError.create("Service lease is no longer available: " + this);
		if (logger.isWarnEnabled()) logger.warn(String.format("Service lease is no longer available: %s, %s\n%s", hashCode(), this, formatTrace()), e);
		throw e;
	}

	/**
	 * Releases this lease, which will make its service available for other leases
	 */
	@Override
	public final synchronized void release() {
		if (!released) {
			// The flag and trace are set before releaseImpl, so a second release only logs a
			// warning, even if releaseImpl throws.
			released = true;
			releasedInfo = new TraceInfo();
			final ServiceType service = getImpl();
			if (service != null) {
				if (logger.isDebugEnabled()) logger.debug("Releasing service lease:        {}, {} @ {}", hashCode(), this, service);
				releaseImpl(service);
			} else if (logger.isDebugEnabled()) logger.debug("Service lease already released: {}, {}", hashCode(), this);
		} else {
			if (logger.isWarnEnabled()) logger.warn("Service lease already released: {}, {}", hashCode(), this);
		}
	}

	/**
	 * Removes this lease, meaning that the service will no longer exist after closing
	 * This should be done if the service cannot be reused after use.
	 */
	@Override
	public final synchronized void remove() {
		if (!released) {
			// Remove and release share the flag, so only the first of them reaches releaseImpl or
			// removeImpl; a later remove is ignored.
			released = true;
			final ServiceType service = getImpl();
			if (service != null) {
				if (logger.isDebugEnabled()) logger.debug("Removing service lease: {} @ {}", service, this);
				removeImpl(service);
			} else if (logger.isDebugEnabled()) logger.debug("Service lease already released: {}", this);
		}
	}

	@Override
	public void close() {
		// This is what try-with-resources calls, so such a block releases the service rather than
		// removing it.
		release();
	}

	@Override
	public synchronized String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append("McServiceLease [service=").append(getImpl());
		buf.append(", createdOn=").append(createdInfo.date);
		buf.append(", this=").append(super.toString());
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Gets the service or null if it no longer is available
	 * @return the service or null
	 */
	abstract protected ServiceType getImpl();

	abstract protected void releaseImpl(ServiceType service);

	abstract protected void removeImpl(ServiceType service);

	/**
	 * Limits each printed stack trace; a 35-frame trace prints 20 frames and "(15 more elements)".
	 */
	protected final int MAX_TRACE = 20;

	@Override
	protected void finalize() throws Throwable {
		try {
			// Covers leases that were never released or removed: it logs the creation trace and
			// then releases the service.
			if (!released) {
				logger.warn("Finalizing service lease:       {}, {}\n{}", hashCode(), this, formatTrace());
				release();
			}
		} finally {
			super.finalize();
		}
	}

	private String formatTrace() {
		final StringBuilder trace = new StringBuilder();
		int noOfElements = Math.min(createdInfo.trace.length, MAX_TRACE);
		trace.append("Created on: ").append(createdInfo.date);
		trace.append("\nCreated by [").append(createdInfo.threadName).append("]: ");
		for (int i = 0; i < noOfElements; i++) {
			if (i > 0) trace.append("\n\tat  ");
			trace.append(createdInfo.trace[i]);
		}
		if (createdInfo.trace.length > MAX_TRACE) {
			trace.append("\n\t(").append(createdInfo.trace.length - MAX_TRACE).append(" more elements)");
		}

		if (releasedInfo != null) {
			noOfElements = Math.min(releasedInfo.trace.length, MAX_TRACE);
			trace.append("\nReleased on: ").append(releasedInfo.date);
			trace.append("\nReleased by [").append(releasedInfo.threadName).append("]: ");
			for (int i = 0; i < noOfElements; i++) {
				if (i > 0) trace.append("\n\tat  ");
				trace.append(releasedInfo.trace[i]);
			}
			if (releasedInfo.trace.length > MAX_TRACE) {
				trace.append("\n  (").append(releasedInfo.trace.length - MAX_TRACE).append(" more elements)");
			}
		}
		return trace.toString();
	}
}
