package com.zalralix.util;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;

/**
 * The UNICODE normalizer for Java 1.6 and later, loaded by name from MStringUtil: strings are
 * brought to the composed form (NFC).
 */
public class MStringUtil16 implements MIStringUtil
{
	@Override
	public String normalize(String s)
	{
		return Normalizer.normalize(s, Normalizer.Form.NFC);
	}

	@Override
	public byte[] normalizeAndGetBytes(String s, String charsetName) throws UnsupportedEncodingException
	{
		return normalize(s).getBytes(charsetName);
	}
}
