/*
 * Exposes a node's id; MiTreeNode extends this, and McTreeNode implements it.
 */
package com.zalralix.util.tree;

public interface MiTreeNodeId<I> {
	I getId();

}
