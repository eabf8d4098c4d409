/*
 * Integer attribute whose text is read with Integer.parseInt; the overrides only delegate to the
 * inherited accessors.
 */
package com.zalralix.util.xml;

/**
 * Class representing a element attribute that has an integer value.
 */
public final class XmlIntegerAttribute extends XmlAbstractIntegerAttribute {

	public XmlIntegerAttribute(final XmlElement element, final String name, final boolean mandatory) {
		super(element, name, mandatory);
	}

	@Override
	protected int parse(final String attrValue) throws XmlMalformedAttributeException {
		// Empty, non-numeric or out-of-range text such as 3000000000 is reported as
		// XmlMalformedAttributeException for this attribute.
		try {
			return Integer.parseInt(attrValue);
		} catch (final NumberFormatException e) {
			throw new XmlMalformedAttributeException(this, e);
		}
	}

	@Override
	public void set(final int attrValue) {
		super.set(attrValue);
	}

	@Override
	public int getValue() {
		return super.getValue();
	}

	@Override
	public java.lang.Integer getValueOrNull() {
		return super.getValueOrNull();
	}

}
