package com.zalralix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class McByteSerializer {

	/**
	 * Default constructor.
	 */
	private McByteSerializer() {
	}

	/**
	 * Converts the specified byte array to a string of two hexadecimal digits per byte.
	 * For example the byte array <code>[ -1, 1, 29, -86, 48, -100 ]</code>
	 * will produce the string <code>ff011daa309c</code>.
	 * 
	 * @param bs
	 *            A byte array.
	 * @return A string of two hexadecimal digits for each byte of the specified array.
	 */
	public static String convertBytesToString(final byte[] bs) {
		final StringBuilder res = new StringBuilder();
		for (final Byte b : bs) {
			String s = Integer.toHexString(b.intValue());
			if (s.length() == 1)
				s = "0" + s;
			else {
				final int length = s.length();
				s = s.substring(length - 2, length);
			}
			res.append(s);
		}
		return res.toString();
	}

	/**
	 * Converts a string of hexadecimal digits to a byte array. Two
	 * characters in the string will produce one byte in the array. The string
	 * is parsed from left to right.
	 * 
	 * @param string
	 *            A string of hexadecimal digits.
	 * @return An array of bytes for a string of hexadecimal digits.
	 * @throws IOException
	 *             If the string is not evenly sized.
	 */
	public static byte[] convertStringToBytes(final String string) throws IOException {
		final ByteArrayOutputStream ba = new ByteArrayOutputStream();

		if (string.length() % 2 != 0) {
			throw new IOException("convertStringToBytes : Error parsing string - length is uneven");
		}

		for (int i = 0; i < string.length(); i += 2) {
			final int val = Integer.parseInt(string.substring(i, i + 2), 16);
			ba.write(val);
		}

		return ba.toByteArray();
	}
}
