package com.cs.ocbc.common.util;

import com.cs.ocbc.client.desktop.gui.util.CSListModel;
import com.cs.ocbc.common.dao.ResponseBill;

/**
 * List model over ResponseBill items. Like CSListModel it tells no listeners of changes, so it can
 * be filled from a task thread; the list is refreshed by the code that fills it.
 */
public class ListModelResponseBill extends CSListModel {

	public void addBill(ResponseBill r) {
		addElement(r);
	}

	public ResponseBill getBill(int index) {
		return (ResponseBill) getElementAt(index);
	}

	public int size() {
		return getSize();
	}

	public void clear() {
		removeAll();
	}
}
