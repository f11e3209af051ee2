/*
 * Draws each list item as a check box, with the item's toString as its label and the tick taken
 * from the item's own selected flag.
 */
package com.cs.ocbc.client.desktop.gui.util;

import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseReport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JCheckBoxRenderer extends JCheckBox implements ListCellRenderer {
	/**
	 * Row background used while an item is highlighted in the list.
	 */
	private Color cBackground;

	public JCheckBoxRenderer() {
		super();
		cBackground = new Color(197, 231, 246);
		setOpaque(true);
		setFont(new Font("Arial", Font.PLAIN, 11));
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// With a null value the text and tick are left as the previous cell set them, because one
		// component is reused for every row.
		if (value != null) {
			setText(value.toString());
			// Only ResponseBill and ResponseReport carry a tick state; any other type keeps the
			// tick from the last rendered row.
			if (value instanceof ResponseBill){
			ResponseBill rb = (ResponseBill) value;
					setSelected(rb.isSelected());
			} else if (value instanceof ResponseReport){
				ResponseReport rr = (ResponseReport) value;
				setSelected(rr.isSelected());
			}
		}
		setBackground(isSelected ? cBackground : Color.white);
		setForeground(isSelected ? Color.white : Color.black);
		// The same instance is returned for every cell, so the list paints each row with this
		// component's current settings.
		return this;
	}
}
