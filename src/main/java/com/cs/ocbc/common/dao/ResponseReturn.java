package com.cs.ocbc.common.dao;

import java.io.Serializable;

/**
 * A return code from the server. "0" is success; DatabaseConstants.getReturnCodeDescription gives
 * the text of a code.
 */
public class ResponseReturn implements Serializable {
	private static final long serialVersionUID = 1L;

	private String returnCode;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
}
