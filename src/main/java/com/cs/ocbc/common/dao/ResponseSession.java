package com.cs.ocbc.common.dao;

/**
 * The server's answer when the user's session is no longer valid; the return code tells why.
 */
public class ResponseSession extends ResponseReturn {
	private static final long serialVersionUID = 1L;
}
