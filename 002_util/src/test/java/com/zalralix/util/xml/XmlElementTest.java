/*
 * Tests the typed XML tree. It covers parsing into element subclasses whose fields declare typed
 * attributes, keeping unknown attributes and elements, and printing indented XML that parses back
 * equal. It also covers copying, deletion markers, error reporting for bad attributes, equality of
 * unset attributes, and an encoding-configuration parser. <item> children come back as Item
 * objects, while <extra>, for which Root offers no creator, comes back as an unknown element.
 */
package com.zalralix.util.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class XmlElementTest {

	static final class Root extends XmlElement {
		/**
		 * Each attribute field registers with this element under its XML name. The third argument
		 * is true only for name, which matches the missing-mandatory failure later.
		 */
		final XmlStringAttribute name = new XmlStringAttribute(this, "name", true);
		final XmlIntegerAttribute count = new XmlIntegerAttribute(this, "count", false);
		final XmlDoubleAttribute ratio = new XmlDoubleAttribute(this, "ratio", false);
		final XmlBooleanAttribute on = new XmlBooleanAttribute(this, "on", false);
		final XmlIntegerListAttribute ids = new XmlIntegerListAttribute(this, "ids", false);
		final XmlStringListAttribute tags = new XmlStringListAttribute(this, "tags", false);

		Root(final XmlElement parent, final String elementName) {
			super(parent, elementName);
		}

		/**
		 * Builds an Item named "item" with this root as its parent. <item> children parse into
		 * objects of this type.
		 */
		public Item createItem() {
			return new Item(this, "item");
		}
	}

	static final class Item extends XmlElement {
		final XmlStringAttribute name = new XmlStringAttribute(this, "name", true);

		Item(final XmlElement parent, final String elementName) {
			super(parent, elementName);
		}
	}

	/**
	 * &amp; tests unescaping. colour is not declared on Root, and extra with its inner element is
	 * not known at all.
	 */
	private static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<root name=\"Blåbær &amp; co\" count=\"3\" ratio=\"0.5\" on=\"true\" ids=\"1,2,3\" tags=\"a,b\" colour=\"red\">\n"
		+ "  <item name=\"first\">some text</item>\n"
		+ "  <extra x=\"1\"><inner/></extra>\n"
		+ "</root>\n";

	private static Root parse(final String xml) throws Exception {
		// The builder is given the root class and the expected root element name. A document with
		// another root name fails.
		return (Root)new SAXBuilder(Root.class, "root").build(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static String print(final XmlElement element) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		element.print(out);
		// The printed bytes are decoded as UTF-8, matching the encoding the declaration names.
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void parsesTypedAttributesAndKeepsUnknownOnes() throws Exception {
		final Root root = parse(DOC);
		assertEquals("Blåbær & co", root.name.getValue());
		assertEquals(3, root.count.getValue());
		assertEquals(0.5, root.ratio.getValue());
		assertTrue(root.on.getValue());
		assertArrayEquals(new int[] { 1, 2, 3 }, root.ids.toArray());
		assertEquals(Arrays.asList("a", "b"), root.tags.getValues());
		// The undeclared attribute is kept as an XmlUnknownAttribute with its raw string value.
		assertInstanceOf(XmlUnknownAttribute.class, root.getAttribute("colour"));
		assertEquals("red", root.getAttribute("colour").getValueAsString());

		// The count is 2, so the whitespace between elements is not kept as text nodes.
		assertEquals(2, root.getNodeCount());
		final Item item = assertInstanceOf(Item.class, root.getNode(0));
		assertEquals("first", item.name.getValue());
		assertEquals("some text", ((XmlTextNode)item.getNode(0)).getText());
		final XmlUnknownElement extra = assertInstanceOf(XmlUnknownElement.class, root.getNode(1));
		assertEquals("1", extra.getAttribute("x").getValueAsString());
		assertEquals("inner", ((XmlElement)extra.getNode(0)).getElementName());
	}

	@Test
	void printsIndentedXmlThatParsesBackEqual() throws Exception {
		final Root root = parse(DOC);
		final String printed = print(root);
		assertTrue(printed.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"), printed);
		// Printing indents one space per level, as item at depth one and inner at depth two show,
		// and escapes & again.
		assertTrue(printed.contains("\n <item name=\"first\">some text</item>\n"), printed);
		assertTrue(printed.contains("\n  <inner/>\n"), printed);
		assertTrue(printed.contains("Blåbær &amp; co"), printed);
		// Reparsing the printed text gives a tree equal to the original, and copy gives one as
		// well.
		assertEquals(root, parse(printed));
		assertEquals(root, root.copy());

		// an element marked for deletion stays in the tree but is neither printed nor copied
		new XmlElementMarkedForDeletion(root, "gone");
		assertTrue(!print(root).contains("gone"));
		// The copy leaves out the marked element while the original still holds it, so they
		// differ. The reparsed print matches the copy.
		assertNotEquals(root, root.copy());
		assertEquals(parse(print(root)), root.copy());
	}

	@Test
	void missingMandatoryOrMalformedAttributeFailsTheParse() {
		// The parse throws XmlException, and getException gives the specific cause.
		final XmlException missing = assertThrows(XmlException.class, () -> parse("<root count=\"1\"/>"));
		assertInstanceOf(XmlMissingMandatoryAttributeException.class, missing.getException());
		assertEquals("Missing mandatory attribute 'name' for element <root>", missing.getException().getMessage());

		// "1,b" is not a list of integers, so the integer-list attribute reports a malformed
		// value.
		final XmlException malformed = assertThrows(XmlException.class, () -> parse("<root name=\"n\" ids=\"1,b\"/>"));
		assertInstanceOf(XmlMalformedAttributeException.class, malformed.getException());

		assertThrows(XmlException.class, () -> parse("<other name=\"n\"/>"));
	}

	@Test
	void unsetAttributeDiffersFromItsFirstLiteral() throws Exception {
		// the boolean compares ordinals, and an unset one keeps ordinal 0, the ordinal of "false"
		assertNotEquals(parse("<root name=\"n\"/>"), parse("<root name=\"n\" on=\"false\"/>"));
		// Equality is checked in both directions, and the two trees are unequal either way.
		assertNotEquals(parse("<root name=\"n\" on=\"false\"/>"), parse("<root name=\"n\"/>"));
		// The order of attributes in the source text does not affect equality.
		assertEquals(parse("<root name=\"n\" on=\"false\"/>"), parse("<root on=\"false\" name=\"n\"/>"));
	}

	@Test
	void parsesEncodingConfiguration() throws Exception {
		// Builds a 256-entry comma list 255, 254, ..., 0, so entry i holds 255 - i.
		final StringBuilder table = new StringBuilder("255");
		for (int i = 1; i < 256; i++) {
			table.append(',').append(255 - i);
		}
		final String xml = "<xenc:encoding encodingjava=\"Cp1252\" encodingserver=\"ISO-8859-1\" cctable=\"" + table + "\"/>";
		final MCEncodingXML encoding = MEncodingXMLParserFactory.parseEncoding(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals("Cp1252", encoding.getEncodingJava());
		assertEquals("ISO-8859-1", encoding.getEncodingServer());
		assertNull(encoding.getFont());
		// parseCCTable turns the string into ints, so entry 0 is 255 and entry 255 is 0.
		final int[] cc = encoding.parseCCTable();
		assertEquals(255, cc[0]);
		assertEquals(0, cc[255]);
	}
}
