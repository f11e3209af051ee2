package com.cs.taskmanager;

import javax.swing.SwingUtilities;

/**
 * Runs a TaskThread's doInBackground on the thread that runs this Runnable
 * (new Thread(taskManager).start()). The caller's callbacks and everything done to the monitor are
 * posted to the Swing event queue in the order they happen, so a modal monitor never blocks the
 * worker, and a monitor is never shown after it was ended.
 */
public class TaskManager implements Runnable {
	private TaskCaller taskCaller;
	private TaskThread taskThread;
	private TaskMonitor taskMonitor;
	private Object userObject;
	private volatile boolean taskCanceled = false;
	// Set by endMonitor on the worker, read on the event thread before the monitor is started.
	private volatile boolean monitorEnded = false;
	private boolean taskDone = false;
	
	public TaskManager(TaskCaller taskCaller, TaskThread taskThread, TaskMonitor taskMonitor) {
		this.taskCaller = taskCaller;
		this.taskThread = taskThread;
		this.taskMonitor = taskMonitor;
		taskThread.setTaskManager(this);
		taskMonitor.setTaskManager(this);
	}
	
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskCaller.taskStarted(TaskManager.this, taskThread, taskMonitor);
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A caller may have shown the monitor in taskStarted already, and a monitor ended
				// before it got here stays hidden.
				if (!monitorEnded && !taskMonitor.isVisible()) {
					taskMonitor.startMonitor();
				}
			}
		});
		
		try {
			taskThread.doInBackground();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			taskDone();
		}
	}
	
	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}
	
	public Object getUserObject() {
		return userObject;
	}
	
	public void updateMonitor(final Object type, final Object val) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskMonitor.updateMonitor(type, val);
			}
		});
	}
	
	/**
	 * Called from another thread, it waits until the event thread has ended the monitor, so the
	 * monitor is gone before the caller goes on (for instance to hide the monitor's owner).
	 */
	public void endMonitor() {
		monitorEnded = true;
		Runnable end = new Runnable() {
			public void run() {
				taskMonitor.endMonitor();
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(end);
			return;
		}
		try {
			SwingUtilities.invokeAndWait(end);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tells the caller the task is done. A task may do this itself before it returns; the caller
	 * is told only once.
	 */
	public void taskDone() {
		if (taskDone) return;
		taskDone = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskCaller.taskDone(TaskManager.this, taskThread, taskMonitor);
			}
		});
	}
	
	/**
	 * Marks the task cancelled, which the task polls with isTaskCanceled, and tells the caller.
	 */
	public void cancelTask() {
		taskCanceled = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskCaller.taskCanceled(TaskManager.this, taskThread, taskMonitor);
			}
		});
	}
	
	public boolean isTaskCanceled() {
		return taskCanceled;
	}
}
