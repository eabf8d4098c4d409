/*
 * Parses XML with a SAX parser into a tree of XmlElement objects whose root is created
 * reflectively from a class the caller supplies. The constructor prepares a root-creating start
 * handler and a parser with external general and parameter entities turned off. Each build call
 * wraps that handler in a new XmlHandler, runs the shared parser over the input and returns the
 * handler's document. Configuration, parse and reflection failures are rethrown as XmlException.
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

	public SAXBuilder(Class<?> xmlElementClass, final String expectedRootTag) throws XmlException {
		this.startHandler = makeStartHandler(xmlElementClass, expectedRootTag);
		final SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			// Do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			this.saxParser = spf.newSAXParser();
		} catch(ParserConfigurationException e) {
			throw new XmlException(e);
		} catch(SAXException e) {
			throw new XmlException(e);
		}
	}

	/**
	 * Looks up the (XmlElement parent, String name) constructor once, so a class without it fails
	 * when the builder is made rather than during a parse.
	 */
	static XmlHandler.StartHandler makeStartHandler(Class<?> xmlElementClass, final String expectedRootTag) throws XmlException {
		final Constructor<?> constructor;
		try {
			constructor = xmlElementClass.getDeclaredConstructor(XmlElement.class, String.class);
			constructor.setAccessible(true);
		} catch(SecurityException e) {
			throw new XmlException(e);
		} catch(NoSuchMethodException e) {
			throw new XmlException(e);
		}
		return new XmlHandler.StartHandler() {
			@Override
			public XmlElement createStartElement(String name) throws XmlException {
				// A null expectedRootTag accepts any root; with "config" expected, a <data> root
				// throws before anything is created.
				if(expectedRootTag != null && !expectedRootTag.equals(name)) {
					throw new XmlException("Unexpected root element <"
							+ StringUtils.defaultString(name) + ">; "
							+ "expected <" + expectedRootTag + ">");
				}
				// Exceptions thrown by the element constructor arrive wrapped in
				// InvocationTargetException and become XmlException.
				try {
					// The root element has no parent
					return (XmlElement) constructor.newInstance(null, name);
				} catch(SecurityException e) {
					throw new XmlException(e);
				} catch(IllegalArgumentException e) {
					throw new XmlException(e);
				} catch(InstantiationException e) {
					throw new XmlException(e);
				} catch(IllegalAccessException e) {
					throw new XmlException(e);
				} catch(InvocationTargetException e) {
					throw new XmlException(e);
				}
			}
		};
	}

	public XmlElement build(final InputStream inputStream) throws XmlException, IOException {
		// A fresh handler per call keeps one parse's document from carrying into the next.
		final XmlHandler xmlHandler = new XmlHandler(startHandler);
		try {
			saxParser.parse(inputStream, xmlHandler);
			return xmlHandler.getDocument();
		} catch(SAXException e) {
			throw new XmlException(e);
		}
	}

	public XmlElement build(final InputSource source) throws XmlException, IOException {
		final XmlHandler xmlHandler = new XmlHandler(startHandler);
		try {
			saxParser.parse(source, xmlHandler);
			return xmlHandler.getDocument();
		} catch(SAXException e) {
			throw new XmlException(e);
		}
	}

	public XmlElement build(final File file) throws XmlException, IOException {
		// The stream is opened here and closed in the finally block, even when parsing throws.
		final InputStream inputStream = new FileInputStream(file);
		try {
			return this.build(inputStream);
		} finally {
			inputStream.close();
		}
	}

}
