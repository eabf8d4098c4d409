/*
 * Tests MIOUtils file and stream helpers: copying over an existing file, reading whole streams, a
 * failing move, MIME types from file names, and reading into part of a buffer. Files go to a JUnit
 * temporary directory that is deleted after each test.
 */
package com.zalralix.util;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MIOUtilsTest {

	@TempDir
	Path dir;

	@Test
	void copiesFilesAndLooksUpMimeTypes() throws Exception {
		// The zero byte and 0xFF check that binary content survives the copy and the reads
		// unchanged.
		final byte[] data = { 'h', 'i', 0, (byte)0xFF, '\n' };
		final File source = Files.write(this.dir.resolve("source.bin"), data).toFile();
		// The target already holds one byte, so the copy must replace the file's content rather
		// than append to it.
		final File copy = Files.write(this.dir.resolve("copy.bin"), new byte[] { 1 }).toFile();
		MIOUtils.copyFile(source, copy);
		try (InputStream in = new FileInputStream(copy)) {
			assertArrayEquals(data, MIOUtils.toByteArray(in));
		}
		assertArrayEquals(data, MStreamUtil.readBytes(new ByteArrayInputStream(data)));
		// getParentFile gives the directory "occupied", which holds "inside", so moving the source
		// onto it is expected to fail and leave the source in place.
		final File occupied = Files.createDirectories(this.dir.resolve("occupied/inside")).toFile().getParentFile();
		assertThrows(IOException.class, () -> MIOUtils.moveFile(source, occupied));
		assertTrue(source.exists());

		// The extension is expected to match regardless of case, and only the last extension
		// counts for "a.b.png".
		assertEquals("text/html", MIOUtils.getMimeType(new File("Index.HTML")));
		assertEquals("image/png", MIOUtils.getMimeType(new File("a.b.png")));
		assertEquals("application/octet-stream", MIOUtils.getMimeType(source));
		// README has no extension; the test expects it to count as text from its tab-and-newline
		// content.
		assertTrue(MIOUtils.isTextMimeType(Files.write(this.dir.resolve("README"), "plain\ttext\n".getBytes(US_ASCII)).toFile()));
		assertFalse(MIOUtils.isTextMimeType(new File("photo.jpg")));
	}

	@Test
	void readBlockFillsTheGivenRange() throws Exception {
		final byte[] buf = new byte[6];
		// Offset 2 and length 3 put "abc" into buf[2..4] and leave the other bytes zero.
		assertEquals(3, MIOUtils.readBlock(new ByteArrayInputStream("abcdef".getBytes(US_ASCII)), buf, 2, 3));
		assertArrayEquals(new byte[] { 0, 0, 'a', 'b', 'c', 0 }, buf);
		// An empty stream gives -1, not 0.
		assertEquals(-1, MIOUtils.readBlock(new ByteArrayInputStream(new byte[0]), buf));
	}
}
