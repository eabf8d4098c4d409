/*
 * Builds a tree of XmlElement objects from XML with a SAX parser, creating the root by reflection
 * through the element class's (XmlElement, String) constructor, which may be non-public. A missing
 * constructor fails when the builder is made, whereas a wrong root name fails during parsing. Each
 * build uses a fresh XmlHandler with the shared start handler and returns that handler's document.
 * SAX errors are rethrown as XmlException.
 */
package com.zalralix.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SAXBuilder {
	private final SAXParser saxParser;

	private final XmlHandler.StartHandler startHandler;

	public SAXBuilder(final Class<?> elementClass, final String rootElementName) throws XmlException {
		startHandler = makeStartHandler(elementClass, rootElementName);
		// A new factory per builder, so these feature settings apply only to this parser.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// Do not resolve external entities.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			throw new XmlException(e);
		} catch (SAXException e) {
			throw new XmlException(e);
		}
	}

	static XmlHandler.StartHandler makeStartHandler(final Class<?> elementClass, final String rootElementName) throws XmlException {
		try {
			// The constructor is looked up once and captured by the returned handler, so every
			// root creation reuses it.
			final Constructor<?> constructor = elementClass.getDeclaredConstructor(new Class[] { XmlElement.class, String.class });
			constructor.setAccessible(true);
			return new XmlHandler.StartHandler() {
				public XmlElement createStartElement(String name) throws XmlException {
					// A null rootElementName accepts any root; otherwise the name must match
					// exactly, and a null name is shown as empty in the message.
					if((rootElementName != null) && !rootElementName.equals(name)) {
						throw new XmlException("Unexpected root element <" + StringUtils.defaultString(name) + ">; expected <" + rootElementName + ">");
					}
					try {
						// The root is created with a null parent.
						return (XmlElement)constructor.newInstance(new Object[] { null, name });
					} catch (SecurityException e) {
						throw new XmlException(e);
					} catch (IllegalArgumentException e) {
						throw new XmlException(e);
					} catch (InstantiationException e) {
						throw new XmlException(e);
					} catch (IllegalAccessException e) {
						throw new XmlException(e);
					} catch (InvocationTargetException e) {
						throw new XmlException(e);
					}
				}
			};
		} catch (SecurityException e) {
			throw new XmlException(e);
		} catch (NoSuchMethodException e) {
			throw new XmlException(e);
		}
	}

	public XmlElement build(final InputStream in) throws XmlException, IOException {
		XmlHandler handler = new XmlHandler(startHandler);
		try {
			saxParser.parse(in, handler);
		} catch (SAXException e) {
			throw new XmlException(e);
		}
		return handler.getDocument();
	}

	public XmlElement build(final InputSource input) throws XmlException, IOException {
		XmlHandler handler = new XmlHandler(startHandler);
		try {
			saxParser.parse(input, handler);
		} catch (SAXException e) {
			throw new XmlException(e);
		}
		return handler.getDocument();
	}

	/**
	 * The stream opened here is closed even when parsing throws; streams passed to the other
	 * overloads are not closed by this class.
	 */
	public XmlElement build(File file) throws XmlException, IOException {
		InputStream in = new FileInputStream(file);
		try {
			return build(in);
		} finally {
			in.close();
		}
	}

}
