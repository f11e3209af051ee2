/*
 * Receives selection-change events from a JList and reads the event's first and last changed
 * indexes and the list that raised it.
 */
package com.cs.ocbc.client.desktop.gui.util;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JCheckBoxListSelectionListener implements ListSelectionListener {
	public void valueChanged(ListSelectionEvent e) {
		int firstIndex = e.getFirstIndex();
		int lastIndex = e.getLastIndex();
		JList jlSource = (JList) e.getSource();
		for (int i = firstIndex; i < lastIndex; i++) {
		}
	}
}
