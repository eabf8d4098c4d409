/*
 * Checks that pairs and triples print their components, compare equal by components however they
 * are built, and that a list of pairs transposes into a pair of sequences.
 */
package com.zalralix.util.tuples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class McTupleTest {

	@Test
	void tuplesCompareByComponentsAndPrintThem() {
		final MiPair<String, Integer> pair = McPair.create("a", 1);
		assertEquals("McPair[ a, 1 ]", pair.toString());
		assertEquals(McPair.pair("a", 1), pair);
		// Builds a triple from a pair plus a third value; a null component prints as "null".
		assertEquals("McTriple[ a, 1, null ]", McTriple.create(pair, null).toString());
		assertEquals(McTriple.create("a", 1, 2.0), McTriple.create(pair, 2.0));
		// 2.0 is a Double and 2 an Integer, so the triples differ.
		assertNotEquals(McTriple.create("a", 1, 2.0), McTriple.create("a", 1, 2));
		// Turns a list of pairs into one pair holding all first values and all second values.
		final MiPair<Iterable<String>, Iterable<Integer>> transposed = McPair.transpose(Arrays.asList(pair, McPair.create("b", 2)));
		assertEquals("[a, b]", transposed.getFirst().toString());
		// getData returns the second component, here the numbers.
		assertEquals("[1, 2]", transposed.getData().toString());
	}
}
