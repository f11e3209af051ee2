package com.cs.ocbc.common.util;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree model over BillTreeNodes.
 */
public class BillTreeModel extends DefaultTreeModel {

	public BillTreeModel(BillTreeNode root) {
		super(root);
	}

	/**
	 * Returns the first node, in preorder from the root, whose name equals the given name, or
	 * null when there is none.
	 */
	public BillTreeNode findNode(String name) {
		Enumeration<TreeNode> e = ((BillTreeNode) getRoot()).preorderEnumeration();
		while (e.hasMoreElements()) {
			BillTreeNode btn = (BillTreeNode) e.nextElement();
			if (btn.getName().equals(name)) {
				return btn;
			}
		}
		return null;
	}
}
