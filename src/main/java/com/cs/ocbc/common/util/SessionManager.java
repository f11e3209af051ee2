package com.cs.ocbc.common.util;

/**
 * Holds the application's authentication manager, the main window that logs the user in.
 */
public class SessionManager {
	private static AuthenticationManager authenticationManager;

	public static void setAuthenticationManager(AuthenticationManager am) {
		authenticationManager = am;
	}
}
