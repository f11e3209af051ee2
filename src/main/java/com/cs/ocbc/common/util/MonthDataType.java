/*
 * Pairs a month's number (1-12) with its name; toString returns the name, so a combo box of these
 * items lists month names.
 */
package com.cs.ocbc.common.util;

/**
 * A month: its number (1-12) and its name.
 */
public class MonthDataType {
	private int number;
	private String name;

	public MonthDataType(int number, String name) {
		this.number = number;
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
