package com.zalralix.util;

import java.io.UnsupportedEncodingException;

/**
 * Utility class for decoding URL encoded strings.
 */

public class MURLDecoder {
	/**
	 * Decode a string.
	 * @param s The string to be decoded
	 * @param enc The name of a supported character encoding.
	 * @return The decoded form of the given string
	 * @exception	UnsupportedEncodingException the named encoding is not supported.
	 */
	public static String decode(String s, String enc) throws UnsupportedEncodingException {
		// '+' becomes a space. A run of consecutive %XX escapes is gathered into one byte array
		// and decoded together, so a multi-byte character such as UTF-8 "%C3%A9" becomes one char.
		// Returns s itself when nothing was decoded.
		boolean needToChange = false;
		StringBuilder StringBuilder = new StringBuilder();
		int numChars = s.length();
		int i = 0;

		if (enc.length() == 0) {
			throw new UnsupportedEncodingException("URLDecoder: empty string enc parameter");
		}
		char c;
		byte[] bytes = null;
		while (i < numChars) {
			c = s.charAt(i);
			switch (c) {
			case '+':
				StringBuilder.append(' ');
				i++;
				needToChange = true;
				break;
			case '%':
				try {
					// (numChars-i)/3 is an upper bound for the number of remaining bytes
					bytes = new byte[(numChars-i)/3];
					int pos = 0;

					while (((i+2) < numChars) && (c=='%')) {
						bytes[pos++] = (byte) Integer.parseInt(s.substring(i+1, i+3), 16);
						i+= 3;
						if (i < numChars) {
							c = s.charAt(i);
						}
					}

					// A trailing, incomplete byte encoding such as "%x" will cause an exception to be thrown

					if ((i < numChars) && (c=='%')) {
						throw new IllegalArgumentException("URLDecoder: Incomplete trailing escape (%) pattern");
					}

					StringBuilder.append(new String(bytes, 0, pos, enc));
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("URLDecoder: Illegal hex characters in escape (%) pattern - " + e.getMessage());
				}
				needToChange = true;
				break;
			default:
				StringBuilder.append(c);
				i++;
				break;
			}
		}
		return (needToChange? StringBuilder.toString() : s);
	}

}
