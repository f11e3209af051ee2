package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseAuthenticateUser;

/**
 * What logs a user in and out of a session.
 */
public interface AuthenticationManager {
	/**
	 * Asks for a login; mode true is a relogin after the session expired.
	 */
	public void showLogin(boolean mode);

	/**
	 * The user id, or INVALID_USER_ID when the login failed.
	 */
	public int doLogin(String uname, String upass);

	public void doLoggedIn(ResponseAuthenticateUser rau);

	public void stopThreads(boolean mode);
}
