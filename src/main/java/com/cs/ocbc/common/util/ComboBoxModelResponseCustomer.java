package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseCustomer;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model over ResponseCustomer items; the first customer added becomes selected.
 */
public class ComboBoxModelResponseCustomer extends DefaultComboBoxModel<ResponseCustomer> {

	public void addCustomer(ResponseCustomer rc) {
		addElement(rc);
	}
}
