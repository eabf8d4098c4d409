/*
 * Writes SAX events as indented XML text to an output stream through a chain of generationjava
 * writers. Events must come as startDocument, then nested start and end element events, then
 * endDocument, which closes the writers and flushes the stream. XmlElement.print drives it in that
 * order.
 */
package com.zalralix.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes received SAX events as indented XML. Elements without content are
 * written using the NULL_EMPTY_MODE of the EmptyElementXmlWriter.
 */
public class XmlPrinter extends DefaultHandler {

	private final PrintWriter printer;
	private final com.generationjava.io.xml.XmlWriter writer;
	private final String encoding;

	public XmlPrinter(final OutputStream os, final String encoding) throws UnsupportedEncodingException {
		super();
		this.encoding = encoding;
		// The encoding sets both the byte encoding of the stream and the XML declaration; an
		// unknown encoding name fails here. Auto-flush is on.
		this.printer = new PrintWriter(new OutputStreamWriter(os, encoding), true);
		final com.generationjava.io.xml.PrettyPrinterXmlWriter pretty = new com.generationjava.io.xml.PrettyPrinterXmlWriter(new com.generationjava.io.xml.SimpleXmlWriter(this.printer));
		pretty.setIndent(" ");
		// The innermost writer prints, the middle one indents by one space per level, and the
		// outer one handles elements without content.
		this.writer = new com.generationjava.io.xml.EmptyElementXmlWriter(pretty).setEmptyMode(com.generationjava.io.xml.EmptyElementXmlWriter.NULL_EMPTY_MODE);
	}

	@Override
	public void characters(final char[] buffer, final int start, final int length) throws SAXException {
		try {
			this.writer.writeText(new String(buffer, start, length));
		} catch (final IOException e) {
			// I/O errors are wrapped so they can leave through the SAX method signatures.
			throw new CSAXException(e);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		try {
			this.writer.close();
			this.printer.flush();
		} catch (final IOException e) {
			throw new CSAXException(e);
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		try {
			// No name is passed, so the writer's own record of open entities decides which element
			// closes; start and end events must therefore nest.
			this.writer.endEntity();
		} catch (final IOException e) {
			throw new CSAXException(e);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		try {
			this.writer.writeXmlVersion("1.0", this.encoding);
		} catch (final IOException e) {
			throw new CSAXException(e);
		}
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		try {
			// Only qualified names are written, and uri and local names are ignored, so the events
			// from XmlElement.unparse, which leaves those empty, still print correctly.
			this.writer.writeEntity(qName);
			for (int i = 0, len = attributes.getLength(); i < len; i++) {
				this.writer.writeAttribute(attributes.getQName(i), attributes.getValue(i));
			}
		} catch (final IOException e) {
			throw new CSAXException(e);
		}
	}

}
