package com.zalralix.util.tree;

import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.MiList;

import java.util.Iterator;

/**
 * Standard tree structure ADT.
 * See {@link McTreeNode} for a standard tree node implementation.
 * <br>
 * The tree has three type parameters, N, I and C, that are the type of the tree node, the id and the content of the node, respectively.
 *
 * @param N node type
 * @param I id type
 * @param C element content type
 */
public class McTree<N extends MiTreeNode<N, I, C>, I, C> implements MiTree<N, I, C> {
	private static final long serialVersionUID = 1L;

	private final N node;

	public McTree(N root) {
		node = root;
	}

	@Override
	public MiOpt<N> findNode(I id) {
		return getNode().findNode(id);
	}

	@Override
	public N getNode() { return node; }

	// Iterates over a depth first (pre order) list of the nodes taken when the iterator is created
	@Override
	public Iterator<N> iterator() {
		// Works on a list taken when the iterator is created, so nodes added later are not
		// visited. remove always throws.
		return new Iterator<N>() {
			// getInOrderList puts each node before its children, so this is pre-order.
			final MiList<N> list = getNode().getInOrderList();
			final Iterator<N> it = list.iterator();
			@Override
			public boolean hasNext() { return it.hasNext(); }
			@Override
			public N next() { return it.next(); }
			@Override
			public void remove() { throw new UnsupportedOperationException(); }
		};
	}

	@Override
	public int size() {
		// Recounts the whole tree on every call, which takes time proportional to its size.
		return getNode().getSize();
	}

	@Override
	public boolean existsNode(I id) {
		final MiOpt<N> node = findNode(id);
		return node.isDefined();
	}

	/** Expensive, for debugging use only */
	@Override
	public String toString() {
		return new StringBuilder("{root:").append(node).append("}").toString();
	}
}
