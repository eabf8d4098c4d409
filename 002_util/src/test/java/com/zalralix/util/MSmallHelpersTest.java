/*
 * Smoke-tests small helpers: regular expression matching, declared-field lookup through
 * superclasses, integer power and minimum, reflective calls and construction, and a toString
 * helper facing an object that refers to itself. A second test pins which reflection failures
 * throw and which give null.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.zalralix.util.tostring.MToStringUtil;

class MSmallHelpersTest {

	static class Base {
		/**
		 * The field is private in the superclass, so finding it from Node shows that the lookup
		 * climbs the class hierarchy.
		 */
		private final String secret = "base";
	}

	static class Node extends Base {
		Node next;

		@Override
		public String toString() {
			// Node's toString goes through the helper. For a node whose next is itself, the
			// expected output shows the nested call yields the default class-name@hash form
			// instead of recursing without end.
			return MToStringUtil.toString(this, new MToStringUtil.MToString() {
				@Override
				public String toString() {
					return "Node(" + Node.this.next + ")";
				}
			});
		}
	}

	@Test
	void helpersDoTheirSmallJobs() throws Exception {
		assertArrayEquals(new String[] { "12", "7" }, MRegExpUtil.findAll("[0-9]+", "a12b7"));
		// An optional group that did not match gives null in its slot. A pattern with no match at
		// all gives an empty array, not null.
		assertArrayEquals(new String[] { "key", null }, MRegExpUtil.match("(\\w+)=?(\\d+)?", "key"));
		assertArrayEquals(new String[0], MRegExpUtil.match("(\\w+)", "no match"));

		assertEquals("base", MStaticUtil.findDeclaredField(Node.class, "secret").get(new Node()));
		assertEquals(243, MMathUtil.pow(3, 5));
		// 2 to the power 40 exceeds the int range, so the result is compared with the long 1L <<
		// 40.
		assertEquals(1L << 40, MMathUtil.pow(2, 40));
		assertEquals(-4, MMathUtil.min(7, -4, 0));

		// Calls "a".concat("b") by name, passing the parameter types and the arguments as separate
		// arrays.
		assertEquals("ab", MReflectionUtil.invokeMethodByReflection(String.class, "concat", "a", new Class<?>[] { String.class }, new Object[] { "b" }));
		assertInstanceOf(ArrayList.class, MReflectionUtil.constructObjectByReflection(ArrayList.class, new Class<?>[0], new Object[0]));

		final Node node = new Node();
		node.next = node;
		assertTrue(node.toString().startsWith("Node(" + Node.class.getName() + "@"), node.toString());
	}

	@Test
	void reflectionFailuresReportOrGiveNull() {
		// By default a missing method throws MInternalError. Passing false as the extra last
		// argument makes the same failure return null instead.
		assertThrows(MInternalError.class, () -> MReflectionUtil.invokeMethodByReflection(String.class, "nope", "a", new Class<?>[0], new Object[0]));
		assertNull(MReflectionUtil.invokeMethodByReflection(String.class, "nope", "a", new Class<?>[0], new Object[0], false));
		assertNull(MReflectionUtil.constructObjectByReflection(Integer.class, new Class<?>[] { String.class }, new Object[] { "x" }));
		// Looking up a field that exists nowhere in the hierarchy throws.
		assertThrows(Exception.class, () -> MStaticUtil.findDeclaredField(Node.class, "nope"));
	}
}
