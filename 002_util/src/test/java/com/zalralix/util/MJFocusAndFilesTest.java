/*
 * Tests several helpers. MJFocusUtils is expected to focus the first focusable field and select
 * its text, and MJDrillDownFocusTraversalPolicy to defer to a nested focus cycle root.
 * MJFileUtils.checkFileEncoding is expected to decode a file with one encoding and report whether
 * its text is encodable in another. Hex colour parsing and the timestamp format are also checked.
 * Windows opened by the tests are disposed after each one.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.onEdt;
import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static com.zalralix.util.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.util.calendar.MJCalendarUtils;
import com.zalralix.util.file.MJFileUtils;
import com.zalralix.util.focus.MJDrillDownFocusTraversalPolicy;
import com.zalralix.util.focus.MJFocusUtils;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MJFocusAndFilesTest {

	@AfterEach
	void disposeWindows() throws Exception {
		SwingTestSupport.disposeAll();
	}

	@Test
	void focusGoesToTheFirstFocusableFieldWithItsTextSelected() throws Exception {
		// The panel and label are not focusable, so the text field is the only candidate for
		// focus.
		final JTextField field = onEdt(() -> {
			final JPanel panel = new JPanel();
			panel.setFocusable(false);
			final JLabel label = new JLabel("Name");
			label.setFocusable(false);
			final JTextField f = new JTextField("Jensen", 10);
			panel.add(label);
			panel.add(f);
			final JFrame frame = new JFrame("focus");
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			return f;
		});
		waitFor("the field to show", field::isShowing);
		runOnEdt(() -> assertTrue(MJFocusUtils.findComponentToFocus(field.getParent(), true)));
		// Focus is granted asynchronously, so the test polls for the focus owner before checking
		// the selection.
		waitFor("the field to get focus", () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == field);
		runOnEdt(() -> assertEquals("Jensen", field.getSelectedText()));
	}

	@Test
	void drillDownPolicyUsesThePolicyOfTheFirstChild() throws Exception {
		runOnEdt(() -> {
			final JPanel inner = new JPanel();
			// inner is a focus cycle root; the policy on outer is expected to drill into it, so
			// traversal wraps within first and last.
			inner.setFocusCycleRoot(true);
			final JTextField first = new JTextField(5);
			final JTextField last = new JTextField(5);
			inner.add(first);
			inner.add(last);
			final JPanel outer = new JPanel();
			outer.add(inner);
			final MJDrillDownFocusTraversalPolicy policy = new MJDrillDownFocusTraversalPolicy();
			final JFrame frame = new JFrame("policy");
			frame.add(outer);
			frame.pack();
			frame.setVisible(true);
			assertSame(first, policy.getFirstComponent(outer));
			assertSame(first, policy.getDefaultComponent(outer));
			assertSame(first, policy.getComponentAfter(outer, last));
			assertSame(last, policy.getComponentBefore(outer, first));
			// A panel with nothing focusable gives null.
			assertSame(null, policy.getFirstComponent(new JPanel()));
		});
	}

	private static File write(final Path dir, final String name, final byte[] bytes) throws Exception {
		return Files.write(dir.resolve(name), bytes).toFile();
	}

	@Test
	void fileEncodingCheckDecodesAndReencodes(@TempDir final Path dir) throws Exception {
		final File danish = write(dir, "danish.txt", "blåbærgrød\n".getBytes(StandardCharsets.UTF_8));
		// Decoding UTF-8 succeeds and every character fits ISO-8859-1, so the result is true;
		// decoding the same bytes as US-ASCII fails.
		assertTrue(MJFileUtils.checkFileEncoding(danish, "UTF-8", "ISO-8859-1"));
		assertFalse(MJFileUtils.checkFileEncoding(danish, "US-ASCII", "UTF-8"));
		final File euro = write(dir, "euro.txt", "5 €".getBytes(StandardCharsets.UTF_8));
		// The euro sign decodes as UTF-8 but has no ISO-8859-1 form, so the check fails.
		assertFalse(MJFileUtils.checkFileEncoding(euro, "UTF-8", "ISO-8859-1"));
		// 0xc3 opens a two-byte UTF-8 sequence that the file ends before completing, so decoding
		// fails.
		assertFalse(MJFileUtils.checkFileEncoding(write(dir, "cut.txt", new byte[] { 'a', (byte) 0xc3 }), "UTF-8", "UTF-8"));
		// a character split over two reads of a small buffer is still decoded whole
		assertTrue(MJFileUtils.checkFileEncoding(danish, "UTF-8", "ISO-8859-1", 16, 3, 16));
		// A missing file gives false rather than an exception.
		assertFalse(MJFileUtils.checkFileEncoding(new File(dir.toFile(), "missing.txt"), "UTF-8", "UTF-8"));
		// what was decoded before the char buffer grew is still checked
		final File grows = write(dir, "grows.txt", ("ü" + "a".repeat(200)).getBytes(StandardCharsets.UTF_8));
		assertFalse(MJFileUtils.checkFileEncoding(grows, "UTF-8", "US-ASCII", 1024, 64, 16));
		// the byte order read from the mark still holds after the first 64 KiB
		final File littleEndian = write(dir, "le.txt", ("\uFEFF" + "a".repeat(32767) + "ØØ").getBytes(StandardCharsets.UTF_16LE));
		assertTrue(MJFileUtils.checkFileEncoding(littleEndian, "UTF-16", "UTF-8"));
	}

	@Test
	void coloursFromHexAndTheTimestampFormat() {
		// Each pair of hex digits is one channel: 1A is 26, 2B is 43 and 3C is 60.
		assertEquals(new Color(26, 43, 60), MJImageUtil.hex2ColorIf("1A2B3C"));
		// Five digits are rejected, as are characters that are not hex digits.
		assertThrows(NumberFormatException.class, () -> MJImageUtil.hex2ColorIf("12345"));
		assertThrows(NumberFormatException.class, () -> MJImageUtil.hex2ColorIf("zz0000"));
		// The expected form is a date, a time, then " + ", four digits and " ms".
		assertTrue(MJCalendarUtils.getCurrentDateTimeMillisAsISODateTimeMillis().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} \\+ \\d{4} ms"));
	}
}
