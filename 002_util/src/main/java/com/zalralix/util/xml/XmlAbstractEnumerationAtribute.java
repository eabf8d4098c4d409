/*
 * Attribute limited to a fixed list of literals, storing both the text given and its index in the
 * list, with a null value meaning unset.
 */
package com.zalralix.util.xml;

import org.apache.commons.lang.StringUtils;

public abstract class XmlAbstractEnumerationAtribute extends XmlAttribute {
	public XmlAbstractEnumerationAtribute(final XmlElement parent, final String name, final boolean required, final String[] literals, final boolean caseSensitive) {
		super(parent, name, required);
		this.caseSensitive = caseSensitive;
		this.literals = literals;
	}

	private boolean equalsLiteral(String s1, String s2) {
		if(caseSensitive) {
			return StringUtils.equals(s1, s2);
		} else {
			return StringUtils.equalsIgnoreCase(s1, s2);
		}
	}

	/**
	 * The first matching literal wins, so with duplicate literals the lower index is stored. In
	 * case-insensitive mode the input's spelling is kept: "TRUE" against the literal "true" at
	 * index 1 stores "TRUE" with ordinal 1. Unmatched text throws with the input quoted.
	 */
	public void set(final String value) throws XmlMalformedAttributeException {
		for(int i = 0; i < literals.length; i++) {
			if(equalsLiteral(literals[i], value)) {
				this.value = value;
				this.ordinal = i;
				return;
			}
		}
		throw new XmlMalformedAttributeException(this, "'" + value + "'");
	}

	/**
	 * Stores the list's own spelling of the literal for that index.
	 */
	protected void set(final int ordinal) {
		this.ordinal = ordinal;
		this.value = literals[ordinal];
	}

	public boolean isSet() {
		return value != null;
	}

	/**
	 * Leaves ordinal untouched, because isSet depends only on value.
	 */
	public void reset() {
		value = null;
	}

	protected int getOrdinal() {
		checkIsSet();
		return ordinal;
	}

	protected int getLiteralCount() {
		return literals.length;
	}

	protected String getLiteral(final int ordinal) {
		return literals[ordinal];
	}

	public String getValueAsString() {
		checkIsSet();
		return value;
	}

	/**
	 * Compares indices only, so "TRUE" and "true" are equal in case-insensitive mode, as are
	 * attributes with different literal lists that share an index.
	 */
	protected boolean equalsAttribute(final XmlAttribute a) {
		return (a instanceof XmlAbstractEnumerationAtribute) && (ordinal == ((XmlAbstractEnumerationAtribute)a).ordinal);
	}

	private final boolean caseSensitive;
	private final String[] literals;
	private int ordinal;
	private String value;
}
