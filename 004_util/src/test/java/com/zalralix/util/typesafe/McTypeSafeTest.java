/*
 * Checks the chaining list operations, optional lookup and reversal, building a map from key and
 * value lists, and a multimap that drops a key once its last value is removed.
 */
package com.zalralix.util.typesafe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.zalralix.util.McOpt;
import com.zalralix.util.collections.McPredicates;

class McTypeSafeTest {

	@Test
	void typeSafeListsMapsAndCollectors() {
		final MiList<String> list = McTypeSafe.createArrayList("b", "a", "c");
		// Trace: [b,a,c] append dd gives [b,a,c,dd], retainIf keeps [b,a,dd], prepend gives
		// [z,b,a,dd], and the lengths are [1,1,1,2].
		assertEquals("[1, 1, 1, 2]", list.append("dd").retainIf(McPredicates.in(McTypeSafe.hashSet("a", "b", "dd"))).prepend("z").map(String::length).toString());
		// The list now has four elements, so index 4 is out of range and gives none instead of an
		// exception.
		assertEquals(McOpt.none(), list.getOpt(4));
		// The reverse of [z,b,a,dd] shows that append, retainIf and prepend changed the list
		// itself.
		assertEquals(McTypeSafe.createArrayList("dd", "a", "b", "z"), list.reverse());

		// Three keys but only two values: "c" has no value and is dropped, leaving a→1 and b→2.
		final MiMap<String, Integer> map = McTypeSafe.hashMap(McTypeSafe.arrayList("a", "b", "c"), McTypeSafe.arrayList(1, 2));
		assertEquals(2, map.size());
		assertEquals(Integer.valueOf(2), map.getTS("b"));
	}

	@Test
	void multiMapKeepsValuesPerKeyAndDropsEmptyKeys() {
		final MiMultiMap<String, Integer> multi = McTypeSafe.createMultiMap();
		multi.put("a", 1);
		multi.put("a", 2);
		multi.put("b", 3);
		assertEquals("[1, 2]", multi.get("a").get().toString());
		// Removing a key-value pair returns the removed value as an optional.
		assertEquals(McOpt.opt(3), multi.remove("b", 3));
		assertTrue(multi.get("b").isNone());
		// Counts keys, not values: only "a" remains.
		assertEquals(1, multi.size());
	}
}
