package com.zalralix.util.tree;

import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Interface for a tree node implementation with methods for accessing related nodes (parent node and child nodes).
 * Trees can be built from such nodes if they have no cycles and every node except one (called the root node) has a parent.
 * <br>
 * The type parameter N is the type of the nodes. This way recursive functions are type safe.
 *
 * @param C type parameter for the content of the node.
 * @param I type of id
 * @param N type of node
 */
public interface MiTreeNode<N extends MiTreeNode<N, I, C>, I, C> extends MiTreeNodeId<I>, Iterable<N>, Serializable {

	/**
	 * Standard get method to get the content from the node.
	 * It is the same as the element types in the typesafe collections used in this package.
	 */
	C getContent();

	/**
	 * Standard get method to get the list of child nodes which is not immutable.
	 */
	MiList<N> getChildNodes();

	/**
	 * Add the childNode of this node.
	 */
	void addChildNode(N childNode);

	/**
	 * Set the parentNode of this node.
	 */
	void setParentNode(N parentNode);

	/**
	 * The number of child nodes.
	 */
	int getChildNodeCount();
	/**
	 * Standard get method to get the parent node (which is an Opt for safety reasons). It is empty if the node is a root node.
	 */
	MiOpt<N> getParentNode();

	/**
	 * Standard get method to get the root node of the tree that this nodes is part of..
	 */
	N getRootNode();

	/**
	 * Returns true if this node is a leaf, i.e. has no child nodes.
	 */
	boolean isLeaf();

	/**
	 * Method to find the first node with the given id in a depth first search order.
	 * The search starts at this node and only searches descendants of this node
	 * to the leaves of the tree.
	 *
	 * @param id the id to search for.
	 * @return an Opt with the first node found with the given id, if any.
	 */
	MiOpt<N> findNode(I id);

	/**
	 * Method to return the count of this node and all nodes below it. This method always returns at least 1 since this
	 * node is counted.
	 */
	int getSize();

	/**
	 * Return a list of nodes, containing this node and all its descandants to the leaves.
	 * The list returned is the combined in order lists of all its child nodes, so this method runs in time O(size).
	 */
	MiList<N> getInOrderList();

	/**
	 * Returns an iterator that iterates over the nodes in this tree in the depth first expore order from this node.
	 * The child nodes are visited in the order they appear in {@link MiTreeNode#getChildNodes()}.
	 *
	 * @return an iterator for a tree rooted in this node
	 */
	@Override
	Iterator<N> iterator(); // Depth first explore order
}
