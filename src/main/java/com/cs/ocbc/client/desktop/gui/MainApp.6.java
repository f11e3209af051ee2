package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseAuthenticateUser;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseBillList;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReportList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.desktop.gui.GUIUtil;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.AdminCryptoEncrypt;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboBoxModelResponseCustomer;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.ocbc.common.util.ListModelResponseReport;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.netbeans.examples.lib.timerbean.Timer;

public class MainApp extends JFrame
	implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener,
	MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {

	private String appPath = "";
	private String imagePath = "/images";

	private String theUserId = null;
	private String theUserName = null;
	private String theSessionCode = null;

	private boolean FLAG_PROCESS_EXIT = false;

	private String selectedYear;
	private String selectedMonth;

	private boolean reloginProcess = false;

	/**
	 * Static, so shared by all MainApp instances.
	 */
	private static boolean FLAG_SEARCH_PROGRESS = false;
	private boolean canStartProgressiveWork = true;
	private static boolean FLAG_WORK_IN_PROGRESS = false;


	private ComboBoxModelResponseCustomer cbmCustomerRef = new ComboBoxModelResponseCustomer();

    private ListModelResponseBill lmBillList = new ListModelResponseBill();
	private ListModelResponseReport lmReportList = new ListModelResponseReport();
	
	/**
	 * Holds the latest failure response; later failures overwrite it.
	 */
	private ResponseReturn globalReturn;

    private Timer theTimer = new Timer();

    private JCheckBox jcbSelectAll;

    private JList jlBillList;
	private JList jlReportNames;

	private JTree jtBillStructure;

	class LoadBillThread extends TaskThread {

		public LoadBillThread() {
		}

		public LoadBillThread(String name) {
			super(name);
		}

		protected Object doInBackground() throws Exception {
			getTaskManager().updateMonitor("PROGRESS_TYPE", false);
			// The keys must match those put in by loadBill, or the criteria arrive as null.
			HashMap hmParams = (HashMap)getTaskManager().getUserObject();

			// The search flag passed is the static field, not the searchCall argument given to
			// loadBill.
			MainApp.this.doLoadBill(getTaskManager(), (String)hmParams.get(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME")),
							(String)hmParams.get(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE")),
							MainApp.FLAG_SEARCH_PROGRESS);

			return null;
		}
	}

	private void loadBill(String criteria, String criteriaval, boolean searchCall) {
		HashMap<String, Object> hmParam = new HashMap<>();
		hmParam.put(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), criteria);
		hmParam.put(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), criteriaval);
		hmParam.put(ApplicationConstants.getStringValue("PARAM_FUNCTION_NAME"), "LIST_BILLS");

		LoadBillThread lbt = new LoadBillThread("LoadBillThread");
		TaskManager tm = new TaskManager(this, lbt, new ProgressMonitor(this, true));
		tm.setUserObject(hmParam);
		// The request runs on its own thread; the bills land in lmBillList.
		new Thread(tm).start();
	}

	private boolean doLoadBill(TaskManager tm, String criteria, String criteriaval, boolean searchcall) {
		lmBillList.clear();
		tm.updateMonitor("STATUS", "Building Request");
		tm.updateMonitor("PROGRESS", 10);

		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_BILL_LIST"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), criteria);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), criteriaval);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);

		tm.updateMonitor("STATUS", "Parsing Response");
		tm.updateMonitor("PROGRESS", 50);

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();

		if (obj instanceof ResponseBillList) {
			tm.updateMonitor("STATUS", "Adding Bills");
			tm.updateMonitor("PROGRESS", 60);
			ResponseBillList rbl = (ResponseBillList)obj;
			int size = rbl.size();
			lmBillList.clear();
			for (int i=0;i<size;i++) {
				// Progress is 60 plus the bill index, so with 30 bills the last update sent is 89.
				tm.updateMonitor("PROGRESS", 60 + i);
				lmBillList.addBill(rbl.get(i));
			}
			// The success path returns here, so it skips the final status, the 100% update and the
			// list UI refresh below.
			selectAllBillFiles(jcbSelectAll.isSelected());
			return true;
		}
		// A failure is kept in globalReturn, replacing any earlier one; the method still refreshes
		// the list and returns false.
		if (obj instanceof ResponseReturn) {
			globalReturn = (ResponseReturn)obj;
		}

		tm.updateMonitor("STATUS", "Listing Bills Completed");
		tm.updateMonitor("PROGRESS", 100);
		selectAllBillFiles(jcbSelectAll.isSelected());
		SwingUtilities.updateComponentTreeUI(jlBillList);
		return false;
	}

	/**
	 * Runs on the calling thread; child nodes are added to btnParent as they are built.
	 */
	private boolean loadAccount(TaskManager tm, String custref, String deptname, BillTreeNode btnParent) {
		tm.updateMonitor("STATUS", "Listing Accounts");
		tm.updateMonitor("PROGRESS", 10);
		tm.updateMonitor("STATUS", "Building Request");
		tm.updateMonitor("PROGRESS", 15);

		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		tm.updateMonitor("STATUS", "Setting Parameters");
		tm.updateMonitor("PROGRESS", 20);
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_ACCOUNT_LIST"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), custref);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_DEPARTMENT"), deptname);

		tm.updateMonitor("STATUS", "Requesting Response");
		tm.updateMonitor("PROGRESS", 25);
		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();

		tm.updateMonitor("STATUS", "Parsing Response");
		tm.updateMonitor("PROGRESS", 30);

		if (obj instanceof ResponseDepartmentAccountList) {
			ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList)obj;
			int size2 = rdal.size();
			for (int i2=0;i2<size2;i2++) {
				tm.updateMonitor("STATUS", "Building Tree Nodes");
				// Progress counts up from the account index. The third account (i2 = 2) reports 7,
				// then 8, even after the earlier 30.
				tm.updateMonitor("PROGRESS", 5 + i2);
				BillTreeNode btn2 = new BillTreeNode(rdal.get(i2), 3);
				tm.updateMonitor("STATUS", "Adding to Tree");
				tm.updateMonitor("PROGRESS", 6 + i2);
				btnParent.add(btn2);
			}
			tm.updateMonitor("STATUS", "Setting Node States");
			tm.updateMonitor("PROGRESS", 90);
			// The node is marked loaded only when the account list arrives, so a failed request
			// can be retried.
			btnParent.setChildLoaded(true);
			return true;
		}
		if (obj instanceof ResponseReturn) {
			tm.updateMonitor("STATUS", "ERROR");
			tm.updateMonitor("PROGRESS", 75);
			globalReturn = (ResponseReturn)obj;
			return false;
		}

		tm.updateMonitor("PROGRESS", 100);
		selectAllBillFiles(jcbSelectAll.isSelected());
		return false;
	}

	/*
	 * With directCall the accounts are loaded on a background task; otherwise they are
	 * loaded on the calling thread with the given task manager.
	 */
	private boolean loadAccount(TaskManager tm, String custref, String deptname, BillTreeNode btnParent, boolean directCall) {
		// A department whose children are already loaded is skipped with no request, returning
		// false.
		if (btnParent.isDepartment() && btnParent.isChildLoaded()) {
			return false;
		}
		if (directCall) {
			HashMap<String, Object> hmParam = new HashMap<>();
			hmParam.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), custref);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_DEPARTMENT"), deptname);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_BILL_TREE_NODE"), btnParent);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_FUNCTION_NAME"), "LOAD_ACCOUNT");

			LoadAccountThread lat = new LoadAccountThread("LoadAccountThread");
			TaskManager tm1 = new TaskManager(this, lat, new ProgressMonitor(this, true));
			tm1.setUserObject(hmParam);
			new Thread(tm1).start();
			// true here means only that the background task was started, not that accounts were
			// loaded.
			return true;
		}
		return loadAccount(tm, custref, deptname, btnParent);
	}

	@Override
	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	@Override
	public void treeWillExpand(TreeExpansionEvent tev) throws ExpandVetoException {
		// Expansion is vetoed while any work flag is set. The flag is static, so it blocks every
		// MainApp instance.
		if (MainApp.FLAG_WORK_IN_PROGRESS)
			throw new ExpandVetoException(tev);
	}

	private void makeNodeActive(BillTreeNode btn) {
		TreePath tp = new TreePath(btn.getPath());
		jtBillStructure.expandPath(tp);
		if (MainApp.FLAG_SEARCH_PROGRESS) {
			jtBillStructure.setSelectionPath(tp);
		}
		else {
			jtBillStructure.setSelectionPath(tp);
		}
		jtBillStructure.scrollPathToVisible(tp);
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
		// Remote and jar locations are already URLs; anything else is a local directory
		if (this.appPath.startsWith("http")) {
			imagePath = appPath + imagePath;
		}
		else if (this.appPath.startsWith("jar")) {
			imagePath = appPath + imagePath;
		}
		else {
			imagePath = "file:///" + appPath + imagePath;
		}
	}


	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The cast assumes this listener is registered only on JList sources.
		JList jl = (JList)e.getSource();
		if (jl.equals(jlBillList)) {
			int index = jl.locationToIndex(e.getPoint());
			if (index != -1) {
				Object obj = jl.getModel().getElementAt(index);
				if (obj instanceof ResponseBill) {
					ResponseBill rb = (ResponseBill)obj;
					// Selection toggles on press, not click; the frame repaints even when the row
					// holds another type.
					rb.setSelected(!rb.isSelected());
				}
				repaint();
			}
		}
		else if (jl.equals(jlReportNames)) {
			int index = jl.locationToIndex(e.getPoint());
			if (index != -1) {
				Object obj = jl.getModel().getElementAt(index);
				if (obj instanceof ResponseReport) {
					ResponseReport rr = (ResponseReport)obj;
					rr.setSelected(!rr.isSelected());
				}
				repaint();
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	private void loadReportList() {
		lmReportList.clear();
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_COMMON_REPORT_LIST"));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();

		if (obj instanceof ResponseReportList) {
			ResponseReportList rrl = (ResponseReportList)obj;

			int size = rrl.size();

			ResponseReport rr = null;
			lmReportList.clear();
			for (int i=0;i<size;i++) {
				lmReportList.addReport(rrl.getReport(i));
			}

		}
		else if (obj instanceof ResponseReturn) {
			ResponseReturn rr = (ResponseReturn)obj;
			// A failed report request is reported in a dialog; the list keeps only the dynamic
			// reports.
			JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
		}

		// Dynamic reports are always appended after the server list, even when the server request
		// failed.
		ResponseReportList rrl = ApplicationUtil.getDynamicReportList();
		int size = rrl.size();
		for (int i=0;i<size;i++) {
			lmReportList.addReport(rrl.getReport(i));
		}
	}

	public void startSessionTimer() {
		// The session length comes from configuration and is applied on each start.
		theTimer.setDelay(ApplicationConstants.getIntValue("DESKTOP_CLIENT_SESSION_TIME"));
		theTimer.start();
	}

	public void stopSessionTimer() {
		theTimer.stop();
	}


	/**
	 * mode true means a relogin after session expiry. The login form then shows the expiry
	 * message, and doLoggedIn keeps the current state.
	 */
	public void showLogin(boolean mode) {
		cbmCustomerRef.removeAllElements();

		setReloginProcess(mode);
		FLAG_PROCESS_EXIT = false;

        // The main frame is hidden while the modal login form is up.
        setVisible(false);

		LoginForm lf = null;
		if (mode)
			lf = new LoginForm(this, true, this, ApplicationConstants.getStringValue("MESSAGE_ERROR_SESSION_EXPIRED"));
		else
			lf = new LoginForm(this, true, this);

		GUIUtil.centerToScreen(lf);
		// The form is modal, so this blocks until it closes; it is disposed right after.
		lf.setVisible(true);
		lf.dispose();

        lf = null;
	}

	public void doLogout(TaskManager tm) {
		// Path and theme selections are saved before the session fields are cleared below.
		updatePathSelection(tm);
		updateThemeSelection(tm);

		tm.updateMonitor("STATUS", "Shutting Down");
		theUserId = null;
		theUserName = null;
		theSessionCode = null;

		// When the process is exiting, the monitor is not ended here and no login form is shown.
		if (!FLAG_PROCESS_EXIT) {
			tm.endMonitor();
			showLogin(false);
		}
	}

	public int doLogin(String uname, String upass) {
		return doLogin(uname, upass, false);
	}

	public int doLogin(String uname, String upass, boolean checkMode) {
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_LOGIN"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_NAME"), uname);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_PASSWORD"), upass);

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();
		if (obj instanceof ResponseAuthenticateUser) {
			ResponseAuthenticateUser rau = (ResponseAuthenticateUser)obj;
			if (rau.getReturnCode().equals("1007")) {
				// The returned user type passes only if the configured USER_TYPE_USER value starts
				// with it. Any other type is refused even with return code 1007.
				if (ApplicationConstants.getStringValue("USER_TYPE_USER").startsWith(rau.getUserType())) {
					// checkMode only tests the credentials. It never stores session fields and
					// never shows a dialog.
					if (!checkMode) {
						theUserId = rau.getUserId();
						theUserName = rau.getUserName();
						theSessionCode = rau.getSessionCode();
					}
					// In checkMode the id returned comes from the already stored theUserId, not
					// from this response, so it reflects the current session's user.
					return (int)ApplicationUtil.getNumber(theUserId);
				}
				else {
					if (!checkMode) {
						JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_USER_TYPE_CANNOT_LOGIN"));
					}
					return ApplicationConstants.getIntValue("INVALID_USER_ID");
				}
			}
			else {
				if (!checkMode) {
					JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rau.getReturnCode()));
				}
				return ApplicationConstants.getIntValue("INVALID_USER_ID");
			}
		}
		else if (obj instanceof ResponseReturn) {
			if (!checkMode) {
				ResponseReturn rr = (ResponseReturn)obj;
				JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
			}
			return ApplicationConstants.getIntValue("INVALID_USER_ID");
		}

		return ApplicationConstants.getIntValue("INVALID_USER_ID");
	}

	public void doLoggedIn(ResponseAuthenticateUser rau) {
		startSessionTimer();
		canStartProgressiveWork = true;
		// On relogin the timer restarts and work is allowed again, but lists, theme and path are
		// not reloaded.
		if (!reloginProcess) {
			resetAll();
			replaceImagePaths();
			loadCustomerReferences();
			loadReportList();
			loadTheme();
			loadPath();
			loadAds();
		}
	}

	public void stopThreads(boolean mode) {
		// Only clears the gate for new progressive work; doLoggedIn sets it again.
		canStartProgressiveWork = false;
	}


	public void updatePassword(TaskManager tm, String oldpass, String newpass) {
		tm.updateMonitor("PROGRESS", 10);
		tm.updateMonitor("STATUS", "Getting User Id");
		tm.updateMonitor("PROGRESS", 30);
		// The old password is checked with checkMode, so the session fields stay as they are.
		int uid = doLogin(getUserName(), oldpass, true);
		if (uid == ApplicationConstants.getIntValue("INVALID_USER_ID")) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PASSWORD_INVALID"));
			return ;
		}
		else {
			tm.updateMonitor("STATUS", "Building Request");
			tm.updateMonitor("PROGRESS", 40);

			OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
			ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
			tm.updateMonitor("STATUS", "Setting Parameters");
			tm.updateMonitor("PROGRESS", 60);
			ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_ID"), uid + "");
			ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"),
									ApplicationConstants.getStringValue("DB_TABLE_USER_PASSWORD"));
			ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"),
									AdminCryptoEncrypt.encrypt(newpass));
			tm.updateMonitor("STATUS", "Requesting Response");
			tm.updateMonitor("PROGRESS", 80);

			OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
			Object obj = ocbcdResponse.getResponseObject();

			tm.updateMonitor("STATUS", "Parsing Response");
			tm.updateMonitor("PROGRESS", 100);

			// Only a ResponseReturn gives feedback; return code "0" means success, and any other
			// response type ends silently.
			if (obj instanceof ResponseReturn) {
				ResponseReturn rr = (ResponseReturn)obj;
				if (rr.getReturnCode().equals("0")) {
					JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_PASSWORD_UPDATE_SUCCESS"));
					return ;
				}
				else {
					JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
					return ;
				}
			}
		}
	}

	public boolean updatePassword(String oldpass, String newpass) {
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_UN_PASSWORD_UPDATE"));
		// Concatenating with "" sends the text "null" when no user is logged in.
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_NAME"), theUserName + "");
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"),
								ApplicationConstants.getStringValue("DB_TABLE_USER_PASSWORD"));
		// Both passwords go in as given; the server checks the old one.
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), newpass);

		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_PASSWORD"), oldpass);

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();

		if (obj instanceof ResponseReturn) {
			ResponseReturn rr = (ResponseReturn)obj;
			if (rr.getReturnCode().equals("0")) {
				JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_PASSWORD_UPDATE_SUCCESS"));
				return true;
			}
			else {
				JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
			}
		}

		return false;
	}

}
