/*
 * Utilities for reading and logging cause chains. Display texts come from the first
 * MiErrorInformation in a chain, and a chain's messages are joined with repeats dropped. Whether a
 * stack trace is logged follows showStackTraceFor, which defers to MiErrorInformation and
 * otherwise asks for one. logAndGetLogIdMsg combines these and tags the logged text with a random
 * id that is also returned.
 */
package com.zalralix.util.errorhandling;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.messages.McUtilText;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

public final class McErrorUtil {

	// make it impossible to instantiate utility class:
	private McErrorUtil() {
	}

	private static final String MSG_SEPARATOR = "\n";
	private static final String LOG_LINE_SEPARATOR = "\n\t";

	private static final Logger logger = LoggerFactory.getLogger(McErrorUtil.class);

	public final static MiText DEFAULT_MESSAGE = McUtilText.internalError();

	public static MiText getMessageFrom(Throwable cause) {
		return getMessageFrom(cause, DEFAULT_MESSAGE);
	}

	public static MiText getMessageFrom(Throwable cause, MiText defaultMessage) {
		if (isCausedBy(cause, MiErrorInformation.class)) {
			return getCause(cause, MiErrorInformation.class).get().getDisplayMessage();
		} else {
			return defaultMessage;
		}
	}

	private static String getAllMessagesFrom(Throwable cause, String delim, boolean withStackTrace) {
		StringBuilder messages = new StringBuilder();
		Throwable nextCause = cause;
		while (nextCause != null) {
			// where stack traces are shown, use toString() so the exception class name is included
			String message = withStackTrace && showStackTraceFor(nextCause) ? nextCause.toString() : nextCause.getMessage();
			// Exceptions without a message fall back to toString, so every chain element has some
			// text.
			if (message == null) {
				message = nextCause.toString();
			}
			// only add message if it is not already there:
			if (!messages.toString().contains(message)) {
				// The containment test matches substrings: an McError created from an IOException
				// with message "x" already holds "java.io.IOException: x", so the cause adds
				// nothing. The delimiter goes only between entries.
				if (messages.length() > 0) {
					messages.append(delim);
				}
				messages.append(message);
			}
			nextCause = nextCause.getCause();
		}
		return messages.toString();
	}

	public static String getAllMessagesFrom(Throwable cause) {
		return getAllMessagesFrom(cause, ": ", true);
	}

	public static String getAllSimpleMessagesFrom(Throwable cause) {
		return getAllMessagesFrom(cause, MSG_SEPARATOR, false);
	}

	private static String getFirstCause(String causeString) {
		// Keeps only the text before the first newline, which is the first message of a chain
		// joined by getAllSimpleMessagesFrom.
		return Arrays.stream(causeString.split(MSG_SEPARATOR)).limit(1).collect(Collectors.joining(MSG_SEPARATOR));
	}

	private static String formatForLog(MiText logIdMsg) {
		// Indents continuation lines with a tab so a multi-line message reads as one log entry.
		return logIdMsg.asString().replace(MSG_SEPARATOR, LOG_LINE_SEPARATOR);
	}

	/**
	 * If logging is enabled the cause is logged and the returned String will contain the log id
	 * for the logged cause along with the first message from the exception's causes.
	 *
	 * If logging is _not_ enabled, messages from this and all of the exception's causes are returned.
	 */
	public static String logAndGetLogIdMsg(Throwable cause) {
		// A new random id on each call links the logged entry to the text returned to the caller.
		String logId = UUID.randomUUID().toString();
		String causeString = getAllSimpleMessagesFrom(cause);
		String logIdMsg = formatForLog(McUtilText.appendLogId(causeString, logId));
		if (logger.isErrorEnabled()) {
			// The throwable, and with it the stack trace, goes to the logger only when the cause
			// asks for it or debug logging is on.
			if (showStackTraceFor(cause) || logger.isDebugEnabled()) {
				logger.error(logIdMsg, cause);
			} else {
				logger.error(logIdMsg);
			}
			return McUtilText.appendLogId(getFirstCause(causeString), logId).asString();
		} else {
			return McUtilText.loggingNotEnabled(getAllSimpleMessagesFrom(cause)).asString();

		}
	}

	public static boolean showStackTraceFor(Throwable cause) {
		if (cause == null) {
			return false;
		}
		if (cause instanceof MiErrorInformation) {
			return ((MiErrorInformation)cause).showStackTrace();
		} else {
			return true;
		}
	}

	public static void log(Logger classLogger, Throwable e, String message, Object... args) {
		if (classLogger.isErrorEnabled()) {
			String msg = MessageFormatter.arrayFormat(message, args).getMessage();
			// Causes that request a stack trace are logged at error level; others are logged only
			// at debug level as a joined message, and nothing is logged when debug is off.
			if (showStackTraceFor(e)) {
				classLogger.error(msg, e);
			} else if (classLogger.isDebugEnabled()) {
				classLogger.debug("{}: {}", msg, getAllMessagesFrom(e));
			}
		}
	}

	public static void logDebug(Logger classLogger, Throwable e, String message, Object... args) {
		if (classLogger.isErrorEnabled()) {
			String msg = MessageFormatter.arrayFormat(message, args).getMessage();
			// The reverse of log: with debug on, the full throwable goes to debug; otherwise only
			// the joined messages go to error.
			if (classLogger.isDebugEnabled()) {
				classLogger.debug(msg, e);
			} else {
				classLogger.error("{}: {}", msg, getAllMessagesFrom(e));
			}
		}
	}

	public static boolean isCausedBy(Throwable exception, Class<?> clazz) {
		if (exception == null) {
			return false;
		}
		if (clazz.isInstance(exception)) {
			return true;
		}
		// handle serialized/deserialized exceptions of classes unknown to this class loader/serializer:
		if ((exception instanceof McSerializationSafeException) && ((McSerializationSafeException)exception).getClassName().equals(clazz.getName())) {
			return true;
		}
		return isCausedBy(exception.getCause(), clazz);
	}

	public static <T> MiOpt<T> getCause(Throwable exception, Class<T> clazz) {
		if (exception == null) {
			return McOpt.none();
		}
		if (clazz.isInstance(exception)) {
			return McOpt.opt(clazz.cast(exception));
		}
		return getCause(exception.getCause(), clazz);
	}

	public static Throwable getRootCause(Throwable exception) {
		Throwable cause = exception;
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}
		return cause;
	}

	public static String getStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		// Overriding println makes every line end with "\n" whatever the platform line separator
		// is.
		e.printStackTrace(new PrintWriter(sw) {
			@Override
			public void println() {
				print(MSG_SEPARATOR);
			}
		});
		return sw.toString();
	}

}
