package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class MExternalErrorTest {

	@Test
	void messagesLoseControlCharacters() {
		final MExternalError error = new MExternalError("server said:\r\n\tno\u0000 such\u0085 user\u001b[0m");
		assertEquals("server said:no such user[0m", error.getMessage());
		assertEquals("server said:no such user[0m", error.getLocalizedMessage());
		assertEquals("java.io.IOException: ab", new MExternalError(new IOException("a\tb")).getMessage());

		assertEquals(MUncheckedExternalError.class.getName() + ": line1line2", new MUncheckedExternalError("line1\nline2").toString());
	}
}
