/*
 * Provides static accessors that each return a localized MiText for a fixed term key from the
 * property messages under the package "com.zalralix.util.messages.src", passing any string
 * arguments through in order. The single enum constant serves as the owner handed to
 * McTextFactory.property.
 */
package com.zalralix.util.messages;

import com.zalralix.util.MiText;
import com.zalralix.util.text.McTextFactory;
import com.zalralix.util.text.MiTextFactory;
import com.zalralix.util.text.internal.MiPropertyText;

public enum McUtilText implements MiPropertyText {
	INSTANCE;

	private static final String MESSAGE_PACKAGE_NAME = "com.zalralix.util.messages.src";
	/**
	 * Enum constants are initialized before the other static fields, so INSTANCE is already set
	 * when this factory is built.
	 */
	private final static MiTextFactory.MiLocalize textFactory = McTextFactory.property(INSTANCE,
			MESSAGE_PACKAGE_NAME);

	public static MiText notApplicableAbbreviation() {
		return textFactory.term("NotApplicableAbbreviation");
	}

	public static MiText internalError() {
		return textFactory.term("InternalError");
	}

	public static MiText internalErrorArg(final String arg) {
		return textFactory.term("InternalErrorArg", arg);
	}

	public static MiText networkCommunicationError() {
		return textFactory.term("NetworkCommunicationError");
	}

	public static MiText networkCommunicationCertificateError() {
		return textFactory.term("NetworkCommunicationCertificateError");
	}

	public static MiText networkCommunicationSslTlsHttpsError() {
		return textFactory.term("NetworkCommunicationSslTlsHttpsError");
	}

	public static MiText unknownHostError(final String host) {
		return textFactory.term("UnknownHost", host);
	}

	/**
	 * The message and the id are passed as two separate arguments of the "AppendErrorId" term, in
	 * that order.
	 */
	public static MiText appendErrorId(final String msgString, final String id) {
		return textFactory.term("AppendErrorId", msgString, id);
	}

	public static MiText appendLogId(final String msgString, final String id) {
		return textFactory.term("AppendLogId", msgString, id);
	}

	public static MiText loggingNotEnabled(final String msgString) {
		return textFactory.term("LoggingNotEnabled", msgString);
	}


}
