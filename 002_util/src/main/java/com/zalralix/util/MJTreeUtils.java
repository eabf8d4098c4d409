/*
 * Walks every node reachable from a tree model's root in post-order, handing each node's TreePath
 * to a callback supplied by the caller. The public overloads only unwrap a JTree or model and
 * build the root path, while the private one recurses into every child before calling back for the
 * parent, so the root is reported last.
 */
package com.zalralix.util;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

//======================================================================================================================
// Class: MJTreeUtils
//======================================================================================================================
public class MJTreeUtils {
	//--------------------------------------------------------------------------------------------------------------
	public interface MJDoToPath {
		void doToPath(final TreePath treePath);
	}

	//--------------------------------------------------------------------------------------------------------------
	private static void doToPath(final TreeModel treeModel, final TreePath treePath, final MJDoToPath doToPath) {
		// Null children are skipped together with their subtrees. For a root R with child A, which
		// has child A1, and child B, the order is R/A/A1, R/A, R/B, R.
		if (treeModel != null && treePath != null && treePath.getPathCount() > 0 && doToPath != null) {
			// The child count is read once for each node, before the recursion into its children.
			int childCount = treeModel.getChildCount(treePath.getLastPathComponent());
			for (int i = 0; i < childCount; i++) {
				Object childNode = treeModel.getChild(treePath.getLastPathComponent(), i);
				if (childNode != null) {
					doToPath(treeModel, treePath.pathByAddingChild(childNode), doToPath);
				}
			}
			doToPath.doToPath(treePath);
		}
	}

	//--------------------------------------------------------------------------------------------------------------
	public static void doToPath(final TreeModel treeModel, final MJDoToPath doToPath) {
		if (treeModel != null && treeModel.getRoot() != null) {
			doToPath(treeModel, new TreePath(treeModel.getRoot()), doToPath);
		}
	}

	//--------------------------------------------------------------------------------------------------------------
	public static void doToPath(final JTree tree, final MJDoToPath doToPath) {
		if (tree != null) {
			doToPath(tree.getModel(), doToPath);
		}
	}
} // end of MJTreeUtils
