/*
 * Undecorated login dialog. The Login button and Enter in either field all lead to doLoginAction.
 * That method checks the inputs and packs user name and password into a list, which becomes the
 * task's user object. It then starts a TaskManager with a LoginThread and a modal ProgressMonitor
 * on a new thread. LoginThread calls the parent's doLogin. On failure it clears the fields; on
 * success it loads settings, hides this form, shows the main window and any popup ad. FLAG_BUSY,
 * set on the event thread and cleared by the worker, keeps a second login from starting while one
 * is running.
 */
package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.desktop.gui.GUIUtil;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskMonitor;
import com.cs.taskmanager.TaskThread;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class LoginForm extends JDialog implements TaskCaller {
	private MainApp theParent = null;
	/**
	 * It is volatile because the worker thread writes it and the event thread reads it.
	 */
	private volatile boolean FLAG_BUSY = false;
	
	public LoginForm(Frame parent, boolean modal, MainApp par) {
		this(parent, modal, par, null);
	}
	
	public LoginForm(Frame parent, boolean modal, MainApp par, String message) {
		super(parent, modal);

		this.theParent = par;
		initComponents();
		// With a null message the error label is hidden; otherwise it shows the given text in red.
		if(message==null){
			jlErrorMessage.setVisible(false);
		} else {
			jlErrorMessage.setVisible(true);
			jlErrorMessage.setText(message);
		}

		//render the title images on the Login Form header
		jlHeader.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_LOGIN_HEADER"));
		// Every match of IMAGEPATH in the header text is replaced with the parent's image path.
		// The argument to replaceAll is a regular expression.
		jlHeader.setText(jlHeader.getText().replaceAll("IMAGEPATH", this.theParent.getImagePath()));
	}
	
	private void initComponents() {
		jLabel4 = new JLabel();
		jLabel3 = new JLabel();
		jpCenter = new JPanel();
		jlErrorMessage = new JLabel();
		jlUserName = new JLabel();
		jlPassword = new JLabel();
		jbExit = new JButton();
		jbLogin = new JButton();
		jtfUserName = new JTextField();
		jpfPassword = new JPasswordField();
		jlHeader = new JLabel();
		jLabel1 = new JLabel();
		jLabel5 = new JLabel();
		jlHeader1 = new JLabel();
		jPanel1 = new JPanel();

		// Together with the undecorated frame, this leaves Exit, a successful login or a cancelled
		// task as the only ways to close the form.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("");
		setResizable(false);
		setUndecorated(true);
		// Every child is placed at fixed pixel bounds; a width or height of -1 uses the
		// component's preferred size.
		getContentPane().setLayout(new AbsoluteLayout());

		jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel4.setIcon(new ImageIcon(getClass().getResource("/images/strip6.gif")));
		getContentPane().add(jLabel4, new AbsoluteConstraints(0, 0, 470, 70));

		jLabel3.setBackground(new Color(255, 255, 255));
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setIcon(new ImageIcon(getClass().getResource("/images/horiz_line_top.gif")));
		jLabel3.setVerticalAlignment(SwingConstants.BOTTOM);
		jLabel3.setOpaque(true);
		jLabel3.setPreferredSize(null);
		getContentPane().add(jLabel3, new AbsoluteConstraints(0, 2, 470, 70));

		jpCenter.setBackground(new Color(255, 255, 255));
		jpCenter.setLayout(new AbsoluteLayout());

		jlErrorMessage.setForeground(new Color(255, 0, 0));
		jlErrorMessage.setText("Relogin");
		jpCenter.add(jlErrorMessage, new AbsoluteConstraints(240, 30, 210, -1));

		jlUserName.setFont(new Font("Tahoma", 1, 11));
		jlUserName.setForeground(new Color(0, 0, 255));
		jlUserName.setText("User Name: ");
		jpCenter.add(jlUserName, new AbsoluteConstraints(240, 60, -1, -1));

		jlPassword.setFont(new Font("Tahoma", 1, 11));
		jlPassword.setForeground(new Color(0, 0, 255));
		jlPassword.setText("Password: ");
		jpCenter.add(jlPassword, new AbsoluteConstraints(250, 90, -1, -1));

		jbExit.setText("Exit");
		jbExit.setOpaque(false);
		jbExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				 jbExitActionPerformed(evt);
			}
		});
		jpCenter.add(jbExit, new AbsoluteConstraints(380, 120, 60, -1));

		jbLogin.setText("Login");
		jbLogin.setOpaque(false);
		jbLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbLoginActionPerformed(evt);
			}
		});
		jpCenter.add(jbLogin, new AbsoluteConstraints(310, 120, 60, -1));

		jtfUserName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jtfUserNameActionPerformed(evt);
			}
		});
		jpCenter.add(jtfUserName, new AbsoluteConstraints(310, 60, 130, -1));

		jpfPassword.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jpfPasswordActionPerformed(evt);
			}
		});
		jpCenter.add(jpfPassword, new AbsoluteConstraints(310, 90, 130, -1));

		jlHeader.setFont(new Font("Book Antiqua", 1, 14));
		jlHeader.setForeground(new Color(90, 90, 90));
		jlHeader.setHorizontalAlignment(SwingConstants.CENTER);
		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/ocbc/client/desktop/util/ApplicationResource");
		// This header text is overwritten in the constructor by the DESKTOP_CLIENT_LOGIN_HEADER
		// constant.
		jlHeader.setText(bundle.getString("com.cs.ocbc.desktop.client.login.header"));
		jpCenter.add(jlHeader, new AbsoluteConstraints(10, 10, 210, 170));

		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setIcon(new ImageIcon(getClass().getResource("/images/horiz_line_top.gif")));
		jpCenter.add(jLabel1, new AbsoluteConstraints(0, 180, 470, 20));

		jLabel5.setBackground(new Color(255, 0, 0));
		jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel5.setIcon(new ImageIcon(getClass().getResource("/images/vert_line.gif")));
		jpCenter.add(jLabel5, new AbsoluteConstraints(220, 10, 10, 170));

		jlHeader1.setFont(new Font("Book Antiqua", 1, 14));
		jlHeader1.setForeground(new Color(90, 90, 90));
		jlHeader1.setHorizontalAlignment(SwingConstants.CENTER);
		jlHeader1.setText(bundle.getString("com.cs.ocbc.desktop.client.login.header"));
		jpCenter.add(jlHeader1, new AbsoluteConstraints(0, 200, 460, 60));

		jPanel1.setBackground(new Color(255, 255, 255));
		jpCenter.add(jPanel1, new AbsoluteConstraints(0, 190, 470, 80));

		// The centre panel starts at y = 70, just below the 70-pixel header strip.
		getContentPane().add(jpCenter, new AbsoluteConstraints(0, 70, 470, 270));

		pack();
	}
	
	private void jtfUserNameActionPerformed(ActionEvent evt) {
		doLoginAction();
	}
	
	private void jbExitActionPerformed(ActionEvent evt) {
		// Ends the whole process with status 0 straight away.
		System.exit(0);
	}
	
	private void jbLoginActionPerformed(ActionEvent evt) {
		doLoginAction();
	}
	
	private void jpfPasswordActionPerformed(ActionEvent evt) {
		doLoginAction();
	}
	
	private void doLoginAction() {
		// Presses are ignored while a login task is running.
		if (this.FLAG_BUSY) return;
		
		String uname = this.jtfUserName.getText().trim();
		// Trimming removes leading and trailing spaces from the password too, so a password of
		// only spaces counts as empty.
		String upass =this.jpfPassword.getText().trim();
		
		if (uname.length() <= 0) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_LOGIN_USERNAME_INVALID"));
			this.jtfUserName.requestFocus();
			return;
		}
		
		if (upass.length() <= 0) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_LOGIN_PASSWORD_INVALID"));
			this.jpfPassword.requestFocus();
			return;
		}
		
		// The order matters: LoginThread reads index 0 as the user name and index 1 as the
		// password.
		ArrayList<String> al = new ArrayList<String>();
		al.add(uname);
		al.add(upass);
		
		LoginThread lt = new LoginThread("LoginThread");

		ProgressMonitor pm = new ProgressMonitor(this, true);
		// The progress dialog cannot be closed by the user; only the task callbacks hide it.
		pm.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		TaskManager tm = new TaskManager(this, lt, pm);
		tm.setUserObject(al);
		
		// Set here, on the event thread, so a second press before the task runs is ignored.
		this.FLAG_BUSY = true;
		// The login runs off the event thread, so the form and progress dialog keep repainting
		// while it waits.
		new Thread(tm).start();
	}
	
	//Login Thread
	class LoginThread extends TaskThread {
		public LoginThread() {}
		
		public LoginThread(String name) {
			super(name);
		}
		
		protected Object doInBackground() throws Exception {
			// Set by doLoginAction. Cleared at the end on every path, since exceptions are caught inside.
			try {
				getTaskManager().updateMonitor("PROGRESS_TYPE", false);
				getTaskManager().updateMonitor("STATUS", "Logging In");
				// This is the list built in doLoginAction.
				ArrayList<String> al = (ArrayList) getTaskManager().getUserObject();
				
				// A result of zero or less is treated as a failed login, and a positive result as
				// success.
				int ret = theParent.doLogin(al.get(0), al.get(1));
				if (ret <= 0) {
					getTaskManager().updateMonitor("STATUS", "Login Failed");
					// The form stays open with both fields cleared and focus on the user name,
					// ready for another attempt.
					jtfUserName.setText("");
					jpfPassword.setText("");
					jtfUserName.requestFocus();
				}
				else {
					getTaskManager().updateMonitor("STATUS", "User Authenticated");
					// Settings are loaded, unless this is a relogin, and the relogin flag is cleared
					// before this form closes and the main window appears.
					getTaskManager().updateMonitor("STATUS", "Loading Settings");
					theParent.doLoggedIn(null);
					theParent.setReloginProcess(false);
					
					// Hidden only: showLogin disposes the form once its modal setVisible returns.
					LoginForm.this.setVisible(false);
					// The main window is shown before the ad, so the ad dialog, which it owns,
					// appears over it.
					theParent.setVisible(true);

					//show popup ad if any
					displayPopupAds();

					FLAG_BUSY = false;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			
			// This line is reached after a failure, a success or a caught exception, so the form
			// always accepts another attempt once the task ends.
			FLAG_BUSY = false;
			return null;
		}

		/**
		 * If a popup ad exists, display it to the user.
		 */
		private void displayPopupAds(){
			String popupAd = ApplicationConstants.getStringValue("DESKTOP_CLIENT_POPUP_AD");
			String popupAdTitle = ApplicationConstants.getStringValue("DESKTOP_CLIENT_POPUP_AD_TITLE");
			int width = ApplicationConstants.getIntValue("DESKTOP_CLIENT_POPUP_AD_WIDTH");
			int height = ApplicationConstants.getIntValue("DESKTOP_CLIENT_POPUP_AD_HEIGHT");
			// The ad is shown only for non-null, non-blank content. Because the dialog is modal,
			// this worker waits here until the user closes it.
			if (popupAd!=null && popupAd.trim().length()>0) {
				PopupAdDisplay pad = new PopupAdDisplay(theParent, true, popupAd);
				pad.setTitle(popupAdTitle);
				// Sizes the ad from the configured width and height, adjusted to the screen.
				GUIUtil.setDimensionsAccordingToScreen(pad, width, height);
				GUIUtil.centerToScreen(pad);
				pad.setVisible(true);
			}

		}
	}
	
	//TaskCaller methods
	public void taskStarted(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
		taskMonitor.setVisible(true);
	}
	
	public void taskDone(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
		taskMonitor.setVisible(false);
		// Only the progress monitor is removed; the login form stays as it is.
		taskMonitor.dispose();
	}
	
	public void taskPaused(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
		
	}
	
	/**
	 * On cancel, the monitor and this form are hidden and the form is disposed, and then the main
	 * window is shown.
	 */
	public void taskCanceled(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
		taskMonitor.setVisible(false);
		setVisible(false);
		dispose();
		this.theParent.setVisible(true);
	}
	
	private JLabel jLabel1;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JPanel jPanel1;
	private JButton jbExit;
	private JButton jbLogin;
	private JLabel jlErrorMessage;
	private JLabel jlHeader;
	private JLabel jlHeader1;
	private JLabel jlPassword;
	private JLabel jlUserName;
	private JPanel jpCenter;
	private JPasswordField jpfPassword;
	private JTextField jtfUserName;
}
