package com.cs.ocbc.common.dao;

import java.io.Serializable;

/**
 * The server's answer to a request. The response object is one of the Response* classes.
 */
public class OCBCDesktopResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object responseObject;

	public Object getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}
}
