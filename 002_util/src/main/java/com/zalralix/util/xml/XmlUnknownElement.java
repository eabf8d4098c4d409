package com.zalralix.util.xml;

/**
 * Class used to hold xml elements that did not have a create method in the containing element and no add method to hold them as objects.<br>
 * This preserves elements that are not known by the type of the containing element.
 */
public final class XmlUnknownElement extends XmlElement {

	/**
	 * Created by handleUnknownElement. It keeps the element so unparse writes it back out.
	 */
	XmlUnknownElement(final XmlElement parent, final String name) {
		super(parent, name);
	}
}
