package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseBill;

import javax.swing.DefaultListModel;

/**
 * List model over ResponseBill items.
 */
public class ListModelResponseBill extends DefaultListModel<ResponseBill> {

	public void addBill(ResponseBill rb) {
		addElement(rb);
	}

	public ResponseBill getBill(int index) {
		return getElementAt(index);
	}
}
