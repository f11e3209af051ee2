package com.cs.ocbc.common.dao;

/**
 * The answer to a login. Return code "1007" is a good login; the user name is the login name.
 */
public class ResponseAuthenticateUser extends ResponseReturn {
	private static final long serialVersionUID = 1L;

	private String userType;
	private String userId;
	private String userName;
	private String sessionCode;

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSessionCode() {
		return sessionCode;
	}

	public void setSessionCode(String sessionCode) {
		this.sessionCode = sessionCode;
	}
}
