package com.zalralix.util.xml;

/**
 * Class representing a element attribute that just a string value.
 */
public final class XmlStringAttribute extends XmlAbstractStringAttribute {

	public XmlStringAttribute(final XmlElement element, final String name, final boolean mandatory) {
		super(element, name, mandatory);
	}

	/**
	 * Any string is taken as is, so this override declares no XmlMalformedAttributeException.
	 */
	@Override
	public void set(final String attrValue) {
		super.set(attrValue);
	}

	@Override
	public String getValue() {
		return super.getValue();
	}

}
