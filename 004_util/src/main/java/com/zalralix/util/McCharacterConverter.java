package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class McCharacterConverter {

	/**
	 * Normalizes and translates the supplied string to the server encoding
	 *
	 * @param str
	 *            the string that is supplied from the client
	 * @return a int array mapped to the server encoding
	 */
	public static int[] toNormalizedServerString(final String str) {
		ByteArrayInputStream bStream;
		try {
			bStream = new ByteArrayInputStream(MStringUtil.normalizeAndGetBytes(str, getServerEncoding()));
		} catch (final UnsupportedEncodingException e) {
			// This shouldn't happen
			throw McError.create(e);
		}
		final int[] macStr = new int[bStream.available()];
		for (int i = 0; i < macStr.length; i++) {
			macStr[i] = bStream.read();
		}
		return macStr;
	}

	public static String getServerEncoding() {
		return serverEncoding;
	}

	public static void setServerEncoding(final String encoding) {
		serverEncoding = encoding;
	}

	private static String serverEncoding = "utf-8";

}
