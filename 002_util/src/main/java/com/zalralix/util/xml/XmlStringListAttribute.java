package com.zalralix.util.xml;

import java.util.List;

/**
 * Class representing a element attribute that is a list of strings.
 */
public class XmlStringListAttribute extends XmlAbstractListAttribute<String> {

	public XmlStringListAttribute(final XmlElement element, final String name, final boolean mandatory) {
		super(element, name, mandatory);
	}

	// //////////////////////
	// XmlAbstractListAttribute Allæ de nødvendige

	@Override
	protected String parseValue(final String str) {
		return str;
	}

	@Override
	protected String unparseValue(final String val) {
		return val;
	}

	@Override
	public void set(final List<String> values) {
		super.set(values);
	}

}
