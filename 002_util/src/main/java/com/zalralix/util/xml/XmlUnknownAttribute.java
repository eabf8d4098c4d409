package com.zalralix.util.xml;

/**
 * Class representing a string valued attribute that is not a known attribute of its element.
 */
public final class XmlUnknownAttribute extends XmlAbstractStringAttribute {

	/**
	 * Never mandatory, so an unknown attribute cannot fail the check in endAttributes.
	 */
	XmlUnknownAttribute(final XmlElement element, final String name) {
		super(element, name, false);
	}

}
