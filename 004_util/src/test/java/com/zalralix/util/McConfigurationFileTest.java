package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zalralix.util.errorhandling.McError;

class McConfigurationFileTest {

	@Test
	void configurationIsReadAndReloadedWhenTheFileChanges(@TempDir final Path dir) throws IOException {
		final File file = dir.resolve("server.conf").toFile();
		Files.write(file.toPath(), "# settings\r\nHost = alpha\nhttp {\n  Port=8080\n}\n".getBytes(StandardCharsets.UTF_8));
		final List<McConfigurationFile> loaded = new ArrayList<>();
		final McConfigurationReloader reloader = new McConfigurationReloader(file.toURI(), f -> {
			if (f.exists()) {
				try (InputStream in = new FileInputStream(f)) {
					loaded.add(new McConfigurationFile(in));
				}
			} else {
				loaded.add(null);
			}
		}, true);
		assertEquals("alpha", loaded.get(0).getSetting("host"));
		assertEquals("8080", loaded.get(0).getSetting("http.port"));
		assertEquals("Host", loaded.get(0).getOriginalKeySpellings().get(McKey.key("HOST")));

		reloader.run();
		assertEquals(1, loaded.size());
		Files.write(file.toPath(), "host=beta\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(file.setLastModified(file.lastModified() - 60_000));
		reloader.run();
		assertEquals("beta", loaded.get(1).getSetting("host"));
		assertFalse(loaded.get(1).hasSetting("http.port"));

		assertTrue(file.delete());
		reloader.run();
		reloader.run();
		assertEquals(3, loaded.size());
		assertEquals(null, loaded.get(2));
	}

	@Test
	void malformedConfigurationNamesTheLine() {
		final McError error = assertThrows(McError.class, () -> McReadConfigurationFile.read("a=1\n}\n"));
		assertTrue(error.getMessage().contains("Unmatched '}' at line 2: <}>"), error.getMessage());
		assertTrue(assertThrows(McError.class, () -> McReadConfigurationFile.read("just\u0007words")).getMessage().contains("Missing '=' at line 1: <just\\x07words>"));
		assertEquals("zalralix:fallback", McConfigurationUtil.getConfigurationSetting("test.j47.unset", "fallback").asString());
	}
}
