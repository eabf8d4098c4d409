/*
 * Checks that the portal's tab-separated single-login answer is parsed into an error code, a new
 * URL and an error message.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class MSingleSignOnResponseTest {

	@Test
	void parsesPortalAnswer() throws Exception {
		// A success answer carries NewUrl, and any field absent from the answer stays null.
		final MSingleSignOnResponse ok = MSingleSignOnResponse.parse(new StringReader("ErrorCode\t0\nNewUrl\thttp://portal/home?user=alice\n"));
		assertEquals(0, ok.getErrorCode());
		assertEquals("http://portal/home?user=alice", ok.getNewUrl());
		assertNull(ok.getErrorMessage());

		final MSingleSignOnResponse failed = MSingleSignOnResponse.parse(new StringReader("ErrorCode\t3\nErrorMessage\tticket refused\n"));
		assertEquals(3, failed.getErrorCode());
		assertEquals("ticket refused", failed.getErrorMessage());
		assertNull(failed.getNewUrl());
	}

	@Test
	void missingCodeGivesMinusOne() throws Exception {
		// Without an ErrorCode line the code is -1, which differs from the success code 0.
		assertEquals(-1, MSingleSignOnResponse.parse(new StringReader("")).getErrorCode());
	}
}
