/*
 * Checks the rich-iterable helpers and two collection utilities against small fixed inputs.
 * Filtering, mapping, flattening and concatenation are compared through their bracketed toString
 * form. The LRU map and integer ranges are probed with worked cases, including both ends of the
 * int range.
 */
package com.zalralix.util.collections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;

class McRichIterableTest {

	@Test
	void filterMapFlatMapAndConcat() {
		final MiRichIterable<String> words = McRichIterable.wrap(Arrays.asList("ab", "", "cde"));
		// The empty string is filtered out first, so charAt never sees a zero-length word. Each
		// remaining word yields its first and last character: "ab" gives a and b, and "cde" gives
		// c and e.
		final MiRichIterable<Character> letters = words.filter(McPredicates.<String>equal("").not())
				.flatMap(s -> Arrays.asList(s.charAt(0), s.charAt(s.length() - 1)));
		assertEquals("[ a, b, c, e ]", letters.toString());
		// words still holds the empty string, so the lengths are 2, 0 and 3. The empty iterable
		// adds nothing, and the wrapped 9 comes last.
		assertEquals("[ 2, 0, 3, 9 ]", McRichIterable.concatMany(words.map(String::length), McRichIterable.<Integer>empty(), McRichIterable.wrap(9)).toString());
		assertTrue(words.exists(McPredicates.equal("cde")));
		// forall fails because "" is not in the list.
		assertFalse(words.forall(McPredicates.in(Arrays.asList("ab", "cde"))));
		// The expected value is the key of the first word, "ab".
		assertEquals(McOpt.opt(McKey.key("ab")), words.map(McFunctions.createKeyString()).toPtr());
		// A list holding one empty list flattens to nothing.
		assertTrue(McRichIterable.wrap(Arrays.asList(Arrays.<String>asList())).flatMap(McFunctions.<Iterable<String>>identityFunction()).isEmpty());
	}

	@Test
	void lruMapEvictsLeastRecentlyUsedAndRangesRunBothWays() {
		// With capacity 2, reading "a" before the third put marks it as recently used. "b" is then
		// the one evicted, and the keys read a then c.
		final McLruHashMap<String, Integer> lru = new McLruHashMap<>(true, 2);
		lru.put("a", 1);
		lru.put("b", 2);
		lru.get("a");
		lru.put("c", 3);
		assertEquals("[a, c]", lru.keySet().toString());
		// The range includes both ends and counts down when the start exceeds the end, so 3 to 0
		// gives four values.
		assertArrayEquals(new int[] { 3, 2, 1, 0 }, McRangeCollections.range(3, 0));
		assertArrayEquals(new int[] { -1, 0, 1 }, McRangeCollections.range(-1, 1));
		// Integer.MAX_VALUE is included as the end point without the count wrapping around.
		assertArrayEquals(new int[] { Integer.MAX_VALUE - 1, Integer.MAX_VALUE }, McRangeCollections.range(Integer.MAX_VALUE - 1, Integer.MAX_VALUE));
	}
}
