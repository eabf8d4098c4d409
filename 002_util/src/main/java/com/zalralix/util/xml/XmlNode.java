/*
 * Base of element and text nodes; XmlElement.unparse skips nodes marked for deletion.
 */
package com.zalralix.util.xml;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public abstract class XmlNode {

	public abstract void unparse(ContentHandler xmlFilter) throws SAXException;

	public boolean isMarkedForDeletion() {
		return false;
	}

}
