package com.cs.ocbc.common.dao;

import java.io.Serializable;

/**
 * A report, shown by its name, which is also the name of the file it is saved to. A dynamic
 * report is run on the server by its actual name; a static one is fetched by its id. Selected is
 * the client's check mark in the list.
 */
public class ResponseReport implements Serializable {
	private static final long serialVersionUID = 1L;

	private String reportId;
	private String reportName;
	private String reportActualName;
	private boolean dynamicReport = false;

	private boolean selected = false;

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportActualName() {
		return reportActualName;
	}

	public void setReportActualName(String reportActualName) {
		this.reportActualName = reportActualName;
	}

	public boolean isDynamicReport() {
		return dynamicReport;
	}

	public void setDynamicReport(boolean dynamicReport) {
		this.dynamicReport = dynamicReport;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String toString() {
		return reportName;
	}
}
