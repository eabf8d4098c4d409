/*
 * Checks the assertion helpers and the error class. Assertions throw McError with {} placeholders
 * filled from their arguments. Errors keep their causes and choose a display text from them, such
 * as the certificate message for a certificate cause, found even through wrappers.
 */
package com.zalralix.util.errorhandling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.security.cert.CertificateException;

import org.junit.jupiter.api.Test;

class ErrorTest {

	@Test
	void assertionsThrowErrorsWithTheirArguments() {
		assertEquals("x", McAssert.assertNotNull("x", "never"));
		// 1 fills the placeholder. The extra argument 2 has none, so it is appended as ", '2'".
		assertEquals("Bad 1, '2'", assertThrows(McError.class, () -> McAssert.fail("Bad {}", 1, 2)).getMessage());
		assertEquals("count 3 too big", assertThrows(McError.class, () -> McAssert.assertFalse(true, "count {} too big", 3)).getMessage());
		assertThrows(McError.class, () -> McAssert.assertNotNull(null, "missing"));
	}

	@Test
	void errorsKeepCausesAndTheirDisplayText() {
		final McError internal = McError.create("plain");
		assertEquals(McError.INTERNAL_ERROR, internal.getDisplayMessage());
		assertTrue(internal.showStackTrace());
		// Creating an McError from an McError returns the same object.
		assertSame(internal, McError.create(internal));

		final IOException io = new IOException("socket", new CertificateException("expired"));
		final McError network = McError.createNetworkException(io);
		assertEquals(McError.NETWORK_COMMUNICATION_CERTIFICATE_ERROR, network.getDisplayMessage());
		// The display text is still found through a plain RuntimeException wrapper.
		assertEquals(McError.NETWORK_COMMUNICATION_CERTIFICATE_ERROR, McErrorUtil.getMessageFrom(new RuntimeException(network)));
		assertEquals(McError.NETWORK_COMMUNICATION_ERROR, McError.createNetworkException(new IOException("reset")).getDisplayMessage());

		// The full form joins each class and message with ": ". The simple form keeps only the
		// messages, one per line.
		assertEquals("java.io.IOException: socket: java.security.cert.CertificateException: expired", McErrorUtil.getAllMessagesFrom(io));
		assertEquals("socket\nexpired", McErrorUtil.getAllSimpleMessagesFrom(io));
		assertTrue(McErrorUtil.isCausedBy(network, CertificateException.class));
		assertEquals("expired", McErrorUtil.getRootCause(network).getMessage());
		// Created with the internal-error text, this error shows no stack trace, unlike the plain
		// one above.
		assertFalse(McErrorUtil.showStackTraceFor(McError.create(McError.INTERNAL_ERROR)));
	}
}
