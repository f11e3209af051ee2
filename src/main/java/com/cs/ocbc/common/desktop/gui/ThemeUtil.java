package com.cs.ocbc.common.desktop.gui;

import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

/**
 * Themes are the look and feels installed in this Java runtime. A theme's name is the look and
 * feel's name; a null name or class stands for the default theme, the system look and feel.
 */
public class ThemeUtil {

	public static String[] getThemeNames() {
		LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
		String[] names = new String[lafs.length];
		for (int i = 0; i < lafs.length; i++) {
			names[i] = lafs[i].getName();
		}
		return names;
	}

	/**
	 * Returns the look-and-feel class of the named theme, the default theme's class for null, or
	 * null for an unknown name.
	 */
	public static String getThemeClass(String name) {
		if (name == null) {
			return UIManager.getSystemLookAndFeelClassName();
		}
		LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < lafs.length; i++) {
			if (lafs[i].getName().equals(name)) {
				return lafs[i].getClassName();
			}
		}
		return null;
	}

	/**
	 * Returns the name of the theme with the given look-and-feel class, the default theme's name
	 * for null, or null for a class that is not installed.
	 */
	public static String getThemeName(String className) {
		if (className == null) {
			className = UIManager.getSystemLookAndFeelClassName();
		}
		LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < lafs.length; i++) {
			if (lafs[i].getClassName().equals(className)) {
				return lafs[i].getName();
			}
		}
		return null;
	}
}
