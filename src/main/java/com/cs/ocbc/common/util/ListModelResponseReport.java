package com.cs.ocbc.common.util;

import com.cs.ocbc.client.desktop.gui.util.CSListModel;
import com.cs.ocbc.common.dao.ResponseReport;

/**
 * List model over ResponseReport items. Like CSListModel it tells no listeners of changes, so it can
 * be filled from a task thread; the list is refreshed by the code that fills it.
 */
public class ListModelResponseReport extends CSListModel {

	public void addReport(ResponseReport r) {
		addElement(r);
	}

	public ResponseReport getReport(int index) {
		return (ResponseReport) getElementAt(index);
	}

	public int size() {
		return getSize();
	}

	public void clear() {
		removeAll();
	}
}
