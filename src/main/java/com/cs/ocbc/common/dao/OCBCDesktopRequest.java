package com.cs.ocbc.common.dao;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A request to the desktop server: a request type number and named string parameters.
 */
public class OCBCDesktopRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private HashMap<String, String> params = new HashMap<String, String>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A name added again replaces its earlier value.
	 */
	public void addParam(String name, String value) {
		params.put(name, value);
	}

	/**
	 * The value added under name, or null when there is none.
	 */
	public String getParam(String name) {
		return params.get(name);
	}

	/**
	 * Drops every parameter; the type stays.
	 */
	public void clearParam() {
		params.clear();
	}
}
