package com.cs.taskmanager;

/**
 * Told by its TaskManager when the task starts, ends, pauses or is cancelled. TaskManager calls
 * these on the Swing event thread, in the order they happen.
 */
public interface TaskCaller {
	public void taskStarted(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor);
	
	public void taskDone(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor);
	
	public void taskPaused(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor);
	
	public void taskCanceled(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor);
}
