/*
 * Backs a Swing list with an ArrayList that keeps items in insertion order, and hands the size and
 * each element to whatever list component reads it.
 */
package com.cs.ocbc.client.desktop.gui.util;

import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

public class CSListModel implements ListModel {
	private ArrayList alData;

	public CSListModel() {
		alData = new ArrayList();
	}

	public void addElement(Object val) {
		alData.add(val);
	}

	public void addElement(String val) {
		alData.add(val);
	}

	/**
	 * Removes only the first element equal to key; if none matches, the list is left unchanged.
	 */
	public void removeElement(String key) {
		alData.remove(key);
	}

	public void removeAll() {
		alData.clear();
	}

	public int getSize() {
		return alData.size();
	}

	public Object getElementAt(int index) {
		// An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the ArrayList.
		return alData.get(index);
	}

	public void addListDataListener(ListDataListener l) {
		
	}

	public void removeListDataListener(ListDataListener l) {
		
	}
}
