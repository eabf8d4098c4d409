/*
 * Checks that file resources return their contents as the same text whether built from a string or
 * read from disk, and that the contents survive Java serialization. It also checks that McFileUtil
 * trims a common path prefix. The roundTrip helper writes an object to an in-memory
 * ObjectOutputStream and reads it back, so each assertion sees what a deserialized copy holds.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class McFileResourceTest {

	/**
	 * The umlauts, sharp s and ring-A each take two UTF-8 bytes, so the 16 characters encode to 19
	 * bytes.
	 */
	private static final String TEXT = "Gr\u00fc\u00dfe aus \u00c5rhus\n";

	@Test
	void fileResourcesGiveBackTheirContents(@TempDir final Path dir) throws IOException, ClassNotFoundException {
		final McFileResource fromString = new McFileResource(McKey.key("greeting"), McFileResource.MeType.TEXT, "test", TEXT);
		assertEquals(TEXT, fromString.getStringContents());
		// The content length counts encoded bytes, 19 here, not the 16 characters.
		assertEquals(TEXT.getBytes(StandardCharsets.UTF_8).length, fromString.getContentLength());
		assertEquals("greeting.txt", fromString.asFilename());
		assertEquals("text/plain", fromString.getContentType());

		final File file = dir.resolve("Report.Q1.xlsx").toFile();
		Files.write(file.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		final McFileResource fromFile = new McFileResource(file);
		assertEquals(TEXT, fromFile.getStringContents());
		// The canonical extension starts at the first dot after the base name and is lower-cased,
		// so "Report.Q1.xlsx" gives ".q1.xlsx", while the type lookup is done by the bare key
		// "xlsx".
		assertEquals(".q1.xlsx", fromFile.getExt().asCanonical());
		assertEquals(McOpt.opt(McFileResource.MeType.EXCEL_XLSX), McFileResource.MeType.getType(McKey.key("xlsx")));
		assertEquals(TEXT, roundTrip(fromFile).getStringContents());
		assertFalse(fromFile.isEmpty());
		assertTrue(McFileResource.empty().isEmpty());

		final McCompressedString compressed = new McCompressedString(TEXT);
		assertEquals(TEXT, roundTrip(compressed).get());
	}

	@Test
	void commonPathIsCutFromPathsBelowAndAboveThePrimaryPath() {
		// For a file below the primary path, the shared prefix is cut and "/docs/a.txt" remains.
		assertEquals("/docs/a.txt", McFileUtil.removeCommonPath("/home/u", new File("/home/u/docs/a.txt"), false));
		// For a file above the primary path, nothing remains and the result is an empty string.
		assertEquals("", McFileUtil.removeCommonPath("/home/u/docs/deeper", new File("/home/u"), false));
	}

	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(final T value) throws IOException, ClassNotFoundException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			// readObject returns Object, so the cast to the caller's type is unchecked.
			return (T) in.readObject();
		}
	}
}
