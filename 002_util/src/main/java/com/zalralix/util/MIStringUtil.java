package com.zalralix.util;

import java.io.UnsupportedEncodingException;

/**
 * String utilities interface.
 *
 */
public interface MIStringUtil
{
	/**
	 * Normalizes a string. This gives the internal string format
	 * with all national characters converted to basic ASCII characters.
	 */
	public String normalize(String s);

	/**
	 * Normalizes a string and returns bytes in the specified charset.
	 * @throws UnsupportedEncodingException (when charset is undefined)
	 */
	public byte[] normalizeAndGetBytes(String s, String charsetName) throws UnsupportedEncodingException;
}
