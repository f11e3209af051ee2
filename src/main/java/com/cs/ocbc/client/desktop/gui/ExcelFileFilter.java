/*
 * A Swing file chooser calls accept for each entry it lists and shows getDescription as the
 * filter's name.
 */
package com.cs.ocbc.client.desktop.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and Excel (.xls) files.
 */
public class ExcelFileFilter extends FileFilter {

	public boolean accept(File f) {
		// Folders pass so the user can open them. The name test ignores case: A.XLS passes, a.xlsx
		// does not.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls");
	}

	public String getDescription() {
		return "Excel Files (*.xls)";
	}
}
