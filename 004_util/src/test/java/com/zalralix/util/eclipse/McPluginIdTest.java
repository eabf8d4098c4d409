/*
 * Checks plugin ids. Defined ids compare by value and match other text ignoring case. Null and the
 * empty string both give the single undefined id. That id stays the same instance after a round
 * trip through Java serialization, while a defined id only comes back equal.
 */
package com.zalralix.util.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

import com.zalralix.util.McKey;

class McPluginIdTest {

	@Test
	void idsCompareByValueAndMatchIgnoringCase() {
		final MiPluginId id = McPluginId.create("com.zalralix.util");
		assertTrue(id.isDefined());
		assertEquals("com.zalralix.util", id.asString());
		assertTrue(id.isLike("COM.Zalralix.Util"));
		// Compares an id built from a key with one built from a plain string.
		assertTrue(id.equalsTS(McPluginId.create(McKey.key("com.zalralix.util"))));
		assertNotEquals(id, McPluginId.create("com.zalralix.other"));
	}

	@Test
	void nullAndEmptyGiveTheOneUndefinedIdAlsoAfterSerialization() throws Exception {
		// assertSame, not assertEquals: empty input must return the shared undefined instance.
		assertSame(McPluginId.undefined(), McPluginId.create(""));
		assertFalse(McPluginId.create((String) null).isDefined());
		assertTrue(McPluginId.undefined().isLike(""));

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(McPluginId.undefined());
			out.writeObject(McPluginId.create("a.b"));
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			// The undefined id must deserialize to the very same instance; the defined id on the
			// next read only needs to be equal.
			assertSame(McPluginId.undefined(), in.readObject());
			assertEquals(McPluginId.create("a.b"), in.readObject());
		}
	}
}
