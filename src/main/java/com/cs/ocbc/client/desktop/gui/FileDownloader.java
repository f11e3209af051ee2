/*
 * The dialog is built once in the constructor and is driven by string-keyed calls to
 * updateMonitor, which set the file count, the total progress bar, the error log and the cancel
 * button. startMonitor records the start time and starts a one-second timer. The timer and each
 * ALL_PROGRESS_ADD call recompute the elapsed and estimated times from the progress bar's value
 * and maximum. endMonitor stops the timer and disposes the dialog. startMonitor must run before
 * the progress updates, because the time labels measure from startTime.
 */
package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.taskmanager.TaskMonitor;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.Timer;

/**
 * Progress dialog for bill ("BILL") and report ("REPORT") downloads, the monitor of their tasks.
 * Cancel cancels the task, which the downloader checks between files; Retry has no action here.
 */
public class FileDownloader extends TaskMonitor {
	/**
	 * Start time in epoch milliseconds; it stays 0 until startMonitor runs.
	 */
	private long startTime;
	// Refreshes the two time labels every second while the download runs.
	private Timer timer = new Timer(1000, new ActionListener() {
		// A Swing Timer fires on the event dispatch thread, so the labels are updated there.
		public void actionPerformed(ActionEvent evt) {
			updateTimeLabels();
		}
	});
	
	public FileDownloader(Frame parent, boolean modal, String type) {
		super(parent, modal);
		initComponents();
		// Only the exact string "BILL" gives the bill title; any other value, null included, gives
		// the report title.
		setTitle("BILL".equals(type) ? "Bill Download" : "Report Download");
	}
	
	private void initComponents() {
		jlFilesSelected = new JLabel();
		jlFilesSelectedVal = new JLabel();
		jlTimeElapsed = new JLabel();
		jlTimeElapsedVal = new JLabel();
		jlEstimatedTimeLeft = new JLabel();
		jlEstimatedTimeLeftVal = new JLabel();
		jpbTotalProgress = new JProgressBar();
		jlTotalProgress = new JLabel();
		jbRetryErrorFiles = new JButton();
		jlLog = new JLabel();
		jspLog = new JScrollPane();
		jepLog = new JEditorPane();
		jbCancel = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);

		jlFilesSelected.setText("Files Selected: ");

		// Placeholder values give these labels their width when pack() sizes the dialog; the real
		// values replace them later.
		jlFilesSelectedVal.setText("99999");

		jlTimeElapsed.setText("Time Elapsed: ");

		jlTimeElapsedVal.setText("99:99:99");

		jlEstimatedTimeLeft.setText("Estimated Time Left: ");

		jlEstimatedTimeLeftVal.setText("99:99:99");

		jlTotalProgress.setText("Total Progress: ");

		jbRetryErrorFiles.setText("Retry Error Files");
		// Disabled, and it has no listener.
		jbRetryErrorFiles.setEnabled(false);

		jlLog.setText("Log: ");

		jspLog.setViewportView(jepLog);

		jbCancel.setText("Cancel Download");
		jbCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Only the task is asked to cancel here; the dialog itself stays open.
				getTaskManager().cancelTask();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(14, 14, 14)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jlFilesSelected)
					.addComponent(jlTimeElapsed))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jlTimeElapsedVal)
						.addGap(46, 46, 46)
						.addComponent(jlEstimatedTimeLeft)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jlEstimatedTimeLeftVal))
					.addComponent(jlFilesSelectedVal))
				.addGap(37, 37, 37))
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addComponent(jlTotalProgress)
						.addGap(247, 247, 247))
					.addComponent(jpbTotalProgress, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE))
				.addContainerGap())
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jbCancel, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 101, Short.MAX_VALUE)
				.addComponent(jbRetryErrorFiles)
				.addContainerGap())
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jlLog)
				.addContainerGap(336, Short.MAX_VALUE))
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jspLog, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(20, 20, 20)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jlFilesSelected)
					.addComponent(jlFilesSelectedVal))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jlTimeElapsed)
					.addComponent(jlTimeElapsedVal)
					.addComponent(jlEstimatedTimeLeft)
					.addComponent(jlEstimatedTimeLeftVal))
				.addGap(18, 18, 18)
				.addComponent(jlTotalProgress)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jpbTotalProgress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jlLog)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jspLog, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jbRetryErrorFiles)
					.addComponent(jbCancel))
				.addContainerGap())
		);
		
		// Sizes the dialog from the layout's preferred sizes, before startMonitor centres it.
		pack();
	}
	
	/**
	 *	Methods for TaskMonitor
	 */
	public void startMonitor() {
		// The start time is recorded before the first label update, so the elapsed time starts at
		// 00:00:00.
		startTime = System.currentTimeMillis();
		updateTimeLabels();
		// The timer is started and the dialog placed before setVisible, because for a modal dialog
		// setVisible(true) blocks the caller until the dialog is hidden.
		timer.start();
		// Centres the dialog on its owner, or on the screen when the owner is null.
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
	
	public void endMonitor() {
		// The timer is stopped first, so no tick touches the labels after the dialog is disposed.
		timer.stop();
		setVisible(false);
		dispose();
	}
	
	public void updateMonitor(Object obj) {
		
	}
	
	/**
	 * Keys without a widget here (STATUS, CURRENT_PROGRESS, COMPLETED_LABEL, ...) are ignored. The
	 * log is always shown, so ERROR_LOG_VISIBLE_NOW only stops the clock: the dialog stays open on
	 * the log until the user closes it.
	 */
	public void updateMonitor(Object type, Object val) {
		if ("TOTAL_LABEL".equals(type)) {
			// The value must be a String; any other type makes the cast throw ClassCastException.
			jlFilesSelectedVal.setText((String) val);
		}
		else if ("ALL_PROGRESS_MAX".equals(type)) {
			jpbTotalProgress.setMaximum((Integer) val);
		}
		else if ("ALL_PROGRESS_ADD".equals(type)) {
			// Adds to the current value, and JProgressBar clamps the result to its maximum. The
			// estimate is refreshed at once instead of waiting for the next timer tick.
			jpbTotalProgress.setValue(jpbTotalProgress.getValue() + (Integer) val);
			updateTimeLabels();
		}
		else if ("ALL_PROGRESS".equals(type)) {
			// This sets the value absolutely, and the time labels change only on the next timer
			// tick.
			jpbTotalProgress.setValue((Integer) val);
		}
		else if ("ADD_ERROR_BILL".equals(type)) {
			// The value is appended through string concatenation, so a null value appears as
			// "null". Each append rewrites the whole log text.
			jepLog.setText(jepLog.getText() + val + "\n");
		}
		else if ("ADD_ERROR_REPORT".equals(type)) {
			// A report error must carry a ResponseReport, and its name is what gets logged.
			jepLog.setText(jepLog.getText() + ((ResponseReport) val).getReportName() + "\n");
		}
		else if ("CANCEL_DOWNLOAD_BUTTON_ENABLED".equals(type)) {
			jbCancel.setEnabled((Boolean) val);
		}
		else if ("ERROR_LOG_VISIBLE_NOW".equals(type)) {
			timer.stop();
		}
	}
	
	/**
	 * The estimate scales the elapsed time by the share of the overall progress still to go.
	 */
	private void updateTimeLabels() {
		// Elapsed time is measured from startTime, so calling this before startMonitor shows the
		// whole epoch time.
		long elapsed = System.currentTimeMillis() - startTime;
		jlTimeElapsedVal.setText(formatTime(elapsed));
		int done = jpbTotalProgress.getValue();
		if (done > 0) {
			// Example: 30000 ms elapsed, maximum 100, done 25 gives 30000 × 75 / 25 = 90000 ms,
			// shown as 00:01:30. Because the arithmetic is in long, the product does not overflow
			// int, and done > 0 rules out division by zero.
			jlEstimatedTimeLeftVal.setText(formatTime(elapsed * (jpbTotalProgress.getMaximum() - done) / done));
		}
		else {
			// Dashes are shown until some progress exists to base the estimate on.
			jlEstimatedTimeLeftVal.setText("--:--:--");
		}
	}
	
	private String formatTime(long millis) {
		// Partial seconds are dropped. For example, 3725000 ms is 3725 s, shown as 01:02:05. Hours
		// do not wrap, so 100 hours prints as 100.
		long secs = millis / 1000;
		return String.format("%02d:%02d:%02d", secs / 3600, (secs / 60) % 60, secs % 60);
	}
	
	private JButton jbCancel;
	private JButton jbRetryErrorFiles;
	private JEditorPane jepLog;
	private JLabel jlEstimatedTimeLeft;
	private JLabel jlEstimatedTimeLeftVal;
	private JLabel jlFilesSelected;
	private JLabel jlFilesSelectedVal;
	private JLabel jlLog;
	private JLabel jlTimeElapsed;
	private JLabel jlTimeElapsedVal;
	private JLabel jlTotalProgress;
	private JProgressBar jpbTotalProgress;
	private JScrollPane jspLog;
	
}
