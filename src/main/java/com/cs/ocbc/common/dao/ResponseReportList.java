/*
 * Holds reports in list order for serialized transfer. getReport(i) reads entry i, and
 * setReportList keeps the given list itself, so later changes to it show here.
 */
package com.cs.ocbc.common.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of reports.
 */
public class ResponseReportList implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<ResponseReport> reportList = new ArrayList<ResponseReport>();

	public void setReportList(ArrayList<ResponseReport> reportList) {
		this.reportList = reportList;
	}

	public int size() {
		return reportList.size();
	}

	public ResponseReport getReport(int index) {
		return reportList.get(index);
	}
}
