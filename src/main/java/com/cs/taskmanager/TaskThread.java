package com.cs.taskmanager;

/**
 * The work of a task. Its TaskManager runs doInBackground on the manager's own thread.
 */
public abstract class TaskThread {
	private String taskName;
	private TaskManager taskManager;
	
	public TaskThread() {
	}
	
	public TaskThread(String taskName) {
		this.taskName = taskName;
	}
	
	protected abstract Object doInBackground() throws Exception;
	
	public String getTaskName() {
		return taskName;
	}
	
	/**
	 * The manager running this task, set when the TaskManager is built.
	 */
	public TaskManager getTaskManager() {
		return taskManager;
	}
	
	void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}
}
