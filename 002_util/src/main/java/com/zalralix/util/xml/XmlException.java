/*
 * Exception of this package, passing a message, a cause or both to CSAXException.
 */
package com.zalralix.util.xml;

public class XmlException extends CSAXException {

	public XmlException(final Exception e) {
		super(e);
	}

	public XmlException(final String msg) {
		super(msg);
	}

	public XmlException(final String msg, final Exception e) {
		super(msg, e);
	}

}
