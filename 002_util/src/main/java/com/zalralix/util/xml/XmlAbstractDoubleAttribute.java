/*
 * Double-valued attribute holding its value boxed, with null meaning unset; subclasses supply
 * parse and unparse for the text form. getValue and getValueAsString call checkIsSet first, while
 * getValueOrNull exposes the unset state directly.
 */
package com.zalralix.util.xml;

public abstract class XmlAbstractDoubleAttribute extends XmlAttribute {
	private Double value;

	public XmlAbstractDoubleAttribute(final XmlElement parent, final String name, final boolean required) {
		super(parent, name, required);
	}

	protected abstract double parse(final String text) throws XmlMalformedAttributeException;

	protected abstract String unparse(final double value);

	protected void set(final String text) throws XmlMalformedAttributeException {
		value = new Double(parse(text));
	}

	protected void set(final double i) {
		value = new Double(i);
	}

	public boolean isSet() {
		return value != null;
	}

	public void reset() {
		value = null;
	}

	protected double getValue() {
		checkIsSet();
		return value.doubleValue();
	}

	protected Double getValueOrNull() {
		return value;
	}

	public String getValueAsString() {
		checkIsSet();
		return "" + unparse(value.doubleValue());
	}

	/**
	 * Matches only other double attributes and uses Double.equals, which treats NaN as equal to
	 * NaN and 0.0 as different from -0.0.
	 */
	protected boolean equalsAttribute(final XmlAttribute a) {
		return (a instanceof XmlAbstractDoubleAttribute) && value.equals(((XmlAbstractDoubleAttribute)a).value);
	}
}
