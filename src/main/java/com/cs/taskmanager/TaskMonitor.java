package com.cs.taskmanager;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog showing the progress of a task. Its TaskManager calls these methods on the Swing event
 * thread.
 */
public abstract class TaskMonitor extends JDialog {
	private TaskManager taskManager;
	
	public TaskMonitor(Frame owner, boolean modal) {
		super(owner, modal);
	}
	
	public TaskMonitor(Dialog owner, boolean modal) {
		super(owner, modal);
	}
	
	public abstract void startMonitor();
	
	public abstract void endMonitor();
	
	public abstract void updateMonitor(Object obj);
	
	public abstract void updateMonitor(Object type, Object val);
	
	/**
	 * The manager of the task this monitor shows, set when the TaskManager is built.
	 */
	public TaskManager getTaskManager() {
		return taskManager;
	}
	
	void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}
}
