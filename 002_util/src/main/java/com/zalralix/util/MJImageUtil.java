package com.zalralix.util;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/** Utility functions for images. */
public final class MJImageUtil {

	/** Loads an image icon from a resource path. */
	public static ImageIcon loadImageIcon(final String absoluteRelative) {
		// The path must be non-null and non-empty. Class.getResource resolves it relative to
		// MJGuiUtils's package unless it starts with '/'.
		MDebugUtils.rt_assert(absoluteRelative != null);
		MDebugUtils.rt_assert(absoluteRelative.length() > 0);
		final URL url = MJGuiUtils.class.getResource(absoluteRelative);
		MDebugUtils.rt_assert(url != null);
		final ImageIcon imageIcon = new ImageIcon(url);
		// The icon returned is the one produced by DynamicColors, not the icon loaded from the
		// URL.
		final ImageIcon imageIcon2 = DynamicColors.instance().createIcon(imageIcon);
		MDebugUtils.rt_assert(imageIcon2 != null);
		return imageIcon2;
	}

	public static byte[] readImageBytes(final String absoluteRelative) {
		MDebugUtils.rt_assert(absoluteRelative != null);
		MDebugUtils.rt_assert(absoluteRelative.length() > 0);
		// Same path rules as loadImageIcon. A missing resource gives a null stream, which the
		// assertion rejects.
		final InputStream inputStream = MJGuiUtils.class.getResourceAsStream(absoluteRelative);
		MDebugUtils.rt_assert(inputStream != null);
		return MStreamUtil.readBytes(inputStream);
	}
	
	/**
	 * Converts a 6-digit hexadecimal color specification ("rrggbb") to a color.
	 *
	 * @param s
	 *            color specification
	 * @return the color
	 * @throws NumberFormatException
	 *             if the specification is incorrect.
	 */
	public static Color hex2ColorIf(final String s) throws NumberFormatException {
		// Example: "1A2B3C" becomes "1a2b3c", then r=26, g=43, b=60. Any length other than 6 is
		// rejected before parsing.
		final String t = MStringUtil.cachedToDanishLowerCase(s);
		if (t.length() != 6) {
			throw new NumberFormatException("Error in color specification string '" + s
					+ "': must contain 6 hex digits.");
		}
		int r;
		int g;
		int b;
		try {
			// A field like "-1" parses to -1. checkNumber rejects it, since two hex digits cannot
			// exceed 255.
			r = checkNumber(Integer.parseInt(t.substring(0, 2), 16));
			g = checkNumber(Integer.parseInt(t.substring(2, 4), 16));
			b = checkNumber(Integer.parseInt(t.substring(4, 6), 16));
		} catch (final NumberFormatException e) {
			// Rethrown with the original input in the message, followed by the parse or range
			// error text.
			throw new NumberFormatException("Error in color specification string '" + s + "':\n" + e.getMessage());
		}
		return new Color(r, g, b);
	}

	/**
	 * Checks that an integer is between 0 and 255, throwing a
	 * NumberFormatException if it isn't.
	 *
	 * @param i
	 *            number to check
	 * @return i
	 * @throws NumberFormatException
	 *             if the number is out of range.
	 */
	private static int checkNumber(final int i) throws NumberFormatException {
		if (i < 0 || i > 255) {
			throw new NumberFormatException("Illegal value: " + i + ". Must be in range 0 to 255 (00 to FF).");
		}
		return i;
	}
}
