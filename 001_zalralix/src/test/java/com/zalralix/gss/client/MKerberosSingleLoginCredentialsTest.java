package com.zalralix.gss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;

/** SSPI runs only on Windows, and a Kerberos ticket needs a domain logon: elsewhere this test is skipped. */
@EnabledOnOs(OS.WINDOWS)
class MKerberosSingleLoginCredentialsTest {

	@Test
	void serviceTicketOfTheCurrentWindowsLogonIsAGssToken() {
		assumeTrue(System.getenv("USERDNSDOMAIN") != null, "not logged on to a domain");
		final byte[] ticket = MKerberosSingleLoginCredentials.getServiceTicketSSPI("HOST/" + System.getenv("COMPUTERNAME"));
		// a GSS-API initial context token starts with the ASN.1 application tag 0x60
		assertEquals(0x60, ticket[0] & 0xff);
	}
}
