/*
 * Runtime exception that pairs a user-facing display text with a technical message and a flag
 * telling loggers whether to print a stack trace. All constructors lead to the four-argument one,
 * which uses the technical message if given and otherwise the unlocalized display text. The static
 * create methods pick the display text and the flag: plain strings map to the internal-error text,
 * wrapped throwables take both from MiErrorInformation when they implement it, and network
 * failures are sorted by searching the cause chain for certificate or SSL exceptions.
 */
package com.zalralix.util.errorhandling;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;
import com.zalralix.util.messages.McUtilText;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class McError extends RuntimeException implements MiErrorInformation {
	private static final long serialVersionUID = 1L;
	private final MiText displayMessage;
	private final boolean showStackTrace;

	protected McError(MiText displayMessage, String message) {
		this(displayMessage, message, null, true);
	}

	protected McError(MiText displayMessage, Throwable cause, boolean showStackTrace) {
		// The technical message becomes the cause's toString, or falls back to the display text
		// when there is no cause.
		this(displayMessage, cause != null ? cause.toString() : null, cause, showStackTrace);
	}

	protected McError(MiText displayMessage, Throwable cause) {
		// The stack trace flag follows the cause: false for no cause, the cause's own choice for
		// MiErrorInformation, true otherwise.
		this(displayMessage, cause, McErrorUtil.showStackTraceFor(cause));
	}

	protected McError(MiText displayMessage, String message, Throwable cause, boolean showStackTrace) {
		super(message != null ? message : displayMessage.asStringUnlocalized());
		this.displayMessage = displayMessage;
		this.showStackTrace = showStackTrace;
		// initCause is needed because the super constructor only receives the message; it is
		// skipped when there is no cause.
		if (cause != null) {
			initCause(cause);
		}
	}

	protected McError(MiText displayMessage, String message, Throwable cause) {
		this(displayMessage, message, cause, McErrorUtil.showStackTraceFor(cause));
	}

	public final static MiText INTERNAL_ERROR = McUtilText.internalError();
	public final static MiText NETWORK_COMMUNICATION_ERROR = McUtilText.networkCommunicationError();
	public final static MiText NETWORK_COMMUNICATION_CERTIFICATE_ERROR = McUtilText.networkCommunicationCertificateError();
	public final static MiText NETWORK_COMMUNICATION_SSL_TLS_HTTPS_ERROR = McUtilText.networkCommunicationSslTlsHttpsError();

	@Override
	public MiText getDisplayMessage() {
		return displayMessage;
	}

	@Override
	public boolean showStackTrace() {
		return showStackTrace;
	}

	public static McError create(String message) {
		return new McError(INTERNAL_ERROR, message);
	}

	public static McError create(MiText message, Throwable cause) {
		return new McError(message, cause);
	}

	public static McError create(MiText message, Throwable cause, boolean showStackTrace) {
		return new McError(message, cause, showStackTrace);
	}

	public static McError create(MiText message) {
		// With no cause and no stack trace, the exception's message is the display text itself.
		return new McError(message, null, false);
	}

	public static McError create(MiText displayMessage, String message, boolean showStackTrace, Throwable cause) {
		return new McError(displayMessage, message, cause, showStackTrace);
	}

	public static McError create(Throwable cause) {
		// An existing McError is returned as is rather than wrapped, so repeated create calls do
		// not nest.
		if (cause instanceof McError) {
			return (McError)cause;
		}
		MiText displayMessage;
		boolean showStackTrace;

		if (cause instanceof MiErrorInformation) {
			displayMessage = ((MiErrorInformation)cause).getDisplayMessage();
			showStackTrace = ((MiErrorInformation)cause).showStackTrace();
		} else {
			// Other throwables get the internal-error text and always request a stack trace.
			displayMessage = INTERNAL_ERROR;
			showStackTrace = true;
		}

		return new McError(displayMessage, cause, showStackTrace);
	}

	public static McError create(String message, Throwable cause) {
		return new McError(INTERNAL_ERROR, message, cause);
	}

	public static McError createNotYetImplemented() {
		return new McError(INTERNAL_ERROR, "Not yet implemented.");
	}

	public static McError createUnreachableAbstractMethod() {
		return new McError(INTERNAL_ERROR, "This method is present in an abstract class and should always be overwritten");
	}

	public static McError createUnreachableCode() {
		return new McError(INTERNAL_ERROR, "This method should never be reached");
	}

	public static McError createUnreachableCode(Throwable e) {
		return new McError(INTERNAL_ERROR, "This method should never be reached", e, true);
	}

	public static McError createUnreachableCode(String text) {
		return new McError(INTERNAL_ERROR, "This method should never be reached (" + text + ")");
	}

	public static McError createUnreachableAbstractMethod(String text) {
		return new McError(INTERNAL_ERROR, "This method is present in an abstract class and should never be reached as other part of the implementation should prevent this. " + text);
	}

	public static McError createNotSupported() {
		return createNotSupported("Operation not supported");
	}

	public static McError createNotSupported(String message) {
		// The UnsupportedOperationException becomes the cause, so the message reads
		// "java.lang.UnsupportedOperationException: Operation not supported" and a stack trace is
		// requested.
		return new McError(INTERNAL_ERROR, new UnsupportedOperationException(message));
	}

	public static McError createNullPointerException() {
		return createNullPointerException("NullPointerException");
	}

	public static McError createNullPointerException(String message) {
		return new McError(INTERNAL_ERROR, new NullPointerException(message));
	}

	private static boolean isNetworkCommunicationCertificateError(Throwable t, Class<? extends Throwable> c) {
		// Walks the cause chain and returns true at the first element of type c; the seen set ends
		// the walk with false if the chain loops back on itself.
		Set<Throwable> tSSeen = new HashSet<>();
		for (Throwable currentT = t; currentT != null; currentT = currentT.getCause()) {
			if (tSSeen.contains(currentT)) {
				return false;
			} else if (c.isInstance(currentT)) {
				return true;
			}
			tSSeen.add(currentT);

		}
		return false;
	}

	public static McError createNetworkException(IOException e) {
		// Falls back to the generic network text when no certificate or SSL cause is found.
		return createCertificateException(e).getElse(new McError(McError.NETWORK_COMMUNICATION_ERROR, e));
	}

	public static MiOpt<McError> createCertificateException(Exception e) {
		// CertificateException is checked first, so a chain holding both it and an
		// SSLHandshakeException gets the certificate text; peer-unverified failures also get the
		// certificate text, while handshake, key and protocol failures get the SSL text.
		if (isNetworkCommunicationCertificateError(e, CertificateException.class)) {
			return McOpt.opt(new McError(McError.NETWORK_COMMUNICATION_CERTIFICATE_ERROR, e));
		}
		if (isNetworkCommunicationCertificateError(e, SSLHandshakeException.class)) {
			return McOpt.opt(new McError(McError.NETWORK_COMMUNICATION_SSL_TLS_HTTPS_ERROR, e));
		}
		if (isNetworkCommunicationCertificateError(e, SSLKeyException.class)) {
			return McOpt.opt(new McError(McError.NETWORK_COMMUNICATION_SSL_TLS_HTTPS_ERROR, e));
		}
		if (isNetworkCommunicationCertificateError(e, SSLProtocolException.class)) {
			return McOpt.opt(new McError(McError.NETWORK_COMMUNICATION_SSL_TLS_HTTPS_ERROR, e));
		}
		if (isNetworkCommunicationCertificateError(e, SSLPeerUnverifiedException.class)) {
			return McOpt.opt(new McError(McError.NETWORK_COMMUNICATION_CERTIFICATE_ERROR, e));
		}
		return McOpt.none();
	}

	public static McError createNetworkExceptionWithMessage(MiText message, IOException e) {
		// The display text is the network error text, a space, then the caller's message; the
		// stack trace flag comes from the cause.
		return new McError(McError.NETWORK_COMMUNICATION_ERROR.concat(" ").concat(message), e);
	}

}
