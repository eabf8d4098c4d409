/*
 * Generic tree node holding an id, content, an optional parent and a mutable child list. A link is
 * made from the child's side: the three-argument constructor and setParentNode append the child to
 * the parent's list. addChildNode routes through the child's setParentNode. Size, pre-order
 * listing and id search recurse over the children.
 */
package com.zalralix.util.tree;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Iterator;

/**
 * Tree node implementation
 */

public class McTreeNode<N extends MiTreeNode<N, I, C>, I, C> implements MiTreeNode<N, I, C> {
	private static final long serialVersionUID = 1L;

	// Default cast
	@SuppressWarnings("unchecked")
	private N getThis() { return (N)this; }

	private final I id;
	private final C content;
	private MiOpt<N> parent;
	private final MiList<N> childNodes = McTypeSafe.createArrayList();

	public McTreeNode(I id, C content, N parent) {
		this.id = id;
		this.content = content;
		this.parent = McOpt.opt(parent);
		if (parent != null)
			parent.getChildNodes().add(getThis());
	}

	public McTreeNode(I id, C content) {
		this.id = id;
		this.content = content;
		this.parent = McOpt.none();
	}

	@Override
	public I getId() { return id; }

	@Override
	public MiList<N> getChildNodes() { return childNodes; }

	@Override
	public void addChildNode(N childNode) {
		// The child records the parent and appends itself, so both sides of the link change in one
		// call.
		childNode.setParentNode(getThis());
	}

	@Override
	public void setParentNode(N parentNode) {
		// Throws if a parent is already set, so this method never links a node under two parents.
		if(parent.isDefined()) {
			throw McError.create("Cannot set parent node: Tree node already has a parent");
		}
		parent = McOpt.opt(parentNode);
		parentNode.getChildNodes().add(getThis());
	}

	@Override
	public int getChildNodeCount() { return childNodes.size(); }

	@Override
	public MiOpt<N> getParentNode() { return parent; }

	@Override
	public N getRootNode() {
		N rootNode = getThis();
		// Climbs parents until none is left; for leaf C under B under A, it returns A.
		for(MiOpt<N> nextParent = rootNode.getParentNode(); nextParent.isDefined(); nextParent = rootNode.getParentNode())
			rootNode = nextParent.get();
		return rootNode;
	}

	@Override
	public C getContent() { return content; }

	@Override
	public boolean isLeaf() { return getChildNodes().isEmpty(); }

	@Override
	public int getSize() {
		// This node counts as 1, so a leaf gives 1 and a root with two leaf children gives 3.
		int res = 1;
		for(final MiTreeNode<N, I, C> node : getChildNodes())
			res += node.getSize();
		return res;
	}

	@Override
	public MiList<N> getInOrderList() {
		final MiList<N> res = McTypeSafe.createArrayList();
		// Each node comes before its children: A with children B (which has child D) and C gives
		// A, B, D, C.
		res.add(getThis());
		for(final N child : getChildNodes())
			res.addAll(child.getInOrderList());
		return res;
	}

	@Override
	public MiOpt<N> findNode(I nodeId) {
		// equals is called on nodeId, so it must be non-null; the first match in pre-order is
		// returned.
		if (nodeId.equals(getId()))
			return McOpt.opt(getThis());
		else {
			for (final MiTreeNode<N, I, C> childNode : getChildNodes())
				{
				final MiOpt<N> temp = childNode.findNode(nodeId);
				if (temp.isDefined())
					return temp;
				}
		}
		return McOpt.none();
	}

	/**
	 * Iterates over a list built at call time, so later changes to the children are not seen.
	 */
	@Override
	public Iterator<N> iterator() { return getInOrderList().iterator(); }

	/** Expensive, for debugging use only */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("{content=").append(content);
		// Children print through their own toString, so the whole subtree is rendered.
		sb.append(", children=").append(childNodes);
		sb.append('}');
		return sb.toString();
	}
}
