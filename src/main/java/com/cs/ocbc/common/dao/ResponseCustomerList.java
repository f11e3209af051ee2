/*
 * Holds customers in list order for serialized transfer. getCustomer(i) reads entry i and throws
 * IndexOutOfBoundsException outside 0 to size()-1.
 */
package com.cs.ocbc.common.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The customers of a user.
 */
public class ResponseCustomerList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so size() is 0 until setCustomerList replaces the list.
	 */
	private ArrayList<ResponseCustomer> customerList = new ArrayList<ResponseCustomer>();

	public void setCustomerList(ArrayList<ResponseCustomer> customerList) {
		this.customerList = customerList;
	}

	public int size() {
		return customerList.size();
	}

	public ResponseCustomer getCustomer(int index) {
		return customerList.get(index);
	}
}
