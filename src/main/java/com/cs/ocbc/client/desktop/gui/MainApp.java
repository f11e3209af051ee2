package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.desktop.gui.ThemeUtil;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeModel;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboBoxModelResponseCustomer;
import com.cs.ocbc.common.util.ComboMonthModel;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.ocbc.common.util.ListModelResponseReport;
import com.cs.taskmanager.TaskCaller;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import org.netbeans.examples.lib.timerbean.Timer;
import org.netbeans.examples.lib.timerbean.TimerListener;

public class MainApp extends javax.swing.JFrame implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener, MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {

	public static final String LNF_WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

	private static final String FUNCTION_LIST_BILL = "LIST_BILLS";
	private static final String FUNCTION_LOAD_ACCOUNT = "LOAD_ACCOUNT";

	private static final int TAB_BILL_FILE = 0;
	private static final int TAB_REPORT = 1;

	private static final String NO_BILL_TITLE = "NO_BILLS";

	private String appPath = "";
	private String imagePath = "/images";

	private String theUserId = null;
	private String theUserName = null;
	private String theSessionCode = null;

	private boolean FLAG_PROCESS_EXIT = false;

	private String selectedYear;
	private String selectedMonth;

	private String selectedCustRef;

	private boolean reloginProcess = false;

	private boolean LIST_BILL_MODE = true;
	/**
	 * Static, so this flag is shared by every MainApp instance, not kept per window.
	 */
	private static boolean FLAG_SEARCH_PROGRESS = false;

	private boolean FLAG_THEME_SELECTION_INTERNAL = false;

	private boolean FLAG_BUILDING_TREE = false;
	private boolean canStartProgressiveWork = true;
	private boolean billsYetToList = true;

	/**
	 * Static and shared across instances; the session timer raises it while it resets the login.
	 */
	private static boolean FLAG_WORK_IN_PROGRESS = false;

	/* Ends the session: clears the user data and asks for a new login. */
	class SessionTimer implements TimerListener {

		public void onTime(ActionEvent e) {
			// The reset is wrapped in the shared work flag, and the user data is cleared before
			// the login dialog is shown, so the login never starts with the expired session's
			// values.
			FLAG_WORK_IN_PROGRESS = true;
			theUserId = null;
			theUserName = null;
			theSessionCode = null;
			showLogin(true);
			FLAG_WORK_IN_PROGRESS = false;
			// The timer is stopped only after the login dialog returns.
			stopSessionTimer();
		}
	}

	private ComboBoxModelResponseCustomer cbmCustomerRef = new ComboBoxModelResponseCustomer();
	private ListModelResponseBill lmBillList = new ListModelResponseBill();
	private ListModelResponseReport lmReportList = new ListModelResponseReport();

	private ComboMonthModel cmmMonths = new ComboMonthModel();

	private BillTreeNode btnRoot = new BillTreeNode(NO_BILL_TITLE, 1);
	private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);

	private TreeMouseListener theTML = new TreeMouseListener();

	private ResponseReturn globalReturn;

	private Timer theTimer = new Timer();

	private MainApp theParent;

	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JButton jbDownload;
	private JButton jbListBillFiles;
	private JButton jbLogout;
	private JButton jbReportDownload;
	private JButton jbReportSaveBrowse;
	private JButton jbSaveBrowse;
	private JButton jbSearch;
	private JButton jbSettings;
	private JComboBox jcbCustomer;
	private JCheckBox jcbFileTypeExcel;
	private JCheckBox jcbFileTypePDF;
	private JComboBox jcbMonth;
	private JCheckBox jcbOverwriteFiles;
	private JCheckBox jcbReportOverwriteFiles;
	private JCheckBox jcbReportSelectAll;
	private JCheckBox jcbSelectAll;
	private JComboBox jcbTheme;
	private JEditorPane jepAds;
	private JEditorPane jepAdsInReport;
	private JLabel jlAccount;
	private JList jlBillList;
	private JLabel jlCustomer;
	private JLabel jlDepartment;
	private JLabel jlDownloadFileType;
	private JLabel jlEventSource;
	private JLabel jlHeader;
	private JLabel jlMonth;
	private JLabel jlReportAvailable;
	private JLabel jlReportCustomer;
	private JLabel jlReportCustomerVal;
	private JLabel jlReportMonth;
	private JLabel jlReportMonthVal;
	private JList jlReportNames;
	private JLabel jlReportSavePath;
	private JLabel jlReportYear;
	private JLabel jlReportYearVal;
	private JLabel jlSavePath;
	private JLabel jlTheme;
	private JLabel jlYear;
	private JPanel jpAds;
	private JPanel jpBillFiles;
	private JPanel jpBilling;
	private JPanel jpCenter;
	private JPanel jpDownloader;
	private JPanel jpMain;
	private JPanel jpOptions;
	private JPanel jpReports;
	private JPanel jpRightSplit;
	private JPanel jpSearch;
	private JPanel jpSections;
	private JPanel jpTop;
	private JScrollPane jspAds;
	private JScrollPane jspAdsInReport;
	private JScrollPane jspBillList;
	private JScrollPane jspBillStructure;
	private JSplitPane jspMainSplit;
	private JScrollPane jspReportNames;
	private JTree jtBillStructure;
	private JTextField jtfAccount;
	private JTextField jtfDepartment;
	private JTextField jtfEventSource;
	private JTextField jtfReportSavePath;
	private JTextField jtfSavePath;
	private JTextField jtfYear;
	private JTabbedPane jtpPages;

	/**
	 * Creates new form MainApp
	 */
	public MainApp() {
		initComponents();
		theParent = this;

		theTimer.addTimerListener(new SessionTimer());

		// Date.getYear() counts years from 1900, so 1900 is added to get the full year for the
		// field.
		jtfYear.setText((new Date().getYear() + 1900) + "");

		jlHeader.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_MAINSCREEN_HEADER"));

		DefaultComboBoxModel dcbm = new DefaultComboBoxModel<>(ThemeUtil.getThemeNames());
		jcbTheme.setModel(dcbm);

		jcbCustomer.setModel(cbmCustomerRef);
		jtBillStructure.setModel(btmBillTree);
		// One tree node at a time, so a selection always names a single department or account.
		jtBillStructure.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The same listener gets both the clicks and the expand or collapse events of the tree.
		jtBillStructure.addMouseListener(theTML);
		jtBillStructure.addTreeExpansionListener(theTML);

		jlBillList.setModel(lmBillList);
		jlBillList.addMouseListener(this);
		// Single selection keeps one bill per action; the report list below follows the same rule.
		jlBillList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jlReportNames.setModel(lmReportList);
		jlReportNames.addMouseListener(this);
		jlReportNames.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jcbMonth.setModel(cmmMonths);

		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

		ImageIcon leafIcon = new ImageIcon(getClass().getResource("/images/icon_account.gif"));

		if (leafIcon != null) {
			renderer.setLeafIcon(leafIcon);
		}
		// Departments use the same icon whether open or closed, and accounts are the leaves.
		ImageIcon openIcon = new ImageIcon(getClass().getResource("/images/icon_department.gif"));

		if (openIcon != null) {
			renderer.setOpenIcon(openIcon);
		}

		ImageIcon closeIcon = new ImageIcon(getClass().getResource("/images/icon_department.gif"));

		if (closeIcon != null) {
			renderer.setClosedIcon(closeIcon);
		}

		/* Apply the configured theme; fall back to the Windows look and feel. */
		try {
			String className = ThemeUtil.getThemeClass(null);
			setLookAndFeel(className);
			// The flag is raised only while the combo is set from code, so handlers that read it
			// can tell this selection from a user's choice.
			FLAG_THEME_SELECTION_INTERNAL = true;
			jcbTheme.setSelectedItem(ThemeUtil.getThemeName(className));
			FLAG_THEME_SELECTION_INTERNAL = false;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				setLookAndFeel(LNF_WINDOWS);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}

		// Both ad panes report link clicks to this frame.
		jepAds.addHyperlinkListener(this);
		jepAdsInReport.addHyperlinkListener(this);

		// The window is centred before it is maximised, so the centred bounds are the ones used
		// when it is restored.
		setLocationRelativeTo(null);
		setExtendedState(JFrame.MAXIMIZED_BOTH);

	}

	/**
	 * Asks the server for the department of the given account, filtered by the selected customer,
	 * year and month, which must be set first. Returns the first department name in the reply, or
	 * null when the reply is not a department list or the list is empty.
	 */
	private String findDepartment(String account) {

		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();

		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));

		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), account);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		Object obj = ocbcdResponse.getResponseObject();

		// instanceof is false for null, so a reply with no response object also ends in null.
		if (obj instanceof ResponseDepartmentAccountList) {
			ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList) obj;
			ArrayList<ResponseDepartmentAccount> rda = rdal.getDepartmentAccountList();
			// Only the first match is used; any further departments for the account are ignored.
			if (rda.size() > 0) {
				return rda.get(0).getDepartmentName();
			}

		}

		return null;
	}

}
