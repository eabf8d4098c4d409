/*
 * Leaf holding one fixed run of text, created by XmlElement.addText and written back as a single
 * characters event.
 */
package com.zalralix.util.xml;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public final class XmlTextNode extends XmlNode {

	private final String text;

	XmlTextNode(final String text) {
		super();
		this.text = text;
	}

	@Override
	public boolean equals(final Object rhs) {
		if (this == rhs) {
			return true;
		} else if (!(rhs instanceof XmlTextNode)) {
			return false;
		} else {
			// The comparison is exact and case-sensitive, so any difference in spacing makes nodes
			// unequal.
			return this.text.equals(((XmlTextNode)rhs).text);
		}
	}

	@Override
	public void unparse(final ContentHandler xmlFilter) throws SAXException {
		xmlFilter.characters(this.text.toCharArray(), 0, this.text.length());
	}

	public String getText() {
		return this.text;
	}
}
