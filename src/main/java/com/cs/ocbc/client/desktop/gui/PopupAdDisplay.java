/*
 * Modal dialog that renders an HTML string inside a read-only scrolling editor pane.
 */
package com.cs.ocbc.client.desktop.gui;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Dialog that displays popup ad content as HTML.
 */
public class PopupAdDisplay extends JDialog {
	/**
	 * Constructor for PopupAdDisplay
	 */
	public PopupAdDisplay(Frame parent, boolean modal, String content) {
		super(parent, modal);
		initComponents();
		// The text is set after the HTML kit is installed, so the content is parsed as HTML.
		jepAdPane.setText(content);
	}
	
	private void initComponents() {
		jspAdPane = new JScrollPane();
		jepAdPane = new JEditorPane();
		
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// This makes the dialog modal whatever modal argument was passed, so setVisible(true)
		// blocks the caller until the dialog closes.
		setModal(true);
		
		jepAdPane.setEditable(false);
		jepAdPane.setEditorKit(new HTMLEditorKit());
		jspAdPane.setViewportView(jepAdPane);
		
		getContentPane().add(jspAdPane, java.awt.BorderLayout.CENTER);
		
		pack();
	}
	
	private JEditorPane jepAdPane;
	private JScrollPane jspAdPane;
}
