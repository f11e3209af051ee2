package com.cs.ocbc.common.dao;

import java.io.Serializable;

/**
 * An account with the department it belongs to, shown by its account number.
 */
public class ResponseDepartmentAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	private String departmentName;
	private String accountNumber;

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String toString() {
		return accountNumber;
	}
}
