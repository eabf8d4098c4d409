/*
 * Element that is built like any other but skipped by its parent's unparse.
 */
package com.zalralix.util.xml;

public class XmlElementMarkedForDeletion extends XmlElement {
	public XmlElementMarkedForDeletion(final XmlElement parent, final String name) {
		super(parent, name);
	}

	@Override
	public boolean isMarkedForDeletion() {
		return true;
	}
}
