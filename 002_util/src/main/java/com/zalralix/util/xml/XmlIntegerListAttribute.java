/*
 * List attribute of integers. Each item is read with Integer.valueOf and written with toString,
 * while the list handling is inherited from XmlAbstractListAttribute.
 */
package com.zalralix.util.xml;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Class representing a element attribute that is a list of integer values.
 */
public final class XmlIntegerListAttribute extends XmlAbstractListAttribute<Integer> {

	public XmlIntegerListAttribute(final XmlElement element, final String name, final boolean mandatory) {
		super(element, name, mandatory);
	}

	// //////////////////////
	// XmlAbstractListAttribute Allæ de nødvendige

	@Override
	protected Integer parseValue(final String str) throws XmlMalformedAttributeException {
		try {
			return Integer.valueOf(str);
		} catch (final NumberFormatException e) {
			// Bad items, including values beyond int range, become XmlMalformedAttributeException
			// naming this attribute.
			throw new XmlMalformedAttributeException(this, e);
		}
	}

	@Override
	protected String unparseValue(final Integer val) {
		return val.toString();
	}

	@Override
	public void set(final String attrValue) throws XmlMalformedAttributeException {
		super.set(attrValue);
	}

	// //////////////////////
	// Ekstra Operationer

	public void set(final int[] attrs) {
		// Converted to a list so the state checking of the superclass is used.
		final ArrayList<Integer> v = new ArrayList<Integer>(attrs.length);
		for (int i = 0; i < attrs.length; i++) {
			v.add(new Integer(attrs[i]));
		}
		this.set(v);
	}

	/**
	 * Fails through checkIsSet when no value has been set; valid indexes are those of the list.
	 */
	public int getValue(final int index) {
		this.checkIsSet();
		return this.values.get(index).intValue();
	}

	/**
	 * Inserts at index and shifts later values right. On an unset attribute only index 0 is
	 * accepted, and an empty list is created first, so setValue(0, 7) yields [7].
	 */
	public void setValue(final int index, final int newValue) {
		if (!this.isSet()) {
			if (index != 0) {
				throw new IllegalStateException();
			}
			set(new ArrayList<Integer>());
		}
		this.values.add(index, new Integer(newValue));
	}

	public int[] toArray() {
		final int[] result = new int[this.values.size()];
		// nextIndex is read before next, so each value lands at its own position.
		for (final ListIterator i = this.values.listIterator(); i.hasNext();) {
			result[i.nextIndex()] = ((Integer)i.next()).intValue();
		}
		return result;
	}

}
