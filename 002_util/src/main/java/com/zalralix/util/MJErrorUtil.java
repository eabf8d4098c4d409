/*
 * Tells whether a failure was caused by a certificate problem or an SSL handshake problem. Each
 * public check walks the error's cause chain and answers true if any link is an instance of the
 * wanted class.
 */
package com.zalralix.util;

import java.security.cert.CertificateException;
import java.util.HashSet;
import java.util.Set;

public class MJErrorUtil {

	private static final Class<?> sslHandshakeExceptionClass =
			McClassUtil.loadClassByReflection("javax.net.ssl.SSLHandshakeException");

	private static boolean isNetworkCommunicationError(final Throwable error, final Class<?> errorClass) {
		Set<Throwable> done = new HashSet<Throwable>();
		Throwable e = error;
		// The done set stops the walk when a cause chain loops back on itself, so a cyclic chain
		// ends with false instead of looping forever. Example: an IOException caused by a
		// CertificateException gives true on the second step.
		while (e != null && !done.contains(e)) {
			if (errorClass.isInstance(e)) {
				return true;
			}
			done.add(e);
			e = e.getCause();
		}
		return false;
	}

	public static boolean isNetworkCommunicationCertificateError(final Throwable error) {
		return isNetworkCommunicationError(error, CertificateException.class);
	}

	public static boolean isNetworkCommunicationSslTlsHttpsError(final Throwable error) {
		return isNetworkCommunicationError(error, sslHandshakeExceptionClass);
	}

}
