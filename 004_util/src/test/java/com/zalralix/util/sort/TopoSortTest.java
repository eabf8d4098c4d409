/*
 * Checks that nodes are ordered by their lessThan/greaterThan edges, that a cycle gives none, and
 * that sorting a node whose edge leads outside the collection throws McError.
 */
package com.zalralix.util.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.sort.McTopoSort.McNode;
import com.zalralix.util.sort.McTopoSort.MeSortType;
import com.zalralix.util.typesafe.McTypeSafe;

class TopoSortTest {

	@Test
	void nodesAreOrderedByTheirEdgesAndACycleGivesNone() {
		final McNode<String> a = McTopoSort.createNode("a");
		final McNode<String> b = McTopoSort.createNode("b");
		final McNode<String> c = McTopoSort.createNode("c");
		final McNode<String> d = McTopoSort.createNode("d");
		final McNode<String> z = McTopoSort.createNode("z");
		// z.lessThan(c) puts z before c.
		z.lessThan(c);
		// greaterThan returns c, so the chain puts b before c and c before a.
		c.greaterThan(b).lessThan(a);
		// d has no edges and comes first under UNRELATED_FIRST_ASCENDING; b and z both precede c,
		// with b ahead of z, and a comes last.
		assertEquals(List.of("d", "b", "z", "c", "a"), McTopoSort.sort(McTypeSafe.createCollection(a, b, c, d, z), MeSortType.UNRELATED_FIRST_ASCENDING).get());

		final McNode<String> x = McTopoSort.createNode("x");
		final McNode<String> y = McTopoSort.createNode("y");
		x.to(y);
		y.to(x);
		// x and y each require the other, so no order exists and the result is none.
		assertTrue(McTopoSort.sort(McTypeSafe.createCollection(x, y)).isNone());
		// a still has an edge to c, which this collection lacks, and the sort throws McError.
		assertThrows(McError.class, () -> McTopoSort.sort(McTypeSafe.createCollection(a)));
	}
}
