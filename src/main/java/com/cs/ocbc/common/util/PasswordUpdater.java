package com.cs.ocbc.common.util;

import com.cs.ocbc.client.desktop.gui.MainApp;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.taskmanager.TaskManager;

/**
 * What changes the user's password for PasswordDialog.
 */
public interface PasswordUpdater {
	/**
	 * Changes the password; true when it was changed.
	 */
	public boolean updatePassword(String oldpass, String newpass);

	public void updatePassword(TaskManager tm, String oldpass, String newpass);

	public ProgressMonitor getProgressMonitor();

	public MainApp getMainApp();
}
