/*
 * Attribute holding a list of values written as one comma-separated string, with a null list
 * meaning unset; subclasses convert each element to and from text.
 */
package com.zalralix.util.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class XmlAbstractListAttribute<T> extends XmlAttribute {
	public XmlAbstractListAttribute(final XmlElement parent, final String name, final boolean required) {
		super(parent, name, required);
	}

	public static final String SEPARATOR = ",";

	protected abstract T parseValue(String text) throws XmlMalformedAttributeException;

	protected abstract String unparseValue(T value);

	/**
	 * Returns the stored list itself, or null when unset.
	 */
	public List<T> getValues() {
		return values;
	}

	protected void set(final String text) throws XmlMalformedAttributeException {
		if(text == null) {
			throw new NullPointerException();
		}
		values = new ArrayList<T>();
		// StringUtils.split merges adjacent separators and drops empty tokens, so "a,,b" and
		// ",a,b," both give two elements, and an empty string gives an empty list. Spaces stay
		// inside tokens, so "a, b" yields " b".
		String[] parts = StringUtils.split(text, SEPARATOR);
		for(int i = 0; i < parts.length; i++) {
			values.add(parseValue(parts[i]));
		}
	}

	/**
	 * Keeps the caller's list instance, so later changes to it show through this attribute.
	 */
	protected void set(List<T> values) {
		if(values == null) {
			throw new NullPointerException();
		} else {
			this.values = values;
		}
	}

	public boolean isSet() {
		return values != null;
	}

	public void reset() {
		values = null;
	}

	public String getValueAsString() {
		checkIsSet();
		// An empty list becomes an empty string, which set parses back into an empty list.
		if(values.isEmpty()) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			Iterator<T> it = values.iterator();
			sb.append(unparseValue(it.next()));
			while(it.hasNext()) {
				sb.append(SEPARATOR).append(unparseValue(it.next()));
			}
			return sb.toString();
		}
	}

	public int getValueCount() {
		checkIsSet();
		return this.values.size();
	}

	protected boolean equalsAttribute(final XmlAttribute a) {
		return (a instanceof XmlAbstractListAttribute<?>) && values.equals(((XmlAbstractListAttribute<?>)a).values);
	}

	protected List<T> values;
}
