/*
 * Wraps accounts with their departments for serialized transfer. The held list is also handed out
 * by its getter, so size and get always reflect changes made through it.
 */
package com.cs.ocbc.common.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of accounts with their departments.
 */
public class ResponseDepartmentAccountList implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<ResponseDepartmentAccount> departmentAccountList = new ArrayList<ResponseDepartmentAccount>();

	/**
	 * Returns the held list, not a copy. Adding or removing through it changes what size and get
	 * report.
	 */
	public ArrayList<ResponseDepartmentAccount> getDepartmentAccountList() {
		return departmentAccountList;
	}

	public void setDepartmentAccountList(ArrayList<ResponseDepartmentAccount> departmentAccountList) {
		this.departmentAccountList = departmentAccountList;
	}

	public int size() {
		return departmentAccountList.size();
	}

	public ResponseDepartmentAccount get(int index) {
		return departmentAccountList.get(index);
	}
}
