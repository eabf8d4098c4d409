/*
 * Builds a three-level tree and checks lookup by id, root lookup from a leaf, size, parent-first
 * visiting order, and that a node which already has a parent can't be attached again.
 */
package com.zalralix.util.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalralix.util.errorhandling.McError;

class TreeTest {

	/**
	 * Type arguments are the node type itself, the id type and the content type, matching the
	 * constructor's id, content and parent.
	 */
	private static final class Node extends McTreeNode<Node, Integer, String> {
		private static final long serialVersionUID = 1L;

		Node(final int id, final String content, final Node parent) {
			super(id, content, parent);
		}
	}

	@Test
	void nodesAreFoundAndVisitedParentsFirst() {
		final Node root = new Node(1, "root", null);
		final Node left = new Node(2, "left", root);
		final Node right = new Node(3, "right", root);
		// Made without a parent; the next line attaches it under left.
		final Node leaf = new Node(4, "leaf", null);
		left.addChildNode(leaf);
		final McTree<Node, Integer, String> tree = new McTree<>(root);

		assertSame(leaf, tree.findNode(4).get());
		// Reached by walking up from leaf through left to root.
		assertSame(root, leaf.getRootNode());
		assertFalse(tree.existsNode(5));
		// Counts every node: root, left, right and leaf.
		assertEquals(4, tree.size());
		final List<String> visited = new ArrayList<>();
		tree.forEach(n -> visited.add(n.getContent()));
		// Depth-first, parent before children: left's whole subtree, including leaf, comes before
		// right.
		assertEquals(List.of("root", "left", "leaf", "right"), visited);
		// leaf already belongs to left, so attaching it under right throws McError.
		assertThrows(McError.class, () -> right.addChildNode(leaf));
	}
}
