package com.zalralix.util.xml;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.NestableRuntimeException;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Class representing a mutable XML element. XML documents can be constructed by building a tree of representants of the various kinds of
 * XML elements needed to represent the document.
 * A specialized subclass should be defined for each element. Such a subclass should do the following things:
 * <ul>
 * <li> The constructor should take 2 arguments: The parent {@link XmlElement} and an element name.
 * <li> It should construct representants for its attributes and add these to the class by calling {@link #addKnownAttribute}. The
 * representants are called the <i>known attributes</i> of this element in the documentation of the {@link XmlAttribute} class.
 * The constructor is the natural place to construct these representants.
 * <li> Validate the attribute values and elements when this
 * element has been parsed (see {@link #validateAttributes} and {@link #validateElements}).
 * <li> If this element is allowed to contain other elements, then construct representants for such {@link XmlElement}'s as needed and add them
 * to this element by calling its constructor passing this element as the parent and an appropriate element name.
 * </ul>
 * <p>
 * Note that the {@link #equals} method is strict in the sense that the order that child elements are added is significant. Thus the
 * XML documents
 * <pre><code>
 * &lt;foo&gt;
 * &lt;a/&gt;
 * &lt;b/&gt;
 * &lt;/foo&gt;
 * </code></pre>
 * and
 * <pre><code>
 * &lt;foo&gt;
 * &lt;b/&gt;
 * &lt;a/&gt;
 * &lt;/foo&gt;
 * </code></pre>
 * are considered different.
 */
public abstract class XmlElement extends XmlNode {
	private final String name;

	/**
	 * The element adds itself to the parent's node list before any subclass constructor code runs.
	 * Pass null for a root element.
	 */
	protected XmlElement(final XmlElement parent, final String name) {
		super();
		this.name = name;
		if (parent != null) {
			parent.addChild(this);
		}
	}

	public final String getElementName() {
		return this.name;
	}

	// Section defining this element wrt its attributes

	private final Map<String, XmlAttribute> attributes = new HashMap<String, XmlAttribute>();

	/**
	 * Add specified attribute object to the set of known attributes.
	 *
	 * @param attrib attribute to add
	 * @throws IllegalStateException if an attribute with the same name is already known
	 *
	 * @see XmlAttribute
	 */
	final void addKnownAttribute(final XmlAttribute attrib) {
		// put returns the previous attribute under the same name, so a non-null result means the
		// name was already known.
		if (this.attributes.put(attrib.getName(), attrib) != null) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Set the value of the specified attribute. The implementation does the following:
	 * <ol>
	 * <li> Look up the known attribute corresponding to the name
	 * <li> If no such attribute exists, create a new {@link XmlUnknownAttribute}
	 * <li> Set the value of the attribute
	 * </ol>
	 *
	 * @param attrName  name of the attribute
	 * @param attrValue string representation of the value of the attribute
	 *
	 * @throws XmlMalformedAttributeException
	 */
	public void setAttribute(final String attrName, final String attrValue) throws XmlMalformedAttributeException {
		XmlAttribute attr = this.attributes.get(attrName);
		if (attr == null) {
			// A name with no known attribute gets an XmlUnknownAttribute built for this element
			// instead of failing.
			attr = new XmlUnknownAttribute(this, attrName);
		}
		attr.set(attrValue);
	}

	public XmlAttribute getAttribute(final String name) {
		return this.attributes.get(name);
	}

	public boolean hasAttribute(final String name) {
		// This is true for known attributes even when they were never set. Check
		// getAttribute(name).isSet() to see whether a value was given.
		return this.attributes.get(name) != null;
	}

	public void removeAttribute(final String attributeName) {
		this.attributes.remove(attributeName);
	}

	/**
	 * Called when all attributes of this element have been handled. The implementation checks that all mandatory attributes have indeed
	 * been set and calls the {@link #validateAttributes} method.
	 *
	 * @throws XmlMissingMandatoryAttributeException if a mandatory attribute has not been set
	 *
	 * @see #validateAttributes
	 */
	final void endAttributes() throws XmlMissingMandatoryAttributeException {
		// The mandatory check runs before validateAttributes, so overrides can rely on every
		// mandatory attribute being set.
		for (final XmlAttribute attr : this.attributes.values()) {
			if (attr.isMandatory() && !attr.isSet()) {
				throw new XmlMissingMandatoryAttributeException(attr);
			}
		}
		validateAttributes();
	}

	/**
	 * Validate the logical consitency of the attribute values of this XML element and fail if some value is missing or otherwise
	 * incorrect. The implementation does nothing.
	 */
	public void validateAttributes() {

		// Do nothing
	}

	// Section defining this element wrt its containing elements

	/**
	 * List of nodes that are contained in this element
	 */
	private final List<XmlNode> nodes = new ArrayList<XmlNode>();

	public void addText(final String text) {
		this.nodes.add(new XmlTextNode(text));
	}

	/**
	 * Add an instance of the specified element to this element.
	 */
	public void addChild(final XmlElement element) {
		this.nodes.add(element);
	}

	/**
	 * This method is called when a new unknown element is encountered.
	 * The implementation returns a new {@link XmlUnknownElement}.
	 *
	 * @param name the name of the new element.
	 * @return a new initialized XmlElement.
	 */
	public XmlElement handleUnknownElement(final String name) {
		return new XmlUnknownElement(this, name);
	}

	/**
	 * Validate the logical consitency of the elements of this XML element and throw an exception if something is wrong.
	 * The implementation does nothing.
	 */
	public void validateElements() {
		// Do nothing
	}

	/**
	 * Update this object to reflect that the end of this element has been encountered.
	 * <p>
	 * The implementation calls the {@link #validateElements} method.
	 *
	 * @see #validateElements
	 */
	final void endElements() {
		validateElements();
	}

	public final int getNodeCount() {
		return this.nodes.size();
	}

	/**
	 * Indices follow the order in which text and child nodes were added, from 0 to getNodeCount()
	 * - 1.
	 */
	protected final Object getNode(final int i) {
		return this.nodes.get(i);
	}

	public final void removeAllNodes() {
		this.nodes.clear();
	}

	/**
	 * This removes every node whose class is clazz or a subclass of it. For example,
	 * XmlElement.class removes all child elements but keeps text nodes.
	 */
	public final void removeNodes(final Class<?> clazz) {
		final Iterator it = this.nodes.iterator();
		while (it.hasNext()) {
			final XmlNode node = (XmlNode)it.next();
			if (clazz.isAssignableFrom(node.getClass())) {
				it.remove();
			}
		}
	}

	/**
	 * List.remove drops the first node that is equal to the argument. Element equality ignores
	 * name case and compares content, so an equal element other than the argument may be the one
	 * removed.
	 */
	public final void removeChild(final Object node) {
		this.nodes.remove(node);
	}

	// Support for equals

	/**
	 * Checks that all set attributes of <tt>left</tt> are in <tt>right</tt> with equal values
	 */
	private static boolean includesAttributes(final XmlElement left, final XmlElement right) {
		// Unset attributes on the left are skipped, so an unset known attribute matches an absent
		// one.
		for (final Map.Entry<String, XmlAttribute> entry : left.attributes.entrySet()) {
			final XmlAttribute attr = entry.getValue();
			if (attr.isSet()) {
				final XmlAttribute r = right.attributes.get(entry.getKey());
				if (r == null || !attr.equals(r)) {
					return false;
				}
			}
		}
		return true;
	}

	boolean equalsXmlElement(final XmlElement rhs) {
		// Names compare ignoring case. Attributes must match in both directions, and nodes must
		// match pairwise in order.
		if (!this.name.equalsIgnoreCase(rhs.name)) {
			return false;
		}
		// Compare attributes
		if (!includesAttributes(this, rhs) || !includesAttributes(rhs, this)) {
			return false;
		}

		// Compare element lists
		if (this.nodes.size() != rhs.nodes.size()) {
			return false;
		}
		final Iterator leftIter = this.nodes.iterator();
		final Iterator rightIter = rhs.nodes.iterator();
		while (leftIter.hasNext()) {
			final XmlNode left = (XmlNode)leftIter.next();
			final XmlNode right = (XmlNode)rightIter.next();
			if (!left.equals(right)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final boolean equals(final Object rhs) {
		if (this == rhs) {
			return true;
		}
		if (!(rhs instanceof XmlElement)) {
			return false;
		}
		return equalsXmlElement((XmlElement)rhs);
	}

	@Override
	public int hashCode() {
		// TODO: should be less collision prone
		return 42;
	}

	/**
	 * Writes this element, its set attributes and its nodes not marked for deletion as SAX events to the handler.
	 *
	 * @param handler ContentHandler receiving the events
	 * @throws SAXException thrown on error
	 */
	@Override
	public final void unparse(final ContentHandler handler) throws SAXException {
		// Only set attributes are written. Their order follows HashMap iteration, so attribute
		// order in the output is not fixed.
		final AttributesImpl attrs = new AttributesImpl();
		for (final XmlAttribute xmlAttr : this.attributes.values()) {
			if (xmlAttr.isSet()) {
				attrs.addAttribute("", "", xmlAttr.getName(), "CDATA", xmlAttr.getValueAsString());
			}
		}
		handler.startElement("", "", this.name, attrs);
		for (final XmlNode node : this.nodes) {
			// A node marked for deletion is skipped together with its whole subtree, but it stays
			// in the node list.
			if (!node.isMarkedForDeletion()) {
				node.unparse(handler);
			}
		}
		handler.endElement("", "", this.name);
	}

	/**
	 * Print out this document to the specified output stream
	 * @param out OutputStream
	 */
	public final void print(final OutputStream out) {
		try {
			// Output is always UTF-8 with an XML declaration. SAX and encoding failures are
			// rethrown unchecked.
			final String encoding = "UTF-8";
			final XmlPrinter p = new XmlPrinter(out, encoding);
			p.startDocument();
			unparse(p);
			p.endDocument();
		} catch (final SAXException e) {
			throw new NestableRuntimeException(e);
		} catch (final UnsupportedEncodingException e) {
			throw new NestableRuntimeException(e);
		}
	}

	public XmlElement copy() {
		try {
			// The copy replays this element's SAX events into a fresh parse rooted at this class,
			// so it is rebuilt through the same add and create methods. Unset attributes and nodes
			// marked for deletion are not copied.
			final XmlHandler handler = new XmlHandler(SAXBuilder.makeStartHandler(getClass(), null));
			unparse(handler);
			return handler.getDocument();
		} catch (final SAXException e) {
			throw new NestableRuntimeException(e);
		}
	}
}
