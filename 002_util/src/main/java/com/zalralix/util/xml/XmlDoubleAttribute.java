/*
 * Double attribute using Java's own double syntax, and it makes the setter and getters public.
 * Text that Double.parseDouble rejects throws NumberFormatException rather than the
 * malformed-attribute exception the base declares.
 */
package com.zalralix.util.xml;

public final class XmlDoubleAttribute extends XmlAbstractDoubleAttribute {
	public XmlDoubleAttribute(XmlElement parent, String name, boolean required) {
		super(parent, name, required);
	}

	protected double parse(String text) {
		return Double.parseDouble(text);
	}

	protected String unparse(double value) {
		return Double.toString(value);
	}

	public void set(final double i) {
		super.set(i);
	}

	public double getValue() {
		return super.getValue();
	}

	public Double getValueOrNull() {
		return super.getValueOrNull();
	}

}
