/*
 * String attribute stored exactly as given, with null meaning unset; set rejects null, so reset is
 * the way to clear it. The value and its text form are the same string.
 */
package com.zalralix.util.xml;

public abstract class XmlAbstractStringAttribute extends XmlAttribute {
	public XmlAbstractStringAttribute(final XmlElement parent, final String name, final boolean required) {
		super(parent, name, required);
	}

	protected void set(final String value) {
		if(value == null) {
			throw new NullPointerException();
		}
		this.value = value;
	}

	public boolean isSet() {
		return value != null;
	}

	public void reset() {
		value = null;
	}

	protected String getValue() {
		checkIsSet();
		return value;
	}

	public String getValueAsString() {
		checkIsSet();
		return value;
	}

	/**
	 * Case-sensitive comparison, made only against other string attributes.
	 */
	protected boolean equalsAttribute(final XmlAttribute a) {
		return (a instanceof XmlAbstractStringAttribute) && value.equals(((XmlAbstractStringAttribute)a).value);
	}

	private String value;
}
