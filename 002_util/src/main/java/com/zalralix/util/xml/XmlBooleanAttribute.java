/*
 * Boolean attribute built as a two-literal enumeration where index 0 means false and index 1 means
 * true. By default the literals are "false" and "true" matched case-sensitively, but other
 * literals may be given.
 */
package com.zalralix.util.xml;

public final class XmlBooleanAttribute extends XmlAbstractEnumerationAtribute {
	public XmlBooleanAttribute(final XmlElement parent, final String name, final boolean required) {
		this(parent, name, required, "false", "true", true);
	}

	public XmlBooleanAttribute(final XmlElement parent, final String name, final boolean required, final String falseLiteral, final String trueLiteral, final boolean caseSensitive) {
		super(parent, name, required, new String[] { falseLiteral, trueLiteral }, caseSensitive);
	}

	public boolean getValue() {
		return getOrdinal() == 1;
	}

	public void set(final boolean value) {
		set(value ? 1 : 0);
	}
}
