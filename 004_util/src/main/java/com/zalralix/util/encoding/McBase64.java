/*
 * Converts between text and Base64 using the JDK Base64 codec and charset coders, with UTF-8 as
 * the default. Encoding turns the string into bytes with the charset and then into Base64 text;
 * decoding reverses both steps after trimming the input. Coders from newEncoder and newDecoder
 * report malformed or unmappable input as CharacterCodingException rather than substituting
 * characters.
 */
package com.zalralix.util.encoding;

import com.google.common.base.Charsets;
import com.zalralix.util.errorhandling.McError;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Base64;

public class McBase64 {

	public static String decode(String string) throws CharacterCodingException {
		return decode(string, Charsets.UTF_8);
	}

	public static String decode(String string, String charset) throws UnsupportedCharsetException, CharacterCodingException {
		return decode(string, Charset.forName(charset));
	}

	public static String decode(String string, Charset charset) throws CharacterCodingException {
		// trim removes leading and trailing whitespace, such as a trailing newline. The basic
		// decoder throws IllegalArgumentException for any other non-Base64 character.
		ByteBuffer bytes = ByteBuffer.wrap(Base64.getDecoder().decode(string.trim()));
		CharsetDecoder decoder = charset.newDecoder();
		return decoder.decode(bytes).toString();
	}

	public static String encode(String string) throws UnsupportedCharsetException, CharacterCodingException {
		return encode(string, Charsets.UTF_8);
	}

	public static String encode(String string, String charset) throws UnsupportedCharsetException, CharacterCodingException {
		return encode(string, Charset.forName(charset));
	}

	public static String encode(String string, Charset charset) throws CharacterCodingException {
		CharsetEncoder encoder = charset.newEncoder();
		ByteBuffer buffer = encoder.encode(CharBuffer.wrap(string));
		// Only the remaining bytes are copied, because the encoder's buffer can have spare
		// capacity beyond the encoded data.
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return encode(bytes);
	}

	public static String encode(byte[] bytes) {
		try {
			// Base64 output is pure ASCII, so decoding it as US-ASCII turns the bytes straight
			// into text; for example, the bytes of "Man" become "TWFu". The checked exception is
			// rethrown wrapped in McError.
			return Charsets.US_ASCII.newDecoder().decode(ByteBuffer.wrap(Base64.getEncoder().encode(bytes))).toString();
		}
		catch (CharacterCodingException e) {
			throw McError.create(e);
		}
	}

}
