/*
 * Builds an XmlElement tree from SAX events. A StartHandler makes the root, and each later start
 * tag becomes a child of the element on top of a stack. The child is made through the parent's
 * public addXxx method, or else its no-argument createXxx method, or else its
 * handleUnknownElement. Attributes are applied and checked before the child is pushed. Text is
 * buffered and attached to the top element when the next tag starts or ends, and endElement pops
 * the element and runs its validation. Create methods that are found are cached in a static map
 * shared by all instances.
 */
package com.zalralix.util.xml;

import com.zalralix.util.MStringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.ArrayStack;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * Dispatches handling of xml parser to actual element, using a stack. <br>
 * The <code>StartHandler</code> creates the root element; child elements are created through
 * add or create methods of their parent element (or as unknown elements) and pushed on the stack.
 * Text is added to the element on top of the stack.
 */
final class XmlHandler extends DefaultHandler {

	/**
	 * Create instances of an element based on its name
	 */
	public interface StartHandler {
		/**
		 * Called once, for the first start tag, with its local name or, when that is empty, its
		 * qualified name.
		 */
		XmlElement createStartElement(String elementName) throws XmlException;
	}

	/**
	 * Root of the built tree; stays null until the first start tag and is not cleared when the
	 * root ends, so getDocument still returns it after parsing.
	 */
	private XmlElement startElement;
	private final StartHandler startHandler;

	/**
	 * Prefers the local name and falls back to the qualified name, which is what a parser that is
	 * not namespace-aware leaves filled.
	 */
	private static String getName(final Attributes attributes, final int i) {
		final String ln = attributes.getLocalName(i);
		return StringUtils.isEmpty(ln) ? attributes.getQName(i) : ln;
	}

	/*
	 * For tracking the document
	 */
	public XmlElement getDocument() {
		return this.startElement;
	}

	/**
	 * Open elements, innermost on top; empty before the root starts and again after it ends.
	 */
	private final ArrayStack handlerStack = new ArrayStack();

	public XmlHandler(final StartHandler startHandler) {
		this.startHandler = startHandler;
	}

	/**
	 * Only valid while an element is open, since it peeks at the stack top.
	 */
	public XmlElement getCurrentHandler() {
		return (XmlElement)this.handlerStack.peek();
	}

	private XmlElement popHandler() {
		return (XmlElement)this.handlerStack.pop();
	}

	private void pushHandler(final XmlElement h) {
		this.handlerStack.push(h);
	}

	/**
	 * Collects the text of the current element, because a parser may deliver one run of text over
	 * several characters calls; null means nothing is pending.
	 */
	private StringBuilder textBuf = null;

	@Override
	public final void characters(final char[] ch, final int start, final int length) {
		if (this.handlerStack.isEmpty()) {
			return; // we have nothing to do - this is text outside the actual xml tags.
		}
		// Zero-length calls create no buffer, so endText sees null and adds nothing.
		if (length > 0) {
			if (this.textBuf == null) {
				this.textBuf = new StringBuilder();
			}
			this.textBuf.append(ch, start, length);
		}
	}

	/**
	 * Flushes buffered text to the top element at each tag boundary, so text and child elements
	 * keep document order; for example, <a>hi<b/>there</a> gives a the nodes text hi, element b,
	 * text there.
	 */
	private void endText() {
		if (this.textBuf != null) {
			// Trimming drops indentation: whitespace-only runs between tags are discarded, and
			// leading and trailing spaces of real text are lost.
			final String text = this.textBuf.toString().trim();
			this.textBuf = null;
			if (StringUtils.isNotEmpty(text)) {
				getCurrentHandler().addText(text);
			}
		}
	}

	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
		throws SAXException {
		// Element names follow the same rule as attribute names: local name, else qualified name.
		final String elementName = StringUtils.isEmpty(localName) ? qName : localName;
		XmlElement h = null;
		if (this.handlerStack.isEmpty()) {
			// this is the root
			this.startElement = this.startHandler.createStartElement(elementName);
			h = this.startElement;
			handleAttributes(h, attributes);
		} else {
			// Pending text belongs to the parent and must be added before the child is created,
			// since creating the child appends it to the parent's node list.
			endText();
			h = createElement(getCurrentHandler(), elementName, attributes);
		}
		// Pushed last, after its attributes were validated, so the text and tags that follow go to
		// this element.
		pushHandler(h);
	}

	private static final Object[] NOARGS = new Object[]{};

	/**
	 * Tries the three creation routes in order and stops at the first that yields an element; each
	 * route applies and checks the attributes once. Reflection failures are wrapped in
	 * CSAXException so they leave through the SAX signature.
	 */
	private XmlElement createElement(final XmlElement current, final String name, final Attributes attributes) throws SAXException {
		XmlElement result = null;
		try {
			result = tryAddMethod(current, name, attributes);
			if (result == null) {
				// Only reached when no matching add method could construct the child.
				result = tryCreateMethod(current, name);
				if (result != null) {
					handleAttributes(result, attributes);
				}
			}
			if (result == null) {
				// Keeps unrecognised elements; the default returns an XmlUnknownElement already
				// attached to current.
				result = current.handleUnknownElement(name);
				handleAttributes(result, attributes);
			}
		} catch (final IllegalArgumentException e) {
			throw new CSAXException(e);
		} catch (final IllegalAccessException e) {
			throw new CSAXException(e);
		} catch (final InvocationTargetException e) {
			throw new CSAXException(e);
		}
		return result;
	}

	private static final String CREATE_METHOD_NAME = "create";

	/**
	 * Cache key for a pair of class and element name; the class is compared by identity.
	 */
	private static class MClassElementReference {
		private final Class<?> clazz; // the class and the element type definition implies the creator function
		private final String elementName;

		public MClassElementReference(final Class<?> clazz, final String elementName) {
			this.clazz = clazz;
			this.elementName = elementName;
		}

		@Override
		public boolean equals(final Object o) {
			if (o == this) {
				return true;
			} else if (o instanceof MClassElementReference) {
				return this.clazz == ((MClassElementReference)o).clazz && this.elementName.equals(((MClassElementReference)o).elementName);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// The identity hash of the class matches the == test in equals, so equal keys hash
			// alike.
			return System.identityHashCode(this.clazz) + this.elementName.hashCode();
		}
	}

	/**
	 * Shared by every handler and possibly by several parsing threads, hence the synchronized
	 * wrapper; only successful lookups are stored, so a name with no create method is searched
	 * again each time.
	 */
	private static final Map<MClassElementReference, Method> createMethodMap = Collections.synchronizedMap(new HashMap<MClassElementReference, Method>());

	/**
	 * Returns a public no-argument instance method whose return type is an XmlElement, trying
	 * three names in turn. For name foo it tries createFoo, with the first letter upper-cased by
	 * MStringUtil.cachedToDanishUpperCase, then createfoo, then any public method whose name
	 * equals createfoo ignoring case.
	 */
	private static Method findCreateMethod(final Class<?> clazz, final String name) {
		final MClassElementReference key = new MClassElementReference(clazz, name);
		Method result = createMethodMap.get(key);
		if (result != null) {
			return result;
		}
		try {
			final String danishCreateMethodName = "create" + MStringUtil.cachedToDanishUpperCase(name.substring(0, 1)) + name.substring(1);
			result = clazz.getMethod(danishCreateMethodName, (Class[])null);
			// If the method exists but is static or returns a non-element, the search ends with
			// null rather than trying the later names.
			if (Modifier.isStatic(result.getModifiers()) || !XmlElement.class.isAssignableFrom(result.getReturnType())) {
				return null;
			} else {
				createMethodMap.put(key, result);
				return result;
			}
		} catch (final SecurityException e) {
			return null;
		} catch (final NoSuchMethodException e) {
			// The second try uses the element name exactly as given.
			final String defaultCreateMethodName = "create" + name;
			try {
				result = clazz.getMethod(defaultCreateMethodName, (Class[])null);
				if (Modifier.isStatic(result.getModifiers()) || !XmlElement.class.isAssignableFrom(result.getReturnType())) {
					return null;
				} else {
					createMethodMap.put(key, result);
					return result;
				}
			} catch (final SecurityException e1) {
				return null;
			} catch (final NoSuchMethodException e1) {
				// Case insensitive search. There is no getMethod with case insensitive search.
				final Method[] methods = clazz.getMethods();
				// getMethods lists public methods, inherited ones included; the first match in its
				// order is taken, and that order is not specified.
				for (int i = 0; i < methods.length; i++) {
					final Method aMethod = methods[i];
					if (!Modifier.isStatic(aMethod.getModifiers()) &&
						aMethod.getParameterTypes().length == 0 &&
						XmlElement.class.isAssignableFrom(aMethod.getReturnType()) &&
						aMethod.getName().equalsIgnoreCase(defaultCreateMethodName)) {
						createMethodMap.put(key, aMethod);
						return aMethod;
					}
				}
				return null;
			}
		}
	}

	/**
	 * Look for a createXXX method in 'current', where XXX is the element name without colons<br>
	 * If there is one - use it
	 *
	 * @param current
	 * @param name
	 * @return the created element, or null if no create method was found
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private static XmlElement tryCreateMethod(final XmlElement current, final String name) throws IllegalArgumentException, IllegalAccessException,
		InvocationTargetException {
		// Colons are removed, so ns:item looks for createNsitem. The method is made accessible
		// because a public method on a non-public class cannot otherwise be invoked by reflection.
		final String className = StringUtils.replace(name, ":", "");
		final Method method = findCreateMethod(current.getClass(), className);
		if (method != null) {
			method.setAccessible(true);
			return (XmlElement)method.invoke(current, NOARGS);
		}
		return null;
	}

	/*
	 * 	Creating sub handler along with adding it to parent.
	 */
	private XmlElement tryAddMethod(final XmlElement current, final String name, final Attributes attributes) throws IllegalArgumentException, IllegalAccessException,
		InvocationTargetException, SAXException {
		// Colons are stripped here too, but the add name is matched case-sensitively with no
		// upper-casing: element item needs a method named additem, and element Item needs addItem.
		final String className = StringUtils.replace(name, ":", "");
		final String operName = "add" + className;
		final Method[] methods = current.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			final Method method = methods[i];
			// A qualifying method is public, non-static, named exactly operName and takes a single
			// XmlElement subtype, which is the class to instantiate.
			if (
				!Modifier.isStatic(method.getModifiers()) &&
					method.getName().equals(operName) &&
					method.getParameterTypes().length == 1 &&

					XmlElement.class.isAssignableFrom(method.getParameterTypes()[0])) {
				final Class c = method.getParameterTypes()[0]; // constructor argument
				try {
					// The subtype must declare an (XmlElement, String) constructor; if it lacks
					// one or cannot be instantiated, this candidate is skipped and the loop tries
					// the next method.
					final Constructor constructor = c.getDeclaredConstructor(XmlElement.class, String.class);
					constructor.setAccessible(true);
					// Constructing with current as parent already appends the child to current's
					// nodes, so the add method is called afterwards with a child that is already
					// attached.
					final XmlElement handler = (XmlElement)constructor.newInstance(current, name);
					// Attributes are set and checked before the add method sees the child; a
					// missing mandatory attribute aborts here.
					handleAttributes(handler, attributes);
					method.setAccessible(true);
					method.invoke(current, handler);
					return handler;
				} catch (final NoSuchMethodException e) {
					continue;
				} catch (final InstantiationException e) {
					continue;
				}
			}
		}
		return null;
	}

	/**
	 * Sets every attribute, then calls endAttributes, which fails on an unset mandatory attribute
	 * and otherwise runs validateAttributes; names with no known attribute become
	 * XmlUnknownAttribute values.
	 */
	private void handleAttributes(final XmlElement handler, final Attributes attributes) throws SAXException {
		final int atts = attributes.getLength();
		for (int i = 0; i < atts; i++) {
			final String name = getName(attributes, i);
			handleAttribute(handler, name, attributes.getValue(i));
		}
		handler.endAttributes();
	}

	private void handleAttribute(final XmlElement handler, final String name, final String value) throws SAXException {
		handler.setAttribute(name, value);
	}

	/**
	 * Text is flushed before popping because it belongs to the closing element; endElements then
	 * validates after all its children have ended.
	 */
	@Override
	public final void endElement(
		final String uri,
		final String localName,
		final String qName) {
		endText();
		final XmlElement h = popHandler();
		h.endElements();
	}
}
