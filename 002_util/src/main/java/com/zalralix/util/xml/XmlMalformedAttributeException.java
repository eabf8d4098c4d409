package com.zalralix.util.xml;

/**
 * Exception for malformed attributes represented by the {@link XmlAttribute} class. This exception is thrown by subclasses of
 * {@link XmlAttribute} in order to indicate to {@link XmlElement} that a attribute has an unexpected value.
 */
public final class XmlMalformedAttributeException extends XmlException {
	/**
	 * Example message: "Malformed attribute count for element <item>".
	 */
	private static String makeMessage(final XmlAttribute attrib) {
		return "Malformed attribute " + attrib.getName() + " for element <" + attrib.getElement().getElementName() + ">";
	}

	/**
	 * Construct new exception with a non-specified reason.
	 *
	 * @param attrib The attribute that was malformed.
	 * @param e      The cause.
	 *
	 * @throws NullPointerException If attrib is null.
	 */
	public XmlMalformedAttributeException(final XmlAttribute attrib, final Exception e) {
		super(makeMessage(attrib), e);
	}

	/**
	 * Construct new exception with given reason.
	 *
	 * @param attrib The attribute that was malformed.
	 * @param reason The reason.
	 *
	 * @throws NullPointerException If attrib is null.
	 */
	public XmlMalformedAttributeException(final XmlAttribute attrib, final String reason) {
		// The reason follows a colon, e.g. "Malformed attribute count for element <item>: must be
		// positive".
		super(makeMessage(attrib) + ": " + reason);
	}
}
