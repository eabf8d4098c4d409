/*
 * Parses an encoding document into an MCEncodingXML root whose element must be named
 * xenc:encoding, using a new builder each call. Setup or parse failures arrive as XmlException and
 * are rethrown as an unchecked MInternalError, while I/O errors pass through unchanged.
 */
package com.zalralix.util.xml;

import com.zalralix.util.MInternalError;

import java.io.IOException;
import java.io.InputStream;

public class MEncodingXMLParserFactory {
	private static SAXBuilder getBuilder() throws XmlException {
		SAXBuilder result = new SAXBuilder(MCEncodingXML.class, "xenc:encoding");
		return result;
	}

	public static MCEncodingXML parseEncoding(InputStream inputStream) throws IOException {
		SAXBuilder builder;
		try {
			builder = getBuilder();
			MCEncodingXML xmlRoot = (MCEncodingXML)builder.build(inputStream);
			return xmlRoot;
		} catch (XmlException e) {
			throw new MInternalError(e);
		}

	}

}
