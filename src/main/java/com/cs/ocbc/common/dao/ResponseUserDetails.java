/*
 * Carries a user's contact details as serializable text fields with plain getters and setters.
 * Each value is stored exactly as given, with no format check, and stays null until its setter
 * runs.
 */
package com.cs.ocbc.common.dao;

import java.io.Serializable;

/**
 * A user's personal details.
 */
public class ResponseUserDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String actualName;
	private String userEmail;
	private String userPhone;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getActualName() {
		return actualName;
	}

	public void setActualName(String actualName) {
		this.actualName = actualName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
}
