package com.zalralix.gss.client.sspi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;

/** SSPI runs only on Windows: elsewhere this test is skipped. */
@EnabledOnOs(OS.WINDOWS)
class WindowsSecurityContextImplTest {

	@Test
	void firstRoundOfTheCurrentLogonGivesATokenAndAsksForMore() {
		final IWindowsSecurityContext context = WindowsSecurityContextImpl.getCurrent("NTLM", "localhost");
		try {
			context.initialize(context.getHandle(), null, "localhost");
			assertTrue(context.getContinue());
			assertEquals("NTLMSSP", new String(context.getToken(), 0, 7, StandardCharsets.US_ASCII));
		} finally {
			context.dispose();
		}
	}
}
