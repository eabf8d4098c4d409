/*
 * Checks key equality, namespace helpers, key trees and ordering. Keys compare without regard to
 * case and treat the "zalralix" namespace as if it were absent. Key trees join their parts into
 * one key, natural ordering compares digit runs by value, and an anonymous delegation acts like
 * the key it wraps.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class McKeyTest {

	@Test
	void keysIgnoreCaseAndDefaultNamespaceAndBuildTrees() {
		final MiKey key = McKey.key("Zalralix:Invoice");
		// "Zalralix:Invoice" equals plain "invoice", and its hash code matches "INVOICE", so both
		// the default namespace and case are ignored, consistently enough for hash maps.
		assertTrue(key.equalsTS(McKey.key("invoice")));
		assertEquals(McKey.key("INVOICE").hashCode(), key.hashCode());
		assertTrue(key.isLike("zalralix:INVOICE"));
		// A namespace is added only to a key that has none; "view:foo" keeps its own.
		assertEquals("table:invoice", McNamespace.setUndefinedNamespace(McKey.key("table"), McKey.key("invoice")).asString());
		assertEquals("view:foo", McNamespace.setUndefinedNamespace(McKey.key("table"), McKey.key("view:foo")).asString());
		// Stripping removes every namespace segment, not just the first, so "view:sub:foo" becomes
		// "foo".
		assertEquals("foo", McNamespace.stripNamespace(McKey.key("view:sub:foo")).asString());

		// The inner tree holds "Order", and the outer tree appends "line#1" with a hyphen between
		// them.
		final McKeyTree tree = McKeyTree.create(McKeyTree.create(McKey.key("Order"), true), McKey.key("line#1"), true);
		assertEquals("Order-line#1", tree.asKey().asString());
		assertTrue(tree.isGenerated());
		assertTrue(tree.isUnique());
	}

	@Test
	void naturalOrderAndNormalizedFilename() {
		final List<MiKey> keys = Arrays.asList(McKey.key("item10"), McKey.key("Item2"), McKey.key("item1"));
		// Digit runs compare as numbers and letters without case, so item2 sorts before item10.
		keys.sort(McKeys.naturalOrderComparator());
		assertEquals("[Key(item1), Key(Item2), Key(item10)]", keys.toString());
		// the decomposed e + combining acute comes out composed
		assertEquals("caf\u00e9.txt", McKey.key("zalralix:Cafe\u0301.txt").asFilename());
	}

	@Test
	void delegationActsAsTheWrappedKey() {
		// Only the two substring overloads are supplied; equality, comparison and prefix checks
		// come from the wrapped "Foo".
		final MiKey wrapped = new McKeyDelegation(McKey.key("Foo")) {
			private static final long serialVersionUID = 1L;

			@Override
			public MiKey substring(final int beginIndex) {
				return McKey.key(asString().substring(beginIndex));
			}

			@Override
			public MiKey substring(final int beginIndex, final int endIndex) {
				return McKey.key(asString().substring(beginIndex, endIndex));
			}
		};
		assertTrue(wrapped.isLike("FOO"));
		assertEquals(0, wrapped.compareTo(McKey.key("foo")));
		assertFalse(wrapped.startsWith("bar"));
	}
}
