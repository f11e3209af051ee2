package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseDepartmentAccount;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the bill tree. Type 0 is a plain (no type) node, 1 the root, 2 a department and 3 an
 * account whose user object is a ResponseDepartmentAccount.
 */
public class BillTreeNode extends DefaultMutableTreeNode {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_ROOT = 1;
	public static final int TYPE_DEPARTMENT = 2;
	public static final int TYPE_ACCOUNT = 3;

	private int nodeType;
	private boolean childLoaded = false;

	public BillTreeNode(Object userObject, int nodeType) {
		super(userObject);
		this.nodeType = nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public boolean isNoType() {
		return nodeType == TYPE_NONE;
	}

	/**
	 * True for a node of the root type, not for any node without a parent.
	 */
	public boolean isRoot() {
		return nodeType == TYPE_ROOT;
	}

	public boolean isDepartment() {
		return nodeType == TYPE_DEPARTMENT;
	}

	public boolean isAccount() {
		return nodeType == TYPE_ACCOUNT;
	}

	public boolean isChildLoaded() {
		return childLoaded;
	}

	public void setChildLoaded(boolean childLoaded) {
		this.childLoaded = childLoaded;
	}

	/**
	 * The account number for an account node, otherwise the user object's text (the department
	 * name for a department).
	 */
	public String getName() {
		if (isAccount()) {
			return ((ResponseDepartmentAccount) getUserObject()).getAccountNumber();
		}
		return getUserObject().toString();
	}

	/**
	 * Only accounts are leaves, so a department whose accounts are not loaded yet can still be
	 * expanded.
	 */
	public boolean isLeaf() {
		return isAccount();
	}

	/**
	 * The tree shows the node's name.
	 */
	public String toString() {
		return getName();
	}
}
