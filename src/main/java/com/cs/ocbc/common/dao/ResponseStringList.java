/*
 * Holds text values in order for serialized transfer. size and get read the held list, which
 * starts empty until setStringList replaces it.
 */
package com.cs.ocbc.common.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of text values.
 */
public class ResponseStringList implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<String> stringList = new ArrayList<String>();

	public void setStringList(ArrayList<String> stringList) {
		this.stringList = stringList;
	}

	public int size() {
		return stringList.size();
	}

	public String get(int index) {
		return stringList.get(index);
	}
}
