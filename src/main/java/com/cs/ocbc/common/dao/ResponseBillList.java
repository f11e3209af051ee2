/*
 * Holds bills in list order for serialized transfer. setBillList stores the given list itself, so
 * later changes to that list show through size and get.
 */
package com.cs.ocbc.common.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of bills.
 */
public class ResponseBillList implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<ResponseBill> billList = new ArrayList<ResponseBill>();

	public void setBillList(ArrayList<ResponseBill> billList) {
		this.billList = billList;
	}

	public int size() {
		return billList.size();
	}

	public ResponseBill get(int index) {
		return billList.get(index);
	}
}
