/*
 * Runtime exception for setup failures. Every create method adds administrator contact information
 * to the display text, and the exception logs that text with its cause at error level as soon as
 * it is constructed. It never requests a stack trace, and McError.create(Throwable) and the
 * McErrorUtil logging methods follow that choice.
 */
package com.zalralix.util.errorhandling;

import com.zalralix.util.McText;
import com.zalralix.util.MiText;
import com.zalralix.util.messages.McUtilTextServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McSetupException extends RuntimeException implements MiErrorInformation {

	private static final long serialVersionUID = 1L;
	private final MiText displayMessage;

	private final static Logger logger = LoggerFactory.getLogger(McSetupException.class);

	private McSetupException(MiText displayMessage, Throwable cause, boolean addAdministratorContact) {
		super(cause);
		this.displayMessage = addAdministratorContact ? McUtilTextServer.contactAdministrator(displayMessage) : displayMessage;
		// Logging happens in the constructor, so creating an instance without throwing it still
		// writes a log entry.
		if (logger.isErrorEnabled()) {
			logger.error(this.displayMessage.asString(), cause);
		}
	}

	@Override
	public MiText getDisplayMessage() {
		return displayMessage;
	}

	public static McSetupException create(MiText message, Throwable cause) {
		return new McSetupException(message, cause, true);
	}

	public static McSetupException create(String message, Throwable cause) {
		return create(McText.text(message), cause);
	}

	public static McSetupException create(MiText message) {
		return create(message, null);
	}

	public static McSetupException create(String message) {
		return create(McText.text(message), null);
	}

	@Override
	public boolean showStackTrace() {
		return false;
	}
}
