/*
 * Carries a customer's reference and name. Only the reference has a getter, so the name is read
 * only through toString.
 */
package com.cs.ocbc.common.dao;

import java.io.Serializable;

/**
 * A customer of the user, shown as "reference - name".
 */
public class ResponseCustomer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String customerReference;
	private String customerName;

	public String getCustomerReference() {
		return customerReference;
	}

	public void setCustomerReference(String customerReference) {
		this.customerReference = customerReference;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Unset fields print as "null", e.g. "C01 - null" before setCustomerName runs.
	 */
	public String toString() {
		return customerReference + " - " + customerName;
	}
}
