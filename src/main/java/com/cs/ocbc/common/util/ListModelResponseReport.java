package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseReport;

import javax.swing.DefaultListModel;

/**
 * List model over ResponseReport items.
 */
public class ListModelResponseReport extends DefaultListModel<ResponseReport> {

	public void addReport(ResponseReport rr) {
		addElement(rr);
	}

	public ResponseReport getReport(int index) {
		return getElementAt(index);
	}
}
