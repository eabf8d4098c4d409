/*
 * Integer-valued attribute boxed in a field where null means unset. Subclasses parse the text, and
 * the text form is the decimal string of the Integer.
 */
package com.zalralix.util.xml;

public abstract class XmlAbstractIntegerAttribute extends XmlAttribute {
	public XmlAbstractIntegerAttribute(final XmlElement parent, final String name, final boolean required) {
		super(parent, name, required);
	}

	/**
	 * A subclass reports unparsable text as XmlMalformedAttributeException.
	 */
	protected abstract int parse(final String text) throws XmlMalformedAttributeException;

	protected void set(final String text) throws XmlMalformedAttributeException {
		value = new Integer(parse(text));
	}

	protected void set(final int i) {
		value = new Integer(i);
	}

	public boolean isSet() {
		return value != null;
	}

	public void reset() {
		value = null;
	}

	protected int getValue() {
		checkIsSet();
		return value.intValue();
	}

	protected Integer getValueOrNull() {
		return value;
	}

	public String getValueAsString() {
		checkIsSet();
		return "" + value;
	}

	/**
	 * Equality is by Integer value and only against other integer attributes.
	 */
	protected boolean equalsAttribute(final XmlAttribute a) {
		return (a instanceof XmlAbstractIntegerAttribute) && value.equals(((XmlAbstractIntegerAttribute)a).value);
	}

	private Integer value;
}
