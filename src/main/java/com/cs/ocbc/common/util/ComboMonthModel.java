package com.cs.ocbc.common.util;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model holding the months January (1) to December (12); January starts selected.
 */
public class ComboMonthModel extends DefaultComboBoxModel<MonthDataType> {
	private static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December"};

	public ComboMonthModel() {
		for (int i = 0; i < MONTH_NAMES.length; i++) {
			addElement(new MonthDataType(i + 1, MONTH_NAMES[i]));
		}
	}

	/**
	 * Returns the name of the month with the given number (1-12).
	 */
	public String getName(int month) {
		return getElementAt(month - 1).getName();
	}
}
