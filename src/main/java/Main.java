/*
 * Starts the desktop client behind a splash screen and then opens the login. main sets the Windows
 * look and feel, stores the command-line arguments and builds a TaskManager on a new thread, with
 * this Main as both caller and task and a SplashScreen as monitor. doInBackground creates the
 * MainApp and registers it with SessionManager. It then loads the global constants and, if that
 * throws, closes the splash, shows an error and exits. On success it stops the session timer, sets
 * the application path, closes the splash and shows the login.
 */
import com.cs.ocbc.client.desktop.gui.MainApp;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.SessionManager;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskMonitor;
import com.cs.taskmanager.TaskThread;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Main extends TaskThread implements TaskCaller {
	/**
	 * Shared between the static main and the instance method doInBackground. It starts as an empty
	 * array rather than null, so the length check works even if main never assigned it.
	 */
	private static String[] _arguments = new String[0];
	
	public static void main(String[] args) {
		try {
			// Any failure, such as the class not being present on the running JVM, is only
			// printed, and the default look and feel stays in use.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		_arguments = args;
		(new Main()).doStart();
	}
	
	private void doStart() {
		// The splash is modal and has no owner, and it serves as the monitor of the startup task.
		SplashScreen ss = new SplashScreen(null, true);
		TaskManager tm = new TaskManager(this, this, ss);
		
		new Thread(tm).start();
	}
	
	/**
	 * Methods for TaskCaller
	 */
	public void taskStarted(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
		
	}
	
	/**
	 * The null check lets the task finish without a monitor; for the splash, endMonitor hides and
	 * disposes it.
	 */
	public void taskDone(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
		if (taskMonitor != null) taskMonitor.endMonitor();
	}
	
	public void taskPaused(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
		
	}
	
	public void taskCanceled(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
		
	}
	
	protected Object doInBackground() throws Exception {
		MainApp theMainApp = new MainApp();
		
		SessionManager.setAuthenticationManager(theMainApp);
		try {
			//set global application constants
			if (_arguments.length > 0) {
				// The first argument overrides the jar name before the constants are loaded; the
				// same value is passed to initAppPath further down.
				ApplicationConstants.JAR_FILE_NAME = _arguments[0];
			}
			ApplicationConstants.populateConstants();
		}
		catch(Exception e) {
			e.printStackTrace();
			// The splash is closed before the error dialog so that the modal dialog is the only
			// window left on screen.
			getTaskManager().endMonitor();
			
			String message = "Error[9999]: Unable to start application" + "\n\n" + 
					"Possible Reasons:" + "\n" + 
					"1. You might be behind firewall." + "\n" + 
					"2. Your internet connection might not be working." + "\n" + 
					"3. Our server(s) might be down for maintenance.";
			
			JOptionPane.showMessageDialog(null, message, "OCBC", JOptionPane.ERROR_MESSAGE);
			// Exits with status 1. The return after it is there only because the compiler cannot
			// see that exit does not return.
			System.exit(1);
			
			return null;
		}
		
		//stop Session timer
		theMainApp.stopSessionTimer();
		theMainApp.setAppPath(ApplicationUtil.initAppPath(new Dummy().getClass(), ApplicationConstants.JAR_FILE_NAME));
		// The splash is ended before the login is shown, so both windows are never visible
		// together.
		getTaskManager().endMonitor();
		theMainApp.showLogin(false);
		
		return null;
	}
}
