/*
 * Root element of an encoding description, with two required string attributes and two optional
 * ones. One of the optional attributes holds a comma-separated code table that parseCCTable turns
 * into 256 integers. The optional getters return null when unset instead of calling getValue.
 */
package com.zalralix.util.xml;

import java.text.ParseException;

public class MCEncodingXML extends XmlElement {
	public String getEncodingJava() {
		return encodingjavaAttr.getValue();
	}

	public String getEncodingServer() {
		return encodingserverAttr.getValue();
	}

	public String getCCTable() {
		if(cctableAttr.isSet()) {
			return cctableAttr.getValue();
		} else {
			return null;
		}
	}

	public String getFont() {
		if(fontAttr.isSet()) {
			return fontAttr.getValue();
		} else {
			return null;
		}
	}

	/**
	 * Returns null when no table is present. Each comma-separated token is parsed as an integer,
	 * and a value past the 256th is counted but dropped. An empty, spaced or non-numeric token
	 * throws with the offset where it ended. Fewer than 256 values throws with offset 0. For
	 * example, "1,,2" fails on the empty token, while a trailing comma adds no token.
	 */
	public int[] parseCCTable() throws ParseException {
		if(cctableAttr.isSet()) {
			int[] result = new int[256];
			char[] tableChars = getCCTable().toCharArray();
			int numberOfCC = 0;
			for(int i = 0; i < tableChars.length; i++) {
				String cc = "";
				while(i < tableChars.length && tableChars[i] != ',') {
					cc = cc + tableChars[i];
					i++;
				}
				Integer ccNumber;
				try {
					ccNumber = new Integer(cc);
				} catch (NumberFormatException nfe) {
					throw new ParseException("CC table not complete", i);
				}
				if(numberOfCC < result.length) {
					result[numberOfCC] = ccNumber;
				}
				numberOfCC ++;
			}
			if(numberOfCC < 256) {
				throw new ParseException("CC table not complete", 0);
			}
			return result;
		}
		return null;
	}

	protected MCEncodingXML(XmlElement parent, String name) {
		super(parent, name);
	}

	/**
	 * The boolean argument marks the attribute as required: both encodings are required, and the
	 * table and font are optional.
	 */
	private final XmlStringAttribute encodingjavaAttr = new XmlStringAttribute(this, "encodingjava", true);
	private final XmlStringAttribute encodingserverAttr = new XmlStringAttribute(this, "encodingserver", true);
	private final XmlStringAttribute cctableAttr = new XmlStringAttribute(this, "cctable", false);
	private final XmlStringAttribute fontAttr = new XmlStringAttribute(this, "font", false);
}
