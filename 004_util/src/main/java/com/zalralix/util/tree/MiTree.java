package com.zalralix.util.tree;

import com.zalralix.util.MiOpt;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Interface for a tree structure where a tree is a non-empty set of nodes (of type N) at least one of which is a root node (of type N).
 * In a valid tree implementation each non-root node has exactly one parent which is itself a node.
 *
 * @param I type of id
 * @param N type parameter that is the type of the tree node, which have to extend the {@link MiTreeNode} interface.
 */
public interface MiTree<N extends MiTreeNode<N, I, C>, I, C> extends Serializable, Iterable<N> {

	/**
	 * Method to find the first node with the given id in a depth first search order.
	 * The search starts at the global root node and only searches descendants of that node,
	 * although it is the same as the root node for trees. In subclasses that are not trees the search may be a true subtree search.
	 *
	 * @param id the id to search for.
	 * @return an Opt with the first node found with the given id, if any
	 */
	MiOpt<N> findNode(I id);

	/**
	 * Test method to detect if there exists a node with a given id in the tree.
	 *
	 * @param id the id to search for.
	 * @return true if a node is found.
	 */
	boolean existsNode(I id);

	/**
	 * Standard get method to get the global root node of the tree.
	 * It is the same as the root node.
	 */
	N getNode();

	/**
	 * Parents come before their children, and children follow getChildNodes order. McTree takes
	 * this order from a list built when the iterator is created.
	 */
	@Override
	Iterator<N> iterator();

	/**
	 * Standard get method to get the number of nodes in the tree.
	 * For trees it is at least 1 since it has a root node by definition.
	 */
	int size();
}
