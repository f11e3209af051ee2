package com.cs.ocbc.common.dao;

import java.io.Serializable;

/**
 * A file's content, Base64 encoded: a bill's PDF or DAT, or a report's CSV.
 */
public class ResponseFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pdfContent;
	private String datContent;
	private String csvContent;

	public String getPdfContent() {
		return pdfContent;
	}

	public void setPdfContent(String pdfContent) {
		this.pdfContent = pdfContent;
	}

	public String getDatContent() {
		return datContent;
	}

	public void setDatContent(String datContent) {
		this.datContent = datContent;
	}

	public String getCsvContent() {
		return csvContent;
	}

	public void setCsvContent(String csvContent) {
		this.csvContent = csvContent;
	}
}
