package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseCustomerList;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseString;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.desktop.gui.ThemeUtil;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboBoxModelResponseCustomer;
import com.cs.ocbc.common.util.ComboMonthModel;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.ocbc.common.util.ListModelResponseReport;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import com.inventec.base64.Base64Coder;
import java.awt.EventQueue;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;

public class MainApp extends JFrame implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener, MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {

	private String imagePath = "/images";

	private String theUserId = null;
	private String theUserName = null;

	private boolean FLAG_PROCESS_EXIT = false;

	private String selectedYear;
	private String selectedMonth;
	private String selectedCustRef;

	private boolean LIST_BILL_MODE = true;

	private static boolean FLAG_SEARCH_PROGRESS = false;

	private boolean FLAG_THEME_SELECTION_INTERNAL = false;

	private boolean FLAG_BUILDING_TREE = false;

	private boolean billsYetToList = true;

	private static boolean FLAG_WORK_IN_PROGRESS = false;

	private ComboBoxModelResponseCustomer cbmCustomerRef = new ComboBoxModelResponseCustomer();
	private ListModelResponseBill lmBillList = new ListModelResponseBill();
	private ListModelResponseReport lmReportList = new ListModelResponseReport();
	private ComboMonthModel cmmMonths = new ComboMonthModel();

	private BillTreeNode btnRoot = new BillTreeNode("NO_BILLS", 1);

	class NodeClickThread extends TaskThread {

		public NodeClickThread() {
			super();
		}

		public NodeClickThread(String theTaskName) {
			super(theTaskName);
		}

		@Override
		protected Object doInBackground() throws Exception {

			// The flag is static and is set from this background thread. While it is true,
			// valueChanged ignores further tree selections, so only one node-click task runs at a
			// time.
			FLAG_WORK_IN_PROGRESS = true;
			try {
				getTaskManager().updateMonitor("PROGRESS_TYPE", false);

				BillTreeNode btn = (BillTreeNode) getTaskManager().getUserObject();

				doNodeClick(getTaskManager(), btn);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FLAG_WORK_IN_PROGRESS = false;

			return null;
		}
	}

	class SystemExitThread extends TaskThread {

		public SystemExitThread() {
			super();
		}

		public SystemExitThread(String theTaskName) {
			super(theTaskName);
		}

		@Override
		protected Object doInBackground() throws Exception {

			getTaskManager().updateMonitor("PROGRESS_TYPE", true);

			doSystemExit(getTaskManager());

			return null;
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JComboBox jcbCustomer;
	private JCheckBox jcbFileTypeExcel;
	private JCheckBox jcbFileTypePDF;
	private JComboBox jcbMonth;
	private JCheckBox jcbOverwriteFiles;
	private JCheckBox jcbReportOverwriteFiles;
	private JCheckBox jcbReportSelectAll;
	private JComboBox jcbTheme;
	private JEditorPane jepAds;
	private JEditorPane jepAdsInReport;
	private JList jlBillList;
	private JLabel jlHeader;
	private JLabel jlReportCustomerVal;
	private JLabel jlReportMonthVal;
	private JList jlReportNames;
	private JLabel jlReportYearVal;
	private JTree jtBillStructure;
	private JTextField jtfReportSavePath;
	private JTextField jtfSavePath;
	private JTextField jtfYear;
	private JTabbedPane jtpPages;
	// End of variables declaration//GEN-END:variables

	private void jbDownloadActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jbDownloadActionPerformed
		if (lmBillList.size() <= 0) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_SELECTION_INVALID"));
			return;
		}

		if ((!jcbFileTypePDF.isSelected()) && (!jcbFileTypeExcel.isSelected())) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_NO_FILE_TYPE_SELECTED"));
			return;
		}

		ArrayList<ResponseBill> bills = getSelectedBills();

		if (bills.size() <= 0) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_SELECTION_INVALID"));
			return;
		}

		String path = jtfSavePath.getText().trim();

		if (path.length() <= 0) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PATH_INVALID"));
			return;
		}

		// getSelectionPath() returns null when no tree node is selected, so the btn != null check
		// below is reached only after a path exists. A download therefore needs a tree selection
		// as well as the checks above.
		BillTreeNode btn = (BillTreeNode) jtBillStructure.getSelectionPath().getLastPathComponent();

		File f = null;

		String genpath = path;

		// Builds <save path>/<customer ref>/<year>-<month name> using the configured separator.
		// The month name comes from the numeric selectedMonth through cmmMonths. This is the same
		// layout the report download builds.
		genpath += ApplicationConstants.getStringValue("FILE_SEPERATOR") + selectedCustRef + ApplicationConstants.getStringValue("FILE_SEPERATOR") + selectedYear + "-" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth));

		// Every '.' in the whole path becomes a space, including any in the user-typed base path.
		// For example, a customer ref "AB.12" gives a folder named "AB 12".
		genpath = genpath.replace('.', ' ');

		f = new File(genpath);

		if (!f.exists()) {
			// mkdirs also creates any missing parent folders. If it returns false, nothing is
			// downloaded.
			if (!f.mkdirs()) {
				JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PATH_CREATION_FAILED"));
				return;
			}
		}

		if (btn != null) {
			HashMap hmParams = new HashMap();
			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_LIST"), bills);
			hmParams.put(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE"), jcbOverwriteFiles.isSelected());
			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_PATH"), genpath);

			BillDownloaderThread bt = new BillDownloaderThread("BillDownloaderThread");

			TaskManager tm = new TaskManager(this, bt, new FileDownloader(this, true, "BILL"));
			tm.setUserObject(hmParams);
			new Thread(tm).start();
		}
	}// GEN-LAST:event_jbDownloadActionPerformed


	private void jtfSavePathActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfSavePathActionPerformed
	}// GEN-LAST:event_jtfSavePathActionPerformed

	private void formWindowClosing(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosing
		SystemExitThread lat = new SystemExitThread("SystemExitThread");

		ProgressMonitor pm = new ProgressMonitor(this, true);
		// 0 is DO_NOTHING_ON_CLOSE, so the progress dialog cannot be dismissed while logout runs
		// before exit.
		pm.setDefaultCloseOperation(0);

		TaskManager tm = new TaskManager(this, lat, pm);
		new Thread(tm).start();
	}// GEN-LAST:event_formWindowClosing

	/**
	 * Sets the exit flag before logging out. A logout failure is printed and does not stop the
	 * process from exiting with status 0.
	 */
	private void doSystemExit(TaskManager tm) {
		FLAG_PROCESS_EXIT = true;

		try {
			doLogout(tm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}


	private void jcbReportSelectAllActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jcbReportSelectAllActionPerformed
		boolean sel = jcbReportSelectAll.isSelected();

		int size = lmReportList.size();
		for (int i = 0; i < size; i++) {
			lmReportList.getReport(i).setSelected(sel);
		}
		// The report flags are changed on the model objects directly, without list change events.
		// Refreshing the component UI makes the list redraw the new checkbox states.
		SwingUtilities.updateComponentTreeUI(jlReportNames);
	}// GEN-LAST:event_jcbReportSelectAllActionPerformed

	private void jtfReportSavePathActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfReportSavePathActionPerformed
	}// GEN-LAST:event_jtfReportSavePathActionPerformed

	private void jbReportSaveBrowseActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jbReportSaveBrowseActionPerformed
		JFileChooser jfc = new JFileChooser();
		jfc.setApproveButtonText("Select Folder");
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jfc.setAcceptAllFileFilterUsed(false);

		jfc.showDialog(this, null);

		File fsel = jfc.getSelectedFile();

		if (fsel != null) {
			jtfReportSavePath.setText(fsel.getAbsolutePath());
		}
	}// GEN-LAST:event_jbReportSaveBrowseActionPerformed

	private void jbReportDownloadActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jbReportDownloadActionPerformed
		ArrayList<ResponseReport> alReports = getSelectedReports();

		String path = jtfReportSavePath.getText().trim();

		if (path.length() <= 0) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PATH_INVALID"));
			return;
		}

		if (alReports.size() <= 0) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_REPORT_SELECTION_INVALID"));
			return;
		}

		// The folder is built and the download started only when updateSelection(true) returns
		// true. Otherwise nothing happens past the earlier checks.
		if (updateSelection(true)) {
			File f = null;

			String genpath = path;

			genpath += ApplicationConstants.getStringValue("FILE_SEPERATOR") + selectedCustRef + ApplicationConstants.getStringValue("FILE_SEPERATOR") + selectedYear + "-" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth));

			genpath = genpath.replace('.', ' ');

			f = new File(genpath);

			if (!f.exists()) {
				if (!f.mkdirs()) {
					JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PATH_CREATION_FAILED"));
					return;
				}
			}

			HashMap hmParams = new HashMap();
			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_LIST"), alReports);
			hmParams.put(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE"), jcbReportOverwriteFiles.isSelected());
			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_PATH"), genpath);
			// Unlike bill downloads, report downloads also pass customer, year and month. These
			// are the values at the time the button was pressed.
			hmParams.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
			hmParams.put(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
			hmParams.put(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);

			ReportDownloaderThread rt = new ReportDownloaderThread("ReportDownloaderThread");

			TaskManager tm = new TaskManager(this, rt, new FileDownloader(this, true, "REPORT"));
			tm.setUserObject(hmParams);
			new Thread(tm).start();
		}
	}// GEN-LAST:event_jbReportDownloadActionPerformed

	private ArrayList<ResponseReport> getSelectedReports() {
		ArrayList<ResponseReport> alSelReports = new ArrayList<ResponseReport>();
		int size = lmReportList.size();

		for (int i = 0; i < size; i++) {
			ResponseReport rr = lmReportList.getReport(i);
			if (rr.isSelected()) {
				alSelReports.add(rr);
			}
		}

		return alSelReports;
	}

	private void jcbCustomerActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jcbCustomerActionPerformed
		try {
			if (jtpPages.getSelectedIndex() == 1) {
				jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}// GEN-LAST:event_jcbCustomerActionPerformed

	/**
	 * Tab 1 needs a valid customer/month/year selection while bills are yet to be listed. If
	 * updateSelection fails, the user is sent back to tab 0, and the labels stay blank.
	 */
	private void jtpPagesStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_jtpPagesStateChanged
		switch (jtpPages.getSelectedIndex()) {
			case 1:// Report Download
				if (billsYetToList) {
					jlReportCustomerVal.setText("");
					jlReportMonthVal.setText("");
					jlReportYearVal.setText("");
					if (!updateSelection(false)) {
						jtpPages.setSelectedIndex(0);
						break;
					}

					jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
					jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
					jlReportYearVal.setText(jtfYear.getText());
				}
				break;
		}
	}// GEN-LAST:event_jtpPagesStateChanged

	private void jtfYearActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfYearActionPerformed
		if (jtpPages.getSelectedIndex() == 1) {
			if (updateSelection(false)) {
				jlReportYearVal.setText(jtfYear.getText());
			}
		}
	}// GEN-LAST:event_jtfYearActionPerformed

	private void jcbMonthActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jcbMonthActionPerformed
		if (jtpPages.getSelectedIndex() == 1) {
			jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
		}
	}// GEN-LAST:event_jcbMonthActionPerformed

	private void jtfYearFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jtfYearFocusLost
		if (jtpPages.getSelectedIndex() == 1) {
			if (updateSelection(false)) {
				jlReportYearVal.setText(jtfYear.getText());
			}
		}
	}// GEN-LAST:event_jtfYearFocusLost

	private void jtfDepartmentKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jtfDepartmentKeyTyped
	}// GEN-LAST:event_jtfDepartmentKeyTyped

	private void jtfAccountKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jtfAccountKeyTyped
	}// GEN-LAST:event_jtfAccountKeyTyped


	private void jtfDepartmentActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfDepartmentActionPerformed
		doSearchAction();
	}// GEN-LAST:event_jtfDepartmentActionPerformed

	private void jtfAccountActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfAccountActionPerformed
		doSearchAction();
	}// GEN-LAST:event_jtfAccountActionPerformed

	private void jtfEventSourceActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfEventSourceActionPerformed
		doSearchAction();
	}// GEN-LAST:event_jtfEventSourceActionPerformed

	/**
	 * The current PDF/Excel checkbox states are written onto each selected bill object in the list
	 * model itself. The flags therefore reflect the choice at download time, not at selection
	 * time.
	 */
	private ArrayList<ResponseBill> getSelectedBills() {
		ArrayList<ResponseBill> alSelBills = new ArrayList<ResponseBill>();
		int size = lmBillList.size();

		boolean pdfDownload = jcbFileTypePDF.isSelected();
		boolean excelDownload = jcbFileTypeExcel.isSelected();

		for (int i = 0; i < size; i++) {
			ResponseBill rb = lmBillList.getBill(i);
			if (rb.isSelected()) {
				rb.setDownloadPDF(pdfDownload);
				rb.setDownloadExcel(excelDownload);

				alSelBills.add(rb);
			}
		}

		return alSelBills;
	}

	private void doExit() {
		System.exit(0);
	}

	/**
	 * Returns the tree, lists, year and month to their initial state. It also clears the exit and
	 * theme flags and marks bills as not yet listed.
	 */
	public void resetAll() {
		btnRoot.setNodeType(0);

		btnRoot.setUserObject("NO_BILLS");
		btnRoot.removeAllChildren();
		SwingUtilities.updateComponentTreeUI(jtBillStructure);

		// Date.getYear() counts from 1900, so adding 1900 gives the four-digit year.
		jtfYear.setText((new Date().getYear() + 1900) + "");
		jcbMonth.setSelectedIndex(0);

		lmBillList.clear();
		SwingUtilities.updateComponentTreeUI(jlBillList);

		lmReportList.clear();
		SwingUtilities.updateComponentTreeUI(jlReportNames);

		FLAG_PROCESS_EXIT = false;
		FLAG_THEME_SELECTION_INTERNAL = false;

		billsYetToList = true;
	}

	private void loadAds() {
		jepAds.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_AD"));

		jepAdsInReport.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_REPORT_AD"));
	}

	private void loadPath() {
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();

		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_USER_DETAILS"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_ID"), theUserId);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PATH"));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		Object obj = ocbcdResponse.getResponseObject();

		if (obj instanceof ResponseString) {
			ResponseString rs = (ResponseString) obj;
			// The stored path is Base64 encoded. A response of any other type leaves the field
			// empty.
			jtfSavePath.setText(Base64Coder.decodeString(rs.getValue()));
		} else {
			jtfSavePath.setText("");
		}

		// The same request object is reused for the second lookup. Only the parameters are
		// cleared; the request type set above still applies.
		ocbcdRequest.clearParam();

		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_ID"), theUserId);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_REPORT_PATH"));

		ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		obj = ocbcdResponse.getResponseObject();

		if (obj instanceof ResponseString) {
			ResponseString rs = (ResponseString) obj;
			jtfReportSavePath.setText(Base64Coder.decodeString(rs.getValue()));
		} else {
			jtfReportSavePath.setText("");
		}
	}

	private void loadTheme() {
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();

		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_USER_DETAILS"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_ID"), theUserId);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_THEME"));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		Object obj = ocbcdResponse.getResponseObject();

		if (obj instanceof ResponseString) {
			ResponseString rs = (ResponseString) obj;

			String theme = rs.getValue();

			// A blank stored theme selects the default theme name. A response that is not a
			// ResponseString leaves the current selection unchanged.
			if (theme.trim().length() > 0) {
				jcbTheme.setSelectedItem(rs.getValue());
			} else {
				jcbTheme.setSelectedItem(ThemeUtil.getThemeName(null));
			}
		}
	}


	/**
	 * Substitutes the image folder into texts that contain the IMAGEPATH placeholder. The ad panes
	 * are rewritten from their current text, so only text already loaded is affected. replaceAll
	 * treats both arguments as a regex and a replacement string; neither contains special
	 * characters here.
	 */
	private void replaceImagePaths() {
		jlHeader.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_MAINSCREEN_HEADER").replaceAll("IMAGEPATH", imagePath));

		jepAds.setText(jepAds.getText().replaceAll("IMAGEPATH", imagePath));

		jepAdsInReport.setText(jepAdsInReport.getText().replaceAll("IMAGEPATH", imagePath));

		jcbFileTypePDF.setText(jcbFileTypePDF.getText().replaceAll("IMAGEPATH", imagePath));

		jcbFileTypeExcel.setText(jcbFileTypeExcel.getText().replaceAll("IMAGEPATH", imagePath));
	}


	private void loadCustomerReferences() {
		// The model is emptied before the request. On a ResponseReturn error, or any unexpected
		// response, the combo stays empty after the message.
		cbmCustomerRef.removeAllElements();

		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();

		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_CUSTOMER_LIST"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_ID"), theUserId);

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		Object obj = ocbcdResponse.getResponseObject();

		if (obj instanceof ResponseCustomerList) {
			ResponseCustomerList rcl = (ResponseCustomerList) obj;

			int size = rcl.size();
			for (int i = 0; i < size; i++) {
				cbmCustomerRef.addCustomer(rcl.getCustomer(i));
			}
		} else if (obj instanceof ResponseReturn) {
			ResponseReturn rr = (ResponseReturn) obj;

			JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
		}

		SwingUtilities.updateComponentTreeUI(jcbCustomer);
	}


	public static void main(String args[]) {
		// The frame is created and shown on the Swing event thread.
		EventQueue.invokeLater(new Runnable() {

			public void run() {
				new MainApp().setVisible(true);
			}
		});
	}

	public String getUserName() {
		return theUserName;
	}

	public void setUserName(String theUserName) {
		this.theUserName = theUserName;
	}

	public void valueChanged(TreeSelectionEvent tse) {
		if (FLAG_WORK_IN_PROGRESS) {
			return;
		}
		NodeClickThread nct = new NodeClickThread("NodeClickThread");

		TaskManager tm = new TaskManager(this, nct, new ProgressMonitor(this, true));
		// The node is captured here, on the event thread, and handed to the background task
		// through the user object.
		tm.setUserObject((BillTreeNode) ((JTree) tse.getSource()).getLastSelectedPathComponent());
		new Thread(tm).start();
	}

	private void doNodeClick(TaskManager tm, BillTreeNode btn) {

		if (FLAG_BUILDING_TREE) {
			return;
		}

		if (btn == null) {
			return;
		}

		if (btn.isRoot() && LIST_BILL_MODE) {
			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER"), selectedCustRef, FLAG_SEARCH_PROGRESS);
		} else if (btn.isDepartment()) {

			// Accounts under a department are fetched only once. If the fetch fails, the flag
			// stays false so the next click retries. Bills are listed for the department either
			// way.
			if (!btn.isChildLoaded()) {
				if (loadAccount(tm, selectedCustRef, btn.getName(), btn, false)) {
					btn.setChildLoaded(true);
				} else {
					btn.setChildLoaded(false);
				}
			}

			// The department criteria value is the customer ref and department name joined by '-',
			// e.g. "C100-SALES".
			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn.getName(), FLAG_SEARCH_PROGRESS);
		} else {
			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount) btn.getUserObject()).getAccountNumber(), FLAG_SEARCH_PROGRESS);
		}
	}

	/**
	 * The bill search state passed on is always the current FLAG_SEARCH_PROGRESS value.
	 */
	private void loadBill(TaskManager tm, String criteria, String criteriaval, boolean searchCall) {
		doLoadBill(tm, criteria, criteriaval, FLAG_SEARCH_PROGRESS);
	}

}
