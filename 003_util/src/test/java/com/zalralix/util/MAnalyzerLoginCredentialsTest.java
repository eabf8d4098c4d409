package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;

class MAnalyzerLoginCredentialsTest {

	@Test
	void carriesUserImageAndToken() {
		final MLoginCredentials credentials = new MAnalyzerLoginCredentials("bob", new byte[] { 1, 2 }, new byte[] { 9 });
		final MAnalyzerLoginCredentials analyzer = assertInstanceOf(MAnalyzerLoginCredentials.class, credentials);
		assertEquals("bob", analyzer.getUserName());
		assertArrayEquals(new byte[] { 1, 2 }, analyzer.getUserImage());
		assertArrayEquals(new byte[] { 9 }, analyzer.getUserToken());
	}
}
