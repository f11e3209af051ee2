package com.cs.ocbc.common.desktop.gui;

import com.cs.taskmanager.TaskMonitor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Small dialog with a status line and a progress bar, used as the monitor of background tasks.
 * It shows PROGRESS_TYPE (true: indeterminate bar), STATUS (the status text) and PROGRESS (the bar
 * value, 0 to 100); other keys are ignored.
 */
public class ProgressMonitor extends TaskMonitor {
	private JPanel jpMain;
	private JLabel jlStatus;
	private JProgressBar jpbProgress;
	
	public ProgressMonitor(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}
	
	public ProgressMonitor(Dialog parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}
	
	private void initComponents() {
		jpMain = new JPanel();
		jlStatus = new JLabel();
		jpbProgress = new JProgressBar(0, 100);
		
		setTitle("Please Wait");
		setResizable(false);
		
		jpMain.setLayout(new BorderLayout(0, 6));
		jpMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		jlStatus.setText(" ");
		jpMain.add(jlStatus, BorderLayout.NORTH);
		
		jpbProgress.setPreferredSize(new Dimension(300, 18));
		jpMain.add(jpbProgress, BorderLayout.CENTER);
		
		getContentPane().add(jpMain, BorderLayout.CENTER);
		
		pack();
	}
	
	/**
	 *	Methods for TaskMonitor
	 */
	public void startMonitor() {
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
	
	public void endMonitor() {
		setVisible(false);
		dispose();
	}
	
	public void updateMonitor(Object obj) {
		
	}
	
	public void updateMonitor(Object type, Object val) {
		if ("PROGRESS_TYPE".equals(type)) {
			jpbProgress.setIndeterminate((Boolean) val);
		}
		else if ("STATUS".equals(type)) {
			jlStatus.setText((String) val);
		}
		else if ("PROGRESS".equals(type)) {
			jpbProgress.setValue((Integer) val);
		}
	}
}
