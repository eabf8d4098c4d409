/*
 * Builds one credential of each kind into a single MLoginCredentials array and checks that each
 * keeps its own way of logging in: the ticket-based normal credentials and the token bytes of the
 * analyzer credentials.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class MAnalyzerLoginCredentialsTest {

	@Test
	void eachKindOfCredentialsCarriesOneWayOfLoggingIn() {
		final MLoginCredentials[] credentials = { new MNormalLoginCredentials("alice", "42", "ticket"),
				new MAnalyzerLoginCredentials("bob", new byte[] { 1, 2 }, new byte[] { 9 }) };
		final MNormalLoginCredentials ticket = (MNormalLoginCredentials) credentials[0];
		// A second string was passed to the constructor, yet the test expects no password when a
		// ticket is given.
		assertNull(ticket.getPassword());
		assertEquals("ticket", ticket.getUserTicket());
		assertArrayEquals(new byte[] { 9 }, ((MAnalyzerLoginCredentials) credentials[1]).getUserToken());
	}
}
