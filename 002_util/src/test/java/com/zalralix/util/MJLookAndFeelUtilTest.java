/*
 * Tests the look-and-feel helpers. It checks the system look and feel on Linux and when a border
 * may replace the current one. It also checks that DynamicColors moves colours made from the
 * reference colour onto a new base colour, and that MFontFetcher switches a text field to a font
 * that can show its text. The colour test restores the shared base colour in a finally block.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

import org.junit.jupiter.api.Test;

class MJLookAndFeelUtilTest {

	@Test
	void systemLookAndFeelAndBordersThatALookAndFeelMayReplace() throws Exception {
		if (MThisPlatform.getThisPlatform().isLinux()) {
			// On Linux the system look and feel is expected to be Metal.
			assertEquals("Metal", MJLookAndFeelUtil.getSystemLookAndFeel().getID());
		}
		runOnEdt(() -> {
			final JLabel label = new JLabel();
			final Border own = BorderFactory.createLineBorder(Color.RED);
			MJLookAndFeelUtil.setBorder(label, own);
			// A UIResource border is not expected to replace a border the code set itself, so own
			// stays.
			MJLookAndFeelUtil.setBorder(label, new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1));
			assertSame(own, label.getBorder());
			final Border resource = MJLookAndFeelUtil.getBorderUIResource(own);
			label.setBorder(resource);
			// Once the current border is a UIResource, a new UIResource border is expected to
			// replace it.
			MJLookAndFeelUtil.setBorder(label, MJLookAndFeelUtil.getEmptyBorderUIResource());
			assertSame(MJLookAndFeelUtil.getEmptyBorderUIResource(), label.getBorder());
		});
	}

	/**
	 * Allows a difference of 1 per channel for rounding in the colour conversion.
	 */
	private static void assertNear(final Color expected, final Color actual) {
		assertTrue(Math.abs(expected.getRed() - actual.getRed()) <= 1 && Math.abs(expected.getGreen() - actual.getGreen()) <= 1
				&& Math.abs(expected.getBlue() - actual.getBlue()) <= 1, expected + " ~ " + actual);
	}

	@Test
	void dynamicColorsMoveTheReferenceColorOntoTheBaseColor() throws Exception {
		final DynamicColors colors = DynamicColors.instance();
		final Color reference = colors.framFamBaseColor;
		// Created from the reference colour's own components, so it should follow the base colour
		// exactly when the base changes.
		final ColorUIResource themed = colors.createColorUIResource(reference.getRed(), reference.getGreen(), reference.getBlue());
		final Color base = new Color(0x40, 0x80, 0xC0);
		try {
			runOnEdt(() -> colors.setBaseColor(base));
			// Both getRGB and the separate channel getters are checked, so both must report the
			// moved colour.
			assertNear(base, new Color(themed.getRGB()));
			assertNear(base, new Color(themed.getRed(), themed.getGreen(), themed.getBlue()));
		} finally {
			// DynamicColors.instance() is shared, so the base is put back even if an assertion
			// fails.
			runOnEdt(() -> colors.setBaseColor(reference));
		}
		// After the restore the same resource reads as the reference colour again.
		assertNear(reference, new Color(themed.getRGB()));
	}

	@Test
	void fontFetcherSwitchesToAFontThatCanShowTheTextAtTheUsersSizeAndStyle() throws Exception {
		final Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		Font lacking = null;
		String text = null;
		// Finds the first font that lacks some candidate character while another font has it, and
		// keeps "x" plus that character as the text.
		for (final char c : "\u05d0\u0e01\u0915\u4e00\u2200\u0410\u03b1".toCharArray()) {
			for (final Font f : fonts) {
				if (!f.canDisplay(c) && lacking == null) {
					for (final Font g : fonts) {
						if (g.canDisplay(c)) {
							lacking = f;
							text = "x" + c;
						}
					}
				}
			}
		}
		// Skips rather than fails where the installed fonts leave no such pair.
		assumeTrue(lacking != null, "no pair of fonts here where one lacks a character the other has");
		final Font userFont = lacking.deriveFont(Font.BOLD, 17f);
		final String shown = text;
		runOnEdt(() -> {
			final JTextField field = new JTextField();
			field.setFont(userFont);
			// Attached before setText, so the font switch is expected to follow the text change.
			new MFontFetcher(field);
			field.setText(shown);
			assertEquals(-1, field.getFont().canDisplayUpTo(shown));
			// The switched font keeps the user's size 17 and bold style, and the user's font is
			// kept in the "userFont" client property.
			assertEquals(17f, field.getFont().getSize2D());
			assertEquals(Font.BOLD, field.getFont().getStyle());
			assertSame(userFont, field.getClientProperty("userFont"));
		});
	}
}
