package com.cs.ocbc.common.dao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The result of a dynamic report's SQL: the column names, and the values column by column
 * (entry j of the values is column j, holding one text per row).
 */
public class ResponseSQLReport implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<String> columnNames = new ArrayList<String>();
	private ArrayList<ArrayList<String>> columnValues = new ArrayList<ArrayList<String>>();

	public ArrayList<String> getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(ArrayList<String> columnNames) {
		this.columnNames = columnNames;
	}

	public ArrayList<ArrayList<String>> getColumnValues() {
		return columnValues;
	}

	public void setColumnValues(ArrayList<ArrayList<String>> columnValues) {
		this.columnValues = columnValues;
	}
}
