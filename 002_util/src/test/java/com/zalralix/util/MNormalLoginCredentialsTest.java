package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class MNormalLoginCredentialsTest {

	@Test
	void eachFormKeepsOneWayOfLoggingIn() {
		final MNormalLoginCredentials password = new MNormalLoginCredentials("alice", "secret");
		assertEquals("secret", password.getPassword());
		assertNull(password.getUserTicket());
		assertNull(password.getUserId());

		final MNormalLoginCredentials ticket = new MNormalLoginCredentials("alice", "42", "ticket");
		assertNull(ticket.getPassword());
		assertEquals("42", ticket.getUserId());
		assertEquals("ticket", ticket.getUserTicket());
	}
}
