/*
 * Builds a four-step build graph and prints the sorted order, where a.to(b) makes a come before b,
 * and then shows that a two-node cycle yields an empty result instead of an order.
 */
package com.zalralix.util.sort;

import com.zalralix.util.sort.McTopoSort.McNode;
import com.zalralix.util.typesafe.McTypeSafe;

/**
 * The README's example: orders the steps of a small build so that each comes after what it needs.
 */
public final class McTopoSortExample {

	public static void main(final String[] args) {
		final McNode<String> compile = McTopoSort.createNode("compile");
		final McNode<String> resources = McTopoSort.createNode("resources");
		final McNode<String> test = McTopoSort.createNode("test");
		final McNode<String> pack = McTopoSort.createNode("package");
		compile.to(test);
		resources.to(test);
		test.to(pack);
		// The steps are passed in reverse order, so the printed order comes from the edges; get
		// unwraps the sort's optional result.
		System.out.println(McTopoSort.sort(McTypeSafe.createArrayList(pack, test, resources, compile)).get());

		final McNode<String> chicken = McTopoSort.createNode("chicken");
		final McNode<String> egg = McTopoSort.createNode("egg");
		chicken.to(egg);
		egg.to(chicken);
		// The optional is printed as it is, which shows the empty result that a cycle gives.
		System.out.println("a cycle gives: " + McTopoSort.sort(McTypeSafe.createArrayList(chicken, egg)));
	}
}
