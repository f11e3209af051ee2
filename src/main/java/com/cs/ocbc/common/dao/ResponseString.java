/*
 * Wraps one text value so it can travel as a serializable response; the value is null until set.
 */
package com.cs.ocbc.common.dao;

import java.io.Serializable;

/**
 * A single text value.
 */
public class ResponseString implements Serializable {
	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
