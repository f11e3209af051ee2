package com.cs.ocbc.common.dao;

import com.cs.ocbc.common.util.ApplicationConstants;

import java.io.Serializable;

/**
 * A bill of an account, shown by its invoice number and account. The flags are the client's:
 * checked in the list, file types to download, and listed as failed.
 */
public class ResponseBill implements Serializable {
	private static final long serialVersionUID = 1L;

	private String accountNumber;
	private String billSequence;
	private String invoiceNumber;

	private boolean selected = false;
	private boolean downloadPDF = false;
	private boolean downloadExcel = false;
	private boolean errorListed = false;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getBillSequence() {
		return billSequence;
	}

	public void setBillSequence(String billSequence) {
		this.billSequence = billSequence;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDownloadPDF() {
		return downloadPDF;
	}

	public void setDownloadPDF(boolean downloadPDF) {
		this.downloadPDF = downloadPDF;
	}

	public boolean isDownloadExcel() {
		return downloadExcel;
	}

	public void setDownloadExcel(boolean downloadExcel) {
		this.downloadExcel = downloadExcel;
	}

	public void setErrorListed(boolean errorListed) {
		this.errorListed = errorListed;
	}

	/**
	 * The folder for this bill's files under base: one folder per account, e.g. base/50010001.
	 */
	public String getFilePath(String base) {
		return base + ApplicationConstants.getStringValue("FILE_SEPERATOR") + accountNumber;
	}

	public String toString() {
		return invoiceNumber + " - " + accountNumber;
	}
}
