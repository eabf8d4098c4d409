package com.zalralix.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class MURLEncoder {

	/**
	 * Indexed by char value. Chars set here are copied as is; every char above 255 reads as clear
	 * and is always percent-encoded.
	 */
	static BitSet dontNeedEncoding;

	static final int caseDiff = ('a' - 'A');

	static {
		dontNeedEncoding = new BitSet(256);
		int i;
		for (i = 'a'; i <= 'z'; i++) {
			dontNeedEncoding.set(i);
		}
		for (i = 'A'; i <= 'Z'; i++) {
			dontNeedEncoding.set(i);
		}
		for (i = '0'; i <= '9'; i++) {
			dontNeedEncoding.set(i);
		}
		dontNeedEncoding.set(' '); // '+' substitues ' '
		dontNeedEncoding.set('-');
		dontNeedEncoding.set('_');
		dontNeedEncoding.set('.');
		dontNeedEncoding.set('*');
	}

	private MURLEncoder() {
	} // prevent construction of this class

	/**
	 * URL encodes the string using the given encoding, keeping surrogate pairs together.
	 */
	public static String encode(final String s, final String enc) throws UnsupportedEncodingException {

		boolean needToChange = false;
		final StringBuilder out = new StringBuilder(s.length());
		final ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(buf,
				enc));
		boolean fResetWriter = false;
		char nextChar;
		char c;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (dontNeedEncoding.get(c)) {
				if (c == ' ') {
					c = '+'; // encode space as '+'
					needToChange = true;
				}
				out.append(c);
				fResetWriter = true; //We need to reset writer if we append a dontNeedEncoding character
			} else {
				// convert to external encoding before hex conversion
				try {
					// A run of encoded chars that follows a literal char gets a fresh writer on
					// the same buffer, so encoder state does not carry across literal chars.
					if (fResetWriter) {
						writer = new BufferedWriter(new OutputStreamWriter(buf,
								enc));
						fResetWriter = false;
					}

					writer.write(c);

					// write both halves of a surrogate pair together
					if (c >= Character.MIN_HIGH_SURROGATE &&
							c <= Character.MAX_HIGH_SURROGATE && i + 1 < s.length()) {
						nextChar = s.charAt(i + 1);
						if (nextChar >= Character.MIN_LOW_SURROGATE
								&& nextChar <= Character.MAX_LOW_SURROGATE
								) {
							writer.write(nextChar);
							i++; // skip the next char as it's already part of this one
						}
					}

					// Flush so the encoded bytes reach buf before it is read below.
					writer.flush();
				} catch (final IOException e) {
					// On an IOException the bytes for this char are discarded and nothing is
					// appended for it.
					buf.reset();
					continue;
				}
				final byte[] ba = buf.toByteArray();
				for (int j = 0; j < ba.length; j++) {
					out.append('%');
					// Byte 0xC3 gives 'c' then '3', uppercased to "%C3"; the mask drops the sign
					// bits of a negative byte.
					char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
					// converting to use uppercase letter as part of
					// the hex value if ch is a letter.
					if (Character.isLetter(ch)) {
						ch -= caseDiff;
					}
					out.append(ch);
					ch = Character.forDigit(ba[j] & 0xF, 16);
					if (Character.isLetter(ch)) {
						ch -= caseDiff;
					}
					out.append(ch);
				}
				buf.reset();
				needToChange = true;
			}
		}
		// Input that needed no change, including an empty string, is returned as the same
		// instance.
		return (needToChange ? out.toString() : s);
	}
}
