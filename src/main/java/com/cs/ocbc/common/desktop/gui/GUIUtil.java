package com.cs.ocbc.common.desktop.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class GUIUtil {

	/**
	 * Places the window in the middle of the screen at its current size.
	 */
	public static void centerToScreen(Window w) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		w.setLocation((screen.width - w.getWidth()) / 2, (screen.height - w.getHeight()) / 2);
	}

	/**
	 * Sizes the window to width by height, but no larger than the screen.
	 */
	public static void setDimensionsAccordingToScreen(Window w, int width, int height) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		w.setSize(Math.min(width, screen.width), Math.min(height, screen.height));
	}
}
