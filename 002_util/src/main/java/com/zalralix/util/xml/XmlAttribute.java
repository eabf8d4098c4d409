package com.zalralix.util.xml;

/**
 * Class representing an attribute of an {@link XmlElement}. An attribute registers itself with its element when it is constructed, so the
 * attributes an element class constructs are its <i>known attributes</i>; an attribute met in a document under any other name becomes an
 * {@link XmlUnknownAttribute}, which registers itself the same way. Subclasses hold a typed value, which is unset until {@link #set}
 * is called.
 */
public abstract class XmlAttribute {
	private final XmlElement element;
	private final String name;
	private final boolean mandatory;

	/**
	 * @throws IllegalStateException if the element already has an attribute with this name
	 */
	protected XmlAttribute(final XmlElement element, final String name, final boolean mandatory) {
		super();
		this.element = element;
		this.name = name;
		this.mandatory = mandatory;
		element.addKnownAttribute(this);
	}

	public final String getName() {
		return this.name;
	}

	public final XmlElement getElement() {
		return this.element;
	}

	public final boolean isMandatory() {
		return this.mandatory;
	}

	/**
	 * Set the value from its string representation in a document.
	 */
	protected abstract void set(String value) throws XmlMalformedAttributeException;

	public abstract boolean isSet();

	public abstract void reset();

	/**
	 * The string representation of the set value, as it is written to a document.
	 */
	public abstract String getValueAsString();

	/**
	 * Called by {@link #equals} when both attributes are set.
	 */
	protected abstract boolean equalsAttribute(XmlAttribute attribute);

	/**
	 * @throws IllegalStateException if no value is set
	 */
	protected final void checkIsSet() {
		if (!isSet()) {
			throw new IllegalStateException("Attribute " + this.name + " of element <" + this.element.getElementName() + "> is not set");
		}
	}

	/**
	 * Attributes are equal when they have the same name and are either both unset or both set to equal values.
	 */
	@Override
	public final boolean equals(final Object rhs) {
		if (this == rhs) {
			return true;
		}
		if (!(rhs instanceof XmlAttribute)) {
			return false;
		}
		final XmlAttribute attribute = (XmlAttribute)rhs;
		return this.name.equals(attribute.name) && isSet() == attribute.isSet() && (!isSet() || equalsAttribute(attribute));
	}

	@Override
	public final int hashCode() {
		return this.name.hashCode();
	}
}
