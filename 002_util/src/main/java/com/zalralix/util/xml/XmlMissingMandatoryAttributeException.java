package com.zalralix.util.xml;

import org.xml.sax.SAXException;

/**
 * Exception for mandatory attribute missing when the attributes of an element have ended. See {@link XmlAttribute#isMandatory} and
 * {@link XmlElement#endAttributes}.
 */
final class XmlMissingMandatoryAttributeException extends SAXException {
	/**
	 * Extends SAXException directly, so it leaves endAttributes and the parse unwrapped. Example
	 * message: "Missing mandatory attribute 'id' for element <item>".
	 */
	public XmlMissingMandatoryAttributeException(final XmlAttribute attrib) {
		super("Missing mandatory attribute '" + attrib.getName() + "' for element <" + attrib.getElement().getElementName() + ">");
	}
}
