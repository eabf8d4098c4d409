/*
 * Base for checked service errors that also carry display information for error reporting.
 * TimeoutException records the wait that expired, and CreationException wraps a failure to build a
 * service. At construction, each instance decides once whether its stack trace should be shown.
 */
package com.zalralix.util.services;

import com.zalralix.util.MiText;
import com.zalralix.util.errorhandling.McErrorUtil;
import com.zalralix.util.errorhandling.MiErrorInformation;

abstract public class McServiceException extends Exception implements MiErrorInformation {

	private static final long serialVersionUID = 1L;

	/**
	 * An exception signalling that no service was available within the timeout specified
	 */
	static public class TimeoutException extends McServiceException {

		private static final long serialVersionUID = 1L;

		private final long timeoutValue;

		public TimeoutException(final long timeoutValue) {
			// For example, a timeout of 500 gives the message "Timeout: 500ms".
			super("Timeout: " + timeoutValue + "ms");
			this.timeoutValue = timeoutValue;
		}

		public long getTimeoutValue() {
			return timeoutValue;
		}
	}

	static public class CreationException extends McServiceException {

		private static final long serialVersionUID = 1L;

		public CreationException(final Throwable cause) {
			// The cause's message is read here, so a null cause fails with a NullPointerException
			// before the exception is built.
			this("Could not create service: " + cause.getMessage(), cause);
		}

		public CreationException(final String message) {
			this(message, null);
		}

		public CreationException(final String message, final Throwable cause) {
			super(message, cause);
		}
	}

	private final boolean showStackTrace;

	public McServiceException(final String message, final Throwable cause) {
		super(message, cause);
		// With no cause, the stack trace is always shown; otherwise McErrorUtil decides from the
		// cause.
		showStackTrace = cause == null || McErrorUtil.showStackTraceFor(cause);
	}

	public McServiceException(final String message) {
		this(message, null);
	}

	public MiText getDisplayMessage() {
		// Built from the cause, not from this exception's own message.
		return McErrorUtil.getMessageFrom(getCause());
	}

	public boolean showStackTrace() {
		return showStackTrace;
	}

}
