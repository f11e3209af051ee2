/*
 * Lists a customer's bill files and reports for a chosen year and month in a Swing window, and
 * downloads them into local folders. Each server call builds an OCBCDesktopRequest with parameter
 * names from ApplicationConstants, sends it through ApplicationUtil.getResponse, and branches on
 * the runtime type of the reply: a list, a ResponseReturn carrying a return code, or a file. Slow
 * work runs in inner TaskThread subclasses started through a TaskManager with a progress monitor;
 * several of them hand their work back to the event thread with invokeAndWait. The static flags
 * FLAG_WORK_IN_PROGRESS and FLAG_SEARCH_PROGRESS coordinate those tasks with tree events. The bill
 * tree holds a root, department nodes and account leaves, and each department's accounts are
 * loaded on first use; selecting a node fills the bill list, whose checked entries the downloader
 * threads write under <path>/<customer ref>/<year>-<month>.
 */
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
import com.cs.ocbc.client.desktop.gui.util.JCheckBoxRenderer;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.text.html.HTMLEditorKit;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import com.cs.ocbc.common.dao.ResponseCustomer;
import com.cs.ocbc.common.dao.ResponseSession;
import com.cs.ocbc.common.dao.ResponseStringList;
import com.cs.ocbc.common.desktop.gui.GUIUtil;
import com.cs.ocbc.common.util.MonthDataType;
import com.inventec.base64.Base64Coder;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseCustomerList;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseString;
import java.awt.EventQueue;
import java.util.HashMap;
import javax.swing.event.TreeSelectionEvent;
import com.cs.ocbc.common.dao.ResponseAuthenticateUser;
import com.cs.ocbc.common.dao.ResponseBillList;
import com.cs.ocbc.common.dao.ResponseReportList;
import com.cs.ocbc.common.util.AdminCryptoEncrypt;
import java.awt.event.MouseEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.ExpandVetoException;
import com.cs.ocbc.common.dao.ResponseFile;
import com.lorritix.client.dat.DATParser2;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableWorkbook;
import com.cs.ocbc.client.desktop.util.ClientUtil;
import com.cs.ocbc.common.dao.ResponseSQLReport;
import com.cs.ocbc.common.util.MockUtil;
import java.io.IOException;
import javax.swing.event.HyperlinkEvent;
import jxl.CellView;
import jxl.SheetSettings;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;

/**
 * The main window. It implements the tree, mouse, hyperlink, expansion and TaskCaller interfaces
 * so the frame itself can be handed out as a listener. initComponents attaches only anonymous
 * listeners and registers this frame nowhere.
 *
 * Main window. Every request reuses selectedCustRef, selectedYear and selectedMonth as its
 * customer reference, year and month.
 */
public class MainApp extends javax.swing.JFrame implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener, MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {

	/**
	 * Fallback look and feel for the constructor. setLookAndFeel only prints its own failures, so
	 * the fallback is reached only when the ThemeUtil calls or the theme combo throw.
	 */
	public static final String LNF_WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

	/**
	 * Stored under PARAM_FUNCTION_NAME in the map built by the three-argument loadBill;
	 * LoadBillThread reads only the two criteria keys from that map.
	 */
	private static final String FUNCTION_LIST_BILL = "LIST_BILLS";
	/**
	 * Stored under PARAM_FUNCTION_NAME in the map handed to LoadAccountThread, which reads the
	 * customer, department and node keys.
	 */
	private static final String FUNCTION_LOAD_ACCOUNT = "LOAD_ACCOUNT";

	/**
	 * Index of the Bill Files tab. initComponents adds that tab first and Reports second, so both
	 * tab constants depend on the order of the two addTab calls.
	 */
	private static final int TAB_BILL_FILE = 0;
	/**
	 * Compared in the tab, customer, month and year handlers, so the report labels follow the
	 * widgets only while the Reports tab is showing.
	 */
	private static final int TAB_REPORT = 1;

	/**
	 * Root label for an emptied tree. The searches, List Bills and resetAll set it together with
	 * TYPE_NONE.
	 */
	private static final String NO_BILL_TITLE = "NO_BILLS";

	/**
	 * Holds whatever setAppPath was given; setAppPath also rewrites imagePath.
	 */
	private String appPath = "";
	/**
	 * Starts as a bare folder name. setAppPath prefixes the current value with the app location,
	 * and replaceImagePaths puts the result in place of each IMAGEPATH token.
	 */
	private String imagePath = "/images";

	/**
	 * Set from the login reply by doLogin outside check mode; doLogout and the session timer clear
	 * all three. theUserId goes into the path, theme, customer-list, detail-update and bill-file
	 * requests.
	 */
	private String theUserId = null;
	private String theUserName = null;
	private String theSessionCode = null;

	/**
	 * True only while doSystemExit runs. doLogout then skips ending the monitor and showing the
	 * login form, because the process exits right after.
	 */
	private boolean FLAG_PROCESS_EXIT = false;
    /**
     * The committed listing, copied from the customer combo, the year field and the month combo by
     * updateSelection(true). Bill, account, department and search requests read these fields, not
     * the widgets, so changing the combos after List Bills does not change what later clicks
     * fetch. selectedMonth holds the month number as text, e.g. "3".
     */
    private String selectedYear,
            selectedMonth,
            selectedCustRef;

	/**
	 * Set by showLogin: true for a relogin after session expiry, false for a fresh login. When it
	 * is true, doLoggedIn skips resetAll and every reload, so the tree, the lists and the
	 * customers survive the relogin.
	 */
	private boolean reloginProcess = false;

	/**
	 * True after List Bills and false after an event-source search rebuilt the tree. doNodeClick
	 * loads the customer-wide bills for a root click only while it is true.
	 */
	private boolean LIST_BILL_MODE = true;
	/**
	 * Static and shared by the search paths. It is passed to doLoadBill as searchcall and tested
	 * in makeNodeActive. Several search exits return with it still raised; jbSearchActionPerformed
	 * and SearchThread lower it once the search returns.
	 */
	private static boolean FLAG_SEARCH_PROGRESS = false;

	/**
	 * Raised around programmatic selections of jcbTheme, so the combo's action handler does not
	 * apply again the look and feel that was just set. resetAll lowers it.
	 */
	private boolean FLAG_THEME_SELECTION_INTERNAL = false;

	/**
	 * Raised while a search removes the root's children, so doNodeClick ignores any selection
	 * event fired by the emptied tree.
	 */
	private boolean FLAG_BUILDING_TREE = false;
    /**
     * canStartProgressiveWork is cleared by stopThreads and checked once per department in
     * listBillFiles, which then returns with a partial tree; doLoggedIn raises it again.
     * billsYetToList stays true until List Bills runs, and while it is true, opening the Reports
     * tab refills that tab's labels from the widgets. resetAll sets it back to true.
     */
    private boolean canStartProgressiveWork = true,
            billsYetToList = true;

	/**
	 * Written on task threads and read on the event thread, hence volatile. While it is true,
	 * valueChanged and treeExpanded ignore their events and treeWillExpand vetoes expansion.
	 * taskDone clears it whenever a task reports done.
	 */
	private static volatile boolean FLAG_WORK_IN_PROGRESS = false;

  /**
   * Class to invoke the timer event to auto-logout.
   */
  class SessionTimer
      implements org.netbeans.examples.lib.timerbean.TimerListener {

    /**
     * Runs when theTimer fires. The flag is raised first so tree selections and expansions made
     * while the login form is up start no work. The credentials are then dropped so nothing sent
     * in the meantime carries the expired user.
     */
    public void onTime(java.awt.event.ActionEvent e) {
      MainApp.FLAG_WORK_IN_PROGRESS = true;
      theUserId = null;
      theUserName = null;
      theSessionCode = null;
      // The timer is stopped before the login dialog, so the relogin's new timer keeps running.
      stopSessionTimer();
      showLogin(true);
      MainApp.FLAG_WORK_IN_PROGRESS = false;
    }

  }

	/**
	 * Filled by loadCustomerReferences. Its items are ResponseCustomer objects, which
	 * updateSelection and the report download cast to read the customer reference.
	 */
	private ComboBoxModelResponseCustomer cbmCustomerRef = new ComboBoxModelResponseCustomer();
	/**
	 * Bills of the selected node. doLoadBill refills it, mousePressed toggles its entries, and
	 * getSelectedBills collects the checked ones.
	 */
	private ListModelResponseBill lmBillList = new ListModelResponseBill();
	/**
	 * Filled by loadReportList: server reports first, then the dynamic reports from
	 * ApplicationUtil.
	 */
	private ListModelResponseReport lmReportList = new ListModelResponseReport();

	/**
	 * Items are MonthDataType, whose getNumber updateSelection reads. getName maps a month number
	 * back to the name used in root labels and download folders.
	 */
	private ComboMonthModel cmmMonths = new ComboMonthModel();
    
    /**
     * The only root of the bill tree, and it is not reassigned in this class. Each listing
     * retypes, relabels and empties it, so btmBillTree and the JTree keep pointing at it. Its
     * children are department nodes, plus the accounts of the undefined department attached
     * directly.
     */
    private BillTreeNode btnRoot = new BillTreeNode(NO_BILL_TITLE, BillTreeNode.TYPE_ROOT);
	/**
	 * Tree model over btnRoot. findNode locates departments and accounts by name or number, and
	 * reload refreshes a node after accounts were added to it.
	 */
	private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);

	/**
	 * Registered in the constructor as the tree's mouse and expansion listener.
	 * jbSearchActionPerformed detaches the expansion side during a search, so the search's own
	 * expandPath calls start no loads.
	 */
	private TreeMouseListener theTML = new TreeMouseListener();
	
	/**
	 * Last error reply received by doLoadBill or loadAccount, stored when those methods return
	 * false.
	 */
	private ResponseReturn globalReturn;

	/**
	 * startSessionTimer sets its delay from DESKTOP_CLIENT_SESSION_TIME and starts it; each expiry
	 * runs SessionTimer.onTime.
	 */
	private Timer theTimer = new Timer();

	/**
	 * Set to this frame in the constructor; the downloader threads use it as the owner of their
	 * success dialogs.
	 */
	private MainApp theParent;


    /**
     * Unnamed containers that initComponents uses to group the rows of the top panels and to fill
     * space in the layouts.
     */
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

	// Variables declaration - do not modify//GEN-BEGIN:variables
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
	/**
	 * The constructor gives this list lmBillList and registers this frame, whose mousePressed
	 * toggles the pressed entry.
	 */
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
	/**
	 * Same arrangement as the bill list, with lmReportList.
	 */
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
	/**
	 * Bill tree over btmBillTree; only one node can be selected at a time.
	 */
	private JTree jtBillStructure;
	private JTextField jtfAccount;
	private JTextField jtfDepartment;
	private JTextField jtfEventSource;
	private JTextField jtfReportSavePath;
	private JTextField jtfSavePath;
	/**
	 * updateSelection trims and validates this text before any listing or report download.
	 */
	private JTextField jtfYear;
	/**
	 * Bill Files tab, then Reports tab; its change listener keeps the report labels in step with
	 * the widgets.
	 */
	private JTabbedPane jtpPages;

	/**
	 * Creates new form MainApp
	 */
	public MainApp() {
		// Creates every widget used below and must run first. It also installs models for the
		// month combo, the theme combo and the bill list, which the following lines replace.
		initComponents();
		theParent = this;

		// The listener is added only here; each login only restarts the timer, so expiry is
		// handled once per firing.
		theTimer.addTimerListener(new SessionTimer());

		// Date.getYear counts years since 1900, so adding 1900 gives the four-digit calendar year;
		// it replaces the text set in initComponents.
		jtfYear.setText((new Date().getYear() + 1900) + "");

		// The configured header replaces the bundle text. Any IMAGEPATH tokens in it stay until
		// replaceImagePaths runs after login.
		jlHeader.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_MAINSCREEN_HEADER"));

		// Theme names come from ThemeUtil and replace the fixed list. loadTheme selects, and
		// updateThemeSelection stores, names from this list.
		DefaultComboBoxModel dcbm = new DefaultComboBoxModel<>(ThemeUtil.getThemeNames());
		jcbTheme.setModel(dcbm);

		jcbCustomer.setModel(cbmCustomerRef);
		jtBillStructure.setModel(btmBillTree);
		// One node at a time, so getLastSelectedPathComponent gives the single node that drives
		// loading and downloads.
		jtBillStructure.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// theTML receives presses on the tree; the next line gives it expansions too.
		jtBillStructure.addMouseListener(theTML);
		jtBillStructure.addTreeExpansionListener(theTML);

		jlBillList.setModel(lmBillList);
		// This frame's mousePressed toggles the checkbox of the pressed bill.
		jlBillList.addMouseListener(this);
		jlBillList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jlReportNames.setModel(lmReportList);
		// Report presses go to the same mousePressed, which tells the two lists apart by source.
		jlReportNames.addMouseListener(this);
		jlReportNames.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Replaces the month strings from initComponents. updateSelection casts the selected item
		// to MonthDataType, so it needs this model.
		jcbMonth.setModel(cmmMonths);

		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

		// Leaf rows get the account icon, and expanded or collapsed rows the department icon; the
		// images are read from the classpath root.
		ImageIcon leafIcon = new ImageIcon(getClass().getResource("/images/icon_account.gif"));

		if (leafIcon != null) {
			renderer.setLeafIcon(leafIcon);
		}
		ImageIcon openIcon = new ImageIcon(getClass().getResource("/images/icon_department.gif"));

		if (openIcon != null) {
			renderer.setOpenIcon(openIcon);
		}

		ImageIcon closeIcon = new ImageIcon(getClass().getResource("/images/icon_department.gif"));

		if (closeIcon != null) {
			renderer.setClosedIcon(closeIcon);
		}
		jtBillStructure.setCellRenderer(renderer);

		/* Apply the configured theme; fall back to the Windows look and feel. */
		try {
			// getThemeClass(null) yields the configured theme's class. Its name is selected with
			// the internal flag raised, so the combo handler does not apply the same look a second
			// time.
			String className = ThemeUtil.getThemeClass(null);
			setLookAndFeel(className);
			FLAG_THEME_SELECTION_INTERNAL = true;
			jcbTheme.setSelectedItem(ThemeUtil.getThemeName(className));
			FLAG_THEME_SELECTION_INTERNAL = false;
		} catch (Exception e) {
			// Reached when ThemeUtil or the combo throws; the Windows look is then tried instead.
			e.printStackTrace();
			try {
				setLookAndFeel(LNF_WINDOWS);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}

		// Both ad panes are read-only HTML; activated links go to hyperlinkUpdate.
		jepAds.addHyperlinkListener(this);
		jepAdsInReport.addHyperlinkListener(this);

		setLocationRelativeTo(null);
		// Centred first, so the frame has a sensible place when it is later restored from the
		// maximized state.
		setExtendedState(JFrame.MAXIMIZED_BOTH);

	}

	/**
	 * Looks an account number up on the server for the committed customer, year and month, reusing
	 * the department-account request with the account criterion. Returns the department of the
	 * first row. Any other reply type, or an empty list, gives null, which the searches treat as
	 * not found.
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

		if (obj instanceof ResponseDepartmentAccountList) {
			ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList) obj;
			ArrayList<ResponseDepartmentAccount> rda = rdal.getDepartmentAccountList();
			if (rda.size() > 0) {
				return rda.get(0).getDepartmentName();
			}

		}

		return null;
	}

    /**
     * Builds the widget tree. The top holds three titled panels in one GridBag row: Bill Files,
     * Search and Options. The centre holds the tab pane: the Bill Files tab splits the tree from
     * the bill list, download controls and ads, and the Reports tab holds the report list and its
     * controls. The constructor and the login later replace several texts and models set here.
     */
    private void initComponents() {

        jpMain = new javax.swing.JPanel();
        jpTop = new javax.swing.JPanel();
        jlHeader = new javax.swing.JLabel();
        jpSections = new javax.swing.JPanel();
        jpBillFiles = new javax.swing.JPanel();
        jlCustomer = new javax.swing.JLabel();
        jlYear = new javax.swing.JLabel();
        jtfYear = new javax.swing.JTextField();
        jlMonth = new javax.swing.JLabel();
        jbListBillFiles = new javax.swing.JButton();
        jcbMonth = new javax.swing.JComboBox();
        jcbCustomer = new javax.swing.JComboBox();
        jpSearch = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jlDepartment = new javax.swing.JLabel();
        jtfDepartment = new javax.swing.JTextField();
        jlAccount = new javax.swing.JLabel();
        jtfAccount = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        jlEventSource = new javax.swing.JLabel();
        jtfEventSource = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jbSearch = new javax.swing.JButton();
        jpOptions = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jbLogout = new javax.swing.JButton();
        jbSettings = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        jlTheme = new javax.swing.JLabel();
        jcbTheme = new javax.swing.JComboBox();
        jpCenter = new javax.swing.JPanel();
        jtpPages = new javax.swing.JTabbedPane();
        jpBilling = new javax.swing.JPanel();
        jspMainSplit = new javax.swing.JSplitPane();
        jspBillStructure = new javax.swing.JScrollPane();
        jtBillStructure = new javax.swing.JTree();
        jpRightSplit = new javax.swing.JPanel();
        jpDownloader = new javax.swing.JPanel();
        jspBillList = new javax.swing.JScrollPane();
        jlBillList = new javax.swing.JList();
        jtfSavePath = new javax.swing.JTextField();
        jlSavePath = new javax.swing.JLabel();
        jbSaveBrowse = new javax.swing.JButton();
        jcbSelectAll = new javax.swing.JCheckBox();
        jcbFileTypePDF = new javax.swing.JCheckBox();
        jlDownloadFileType = new javax.swing.JLabel();
        jcbFileTypeExcel = new javax.swing.JCheckBox();
        jcbOverwriteFiles = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        jbDownload = new javax.swing.JButton();
        jpAds = new javax.swing.JPanel();
        jspAds = new javax.swing.JScrollPane();
        jepAds = new javax.swing.JEditorPane();
        jpReports = new javax.swing.JPanel();
        jlReportAvailable = new javax.swing.JLabel();
        jspReportNames = new javax.swing.JScrollPane();
        jlReportNames = new javax.swing.JList();
        jcbReportSelectAll = new javax.swing.JCheckBox();
        jcbReportOverwriteFiles = new javax.swing.JCheckBox();
        jtfReportSavePath = new javax.swing.JTextField();
        jlReportSavePath = new javax.swing.JLabel();
        jbReportSaveBrowse = new javax.swing.JButton();
        jbReportDownload = new javax.swing.JButton();
        jlReportCustomer = new javax.swing.JLabel();
        jlReportCustomerVal = new javax.swing.JLabel();
        jlReportYear = new javax.swing.JLabel();
        jlReportYearVal = new javax.swing.JLabel();
        jlReportMonth = new javax.swing.JLabel();
        jlReportMonthVal = new javax.swing.JLabel();
        jspAdsInReport = new javax.swing.JScrollPane();
        jepAdsInReport = new javax.swing.JEditorPane();

        // Closing goes through formWindowClosing, which runs logout on a task; the window stays
        // open until that task calls System.exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Example Telecom - Online Corporate Bill Copy");
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/images/qtel_icon.gif")));
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jpMain.setBackground(new java.awt.Color(255, 255, 255));
        jpMain.setOpaque(false);
        jpMain.setLayout(new java.awt.BorderLayout());

        jpTop.setBackground(new java.awt.Color(255, 255, 255));
        jpTop.setLayout(new java.awt.BorderLayout());

        jlHeader.setFont(new java.awt.Font("Verdana", 1, 18));
        jlHeader.setForeground(new java.awt.Color(0, 0, 255));
        // The bundle supplies the header and the PDF and Excel checkbox labels; the constructor
        // then replaces the header text.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/ocbc/client/desktop/util/ApplicationResource");
        jlHeader.setText(bundle.getString("com.cs.ocbc.desktop.client.mainapp.header"));
        jpTop.add(jlHeader, java.awt.BorderLayout.NORTH);

        jpSections.setBackground(new java.awt.Color(255, 255, 255));
        jpSections.setMinimumSize(new java.awt.Dimension(992, 25));
        jpSections.setLayout(new java.awt.GridBagLayout());

        jpBillFiles.setBackground(new java.awt.Color(255, 255, 255));
        jpBillFiles.setBorder(javax.swing.BorderFactory.createTitledBorder("Bill Files"));
        jpBillFiles.setLayout(new java.awt.GridBagLayout());

        jlCustomer.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlCustomer.setText("Customer: ");
        // Bill Files grid: column 0 holds the labels. Row 0 has the customer combo spanning
        // columns 1 to 5; row 1 has the year field, the month label, the month combo and a List
        // Bills button two columns wide.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jlCustomer, gridBagConstraints);

        jlYear.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlYear.setText("Year: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jlYear, gridBagConstraints);

        // Overwritten with the current year by the constructor and by resetAll.
        jtfYear.setText("2008");
        jtfYear.setMinimumSize(new java.awt.Dimension(40, 20));
        // Pressing Enter and leaving the field both refresh the Reports tab's year label while
        // that tab is showing.
        jtfYear.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfYearActionPerformed(evt);
            }
        });
        jtfYear.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusLost(java.awt.event.FocusEvent evt) {
                jtfYearFocusLost(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jtfYear, gridBagConstraints);

        jlMonth.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlMonth.setText("Month: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jlMonth, gridBagConstraints);

        jbListBillFiles.setText("List Bills");
        jbListBillFiles.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbListBillFilesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jbListBillFiles, gridBagConstraints);

        // The constructor installs cmmMonths instead, whose MonthDataType items updateSelection
        // needs.
        jcbMonth.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"January", "Febraury", "March", "April", "May", "June", "July", "August", "September", "October", "Novemeber", "December"}));
        jcbMonth.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbMonthActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jcbMonth, gridBagConstraints);

        jcbCustomer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbCustomerActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jcbCustomer, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        // weightx shares the width 5:5:3 among the sections: Bill Files over grid columns 0 to 4,
        // Search over 5 to 9, Options over 10 to 12.
        jpSections.add(jpBillFiles, gridBagConstraints);

        jpSearch.setBackground(new java.awt.Color(255, 255, 255));
        jpSearch.setBorder(javax.swing.BorderFactory.createTitledBorder("Search"));
        // Two rows: the department and account fields, then the event source, a spacer and the
        // Search button.
        jpSearch.setLayout(new java.awt.GridLayout(2, 0, 5, 5));

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setLayout(new java.awt.GridLayout(1, 4, 3, 3));

        jlDepartment.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlDepartment.setText("Department: ");
        jPanel2.add(jlDepartment);

        // Enter in the department, account or event-source field runs the same search as the
        // Search button.
        jtfDepartment.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfDepartmentActionPerformed(evt);
            }
        });
        jtfDepartment.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                jtfDepartmentKeyTyped(evt);
            }
        });
        jPanel2.add(jtfDepartment);

        jlAccount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlAccount.setText("Account: ");
        jPanel2.add(jlAccount);

        jtfAccount.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfAccountActionPerformed(evt);
            }
        });
        jtfAccount.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                jtfAccountKeyTyped(evt);
            }
        });
        jPanel2.add(jtfAccount);

        jpSearch.add(jPanel2);

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setLayout(new java.awt.GridLayout(1, 4, 3, 3));

        jlEventSource.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jlEventSource.setText("Event Source: ");
        jPanel3.add(jlEventSource);

        jtfEventSource.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfEventSourceActionPerformed(evt);
            }
        });
        jPanel3.add(jtfEventSource);

        // Empty panel that keeps the Search button in the last cell of its row.
        jPanel6.setBackground(new java.awt.Color(255, 255, 255));

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 291, Short.MAX_VALUE));
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 23, Short.MAX_VALUE));

        jPanel3.add(jPanel6);

        jbSearch.setText("Search");
        jbSearch.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSearchActionPerformed(evt);
            }
        });
        jPanel3.add(jbSearch);

        jpSearch.add(jPanel3);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpSearch, gridBagConstraints);

        jpOptions.setBackground(new java.awt.Color(255, 255, 255));
        jpOptions.setBorder(javax.swing.BorderFactory.createTitledBorder("Options"));
        jpOptions.setLayout(new java.awt.GridLayout(2, 1, 5, 5));

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        jPanel4.setLayout(new java.awt.GridLayout(1, 2, 3, 3));

        jbLogout.setText("Logout");
        jbLogout.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbLogoutActionPerformed(evt);
            }
        });
        jPanel4.add(jbLogout);

        jbSettings.setText("Settings");
        jbSettings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSettingsActionPerformed(evt);
            }
        });
        jPanel4.add(jbSettings);

        jpOptions.add(jPanel4);

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setLayout(new java.awt.BorderLayout(3, 3));

        jlTheme.setText("Theme: ");
        jPanel5.add(jlTheme, java.awt.BorderLayout.WEST);

        // The constructor replaces this list with ThemeUtil's theme names.
        jcbTheme.setModel(new DefaultComboBoxModel<String>(new String[]{"Autumn Theme", "Business BlackSteel Theme",
                "Business BlueSteel Theme", "Business Theme", "Challenger Deep Theme", "Creme Coffee Theme",
                "Creme Theme", "Default Theme", "Emerald Dusk Theme", "Field Of Wheat Theme", "Green Magic Theme",
                "Magma Theme", "Mango Theme", "Mist Aqua Theme", "Mist Silver Theme", "Moderate Theme",
                "Nebula Brick Wall Theme", "Nebula Theme", "Office Blue 2007 Theme", "Office Silver 2007 Theme",
                "Raven Graphite Glass Theme", "Raven Graphite Theme", "Raven Theme", "Sahara Theme"}));
        jcbTheme.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbThemeActionPerformed(evt);
            }
        });
        jPanel5.add(jcbTheme, java.awt.BorderLayout.CENTER);

        jpOptions.add(jPanel5);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 3.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpOptions, gridBagConstraints);

        jpTop.add(jpSections, java.awt.BorderLayout.CENTER);

        jpMain.add(jpTop, java.awt.BorderLayout.NORTH);

        jpCenter.setBackground(new java.awt.Color(255, 255, 255));
        jpCenter.setOpaque(false);
        jpCenter.setLayout(new java.awt.BorderLayout());

        jtpPages.setFont(new java.awt.Font("Tahoma", 0, 14));
        // Before the first listing, the Reports tab fills its labels when it is opened.
        jtpPages.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jtpPagesStateChanged(evt);
            }
        });

        jpBilling.setFont(new java.awt.Font("Verdana", 1, 12));

        // The tree pane starts 350 pixels wide.
        jspMainSplit.setDividerLocation(350);

        jspBillStructure.setViewportView(jtBillStructure);

        jspMainSplit.setLeftComponent(jspBillStructure);

        jpRightSplit.setLayout(new java.awt.BorderLayout(3, 0));

        jpDownloader.setBackground(new java.awt.Color(255, 255, 255));
        jpDownloader.setOpaque(false);

        jspBillList.setOpaque(false);

        // Replaced by lmBillList in the constructor; the renderer draws each entry as a checkbox.
        jlBillList.setModel(new javax.swing.AbstractListModel() {

            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        jlBillList.setCellRenderer(new JCheckBoxRenderer());
        jlBillList.setOpaque(false);
        jspBillList.setViewportView(jlBillList);

        // Disabled, so the path changes only through the browse button or loadPath.
        jtfSavePath.setEnabled(false);
        jtfSavePath.setOpaque(false);
        jtfSavePath.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfSavePathActionPerformed(evt);
            }
        });

        jlSavePath.setText("Path:");

        jbSaveBrowse.setText("...");
        jbSaveBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSaveBrowseActionPerformed(evt);
            }
        });

        jcbSelectAll.setText("Select All");
        jcbSelectAll.setOpaque(false);
        jcbSelectAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSelectAllActionPerformed(evt);
            }
        });

        // PDF is checked by default; the download refuses to start with neither type checked.
        jcbFileTypePDF.setSelected(true);
        jcbFileTypePDF.setText(bundle.getString("com.cs.ocbc.desktop.client.mainapp.pdf"));
        jcbFileTypePDF.setOpaque(false);

        jlDownloadFileType.setText("Download File Type: ");

        jcbFileTypeExcel.setText(bundle.getString("com.cs.ocbc.desktop.client.mainapp.excel"));
        jcbFileTypeExcel.setOpaque(false);

        jcbOverwriteFiles.setText("Overwrite Files");
        jcbOverwriteFiles.setOpaque(false);

        // Empty filler that stretches along the file-type row.
        jPanel1.setOpaque(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 1434, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 45, Short.MAX_VALUE));

        jbDownload.setText("Start Download");
        jbDownload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbDownloadActionPerformed(evt);
            }
        });

        // File-type row on top, the bill list filling the middle, and a bottom row with Select
        // All, Overwrite, the path, the browse button and Start Download.
        GroupLayout jpDownloaderLayout = new GroupLayout(jpDownloader);
        jpDownloader.setLayout(jpDownloaderLayout);
        jpDownloaderLayout.setHorizontalGroup(
                jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpDownloaderLayout.createSequentialGroup().addContainerGap()
                .addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jspBillList, GroupLayout.DEFAULT_SIZE, 1772, Short.MAX_VALUE)
                .addGroup(jpDownloaderLayout.createSequentialGroup().addGap(2, 2, 2).addComponent(jcbSelectAll)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jcbOverwriteFiles).addGap(4, 4, 4)
                .addComponent(jlSavePath).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jtfSavePath, GroupLayout.DEFAULT_SIZE, 1412, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbSaveBrowse, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18).addComponent(jbDownload))
                .addGroup(jpDownloaderLayout.createSequentialGroup().addComponent(jlDownloadFileType)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jcbFileTypePDF, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jcbFileTypeExcel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
        jpDownloaderLayout.setVerticalGroup(
                jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jpDownloaderLayout.createSequentialGroup()
                .addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jcbFileTypePDF, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
                .addGroup(jpDownloaderLayout.createSequentialGroup().addContainerGap().addComponent(jlDownloadFileType))
                .addComponent(jcbFileTypeExcel, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jspBillList, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlSavePath).addComponent(jcbOverwriteFiles).addComponent(jcbSelectAll)
                .addComponent(jbSaveBrowse)
                .addComponent(jtfSavePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jbDownload, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))));

        jpRightSplit.add(jpDownloader, java.awt.BorderLayout.CENTER);

        // At least 200 pixels wide, placed east of the downloader.
        jpAds.setBackground(new java.awt.Color(255, 255, 255));
        jpAds.setMinimumSize(new java.awt.Dimension(200, 33));
        jpAds.setLayout(new java.awt.BorderLayout());

        jepAds.setEditable(false);
        jepAds.setEditorKit(new HTMLEditorKit());
        jspAds.setViewportView(jepAds);

        jpAds.add(jspAds, java.awt.BorderLayout.CENTER);

        jpRightSplit.add(jpAds, java.awt.BorderLayout.EAST);

        jspMainSplit.setRightComponent(jpRightSplit);

        GroupLayout jpBillingLayout = new GroupLayout(jpBilling);
        jpBilling.setLayout(jpBillingLayout);
        jpBillingLayout.setHorizontalGroup(
                jpBillingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jspMainSplit, GroupLayout.DEFAULT_SIZE, 2249, Short.MAX_VALUE));
        jpBillingLayout.setVerticalGroup(
                jpBillingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jspMainSplit));

        // Added first, so its index is TAB_BILL_FILE.
        jtpPages.addTab("Bill Files", null, jpBilling, "Billing Page");

        jpReports.setOpaque(false);

        jlReportAvailable.setText("Available Reports: ");

        jspReportNames.setOpaque(false);

        jlReportNames.setCellRenderer(new JCheckBoxRenderer());
        jlReportNames.setOpaque(false);
        jspReportNames.setViewportView(jlReportNames);

        jcbReportSelectAll.setText("Select All");
        jcbReportSelectAll.setOpaque(false);
        jcbReportSelectAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbReportSelectAllActionPerformed(evt);
            }
        });

        jcbReportOverwriteFiles.setText("Overwrite Files");
        jcbReportOverwriteFiles.setOpaque(false);

        // Disabled in the same way; the report path comes from its browse button or from loadPath.
        jtfReportSavePath.setEnabled(false);
        jtfReportSavePath.setOpaque(false);
        jtfReportSavePath.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfReportSavePathActionPerformed(evt);
            }
        });

        jlReportSavePath.setText("Path:");

        jbReportSaveBrowse.setText("...");
        jbReportSaveBrowse.setOpaque(false);
        jbReportSaveBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbReportSaveBrowseActionPerformed(evt);
            }
        });

        jbReportDownload.setText("Start Download");
        jbReportDownload.setOpaque(false);
        jbReportDownload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbReportDownloadActionPerformed(evt);
            }
        });

        jlReportCustomer.setFont(new java.awt.Font("Tahoma", 1, 11));
        jlReportCustomer.setText("Customer: ");

        // These values are overwritten when bills are listed or when the tab first opens.
        jlReportCustomerVal.setText("00099999 - ABCDEFGHIJK");

        jlReportYear.setFont(new java.awt.Font("Tahoma", 1, 11));
        jlReportYear.setText("Year: ");

        jlReportYearVal.setText("9999");

        jlReportMonth.setFont(new java.awt.Font("Tahoma", 1, 11));
        jlReportMonth.setText("Month: ");

        jlReportMonthVal.setText("Abcdefghijkl");

        jepAdsInReport.setEditable(false);
        jepAdsInReport.setEditorKit(new HTMLEditorKit());
        jspAdsInReport.setViewportView(jepAdsInReport);

        GroupLayout jpReportsLayout = new GroupLayout(jpReports);
        jpReports.setLayout(jpReportsLayout);
        jpReportsLayout.setHorizontalGroup(
                jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpReportsLayout.createSequentialGroup().addContainerGap()
                .addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpReportsLayout.createSequentialGroup().addComponent(jcbReportSelectAll)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jcbReportOverwriteFiles, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4).addComponent(jlReportSavePath)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jtfReportSavePath)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbReportSaveBrowse, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jbReportDownload))
                .addGroup(jpReportsLayout.createSequentialGroup().addComponent(jlReportCustomer)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlReportCustomerVal, GroupLayout.PREFERRED_SIZE, 399, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 1125, Short.MAX_VALUE).addComponent(jlReportYear)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportYearVal)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportMonth)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportMonthVal))
                .addGroup(jpReportsLayout.createSequentialGroup().addComponent(jlReportAvailable).addGap(0, 0, Short.MAX_VALUE))
                .addComponent(jspReportNames)).addGap(18, 18, 18)
                .addComponent(jspAdsInReport, GroupLayout.PREFERRED_SIZE, 452, GroupLayout.PREFERRED_SIZE)));
        jpReportsLayout.setVerticalGroup(
                jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpReportsLayout.createSequentialGroup().addGap(12, 12, 12)
                .addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlReportCustomer)
                .addComponent(jlReportCustomerVal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jlReportYear).addComponent(jlReportYearVal).addComponent(jlReportMonth)
                .addComponent(jlReportMonthVal)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlReportAvailable).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jspReportNames, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jlReportSavePath).addComponent(jcbReportOverwriteFiles).addComponent(jcbReportSelectAll)
                .addComponent(jtfReportSavePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jbReportSaveBrowse)
                .addComponent(jbReportDownload, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)).addComponent(jspAdsInReport));

        // Added second, so its index is TAB_REPORT.
        jtpPages.addTab("Reports", jpReports);

        jpCenter.add(jtpPages, java.awt.BorderLayout.CENTER);

        jtpPages.getAccessibleContext().setAccessibleName("Reports");

        jpMain.add(jpCenter, java.awt.BorderLayout.CENTER);

        getContentPane().add(jpMain, java.awt.BorderLayout.CENTER);

        // Sizes the frame to its preferred size; the constructor then centres and maximizes it.
        pack();
    }

  /**
   * Task Thread class to search for customer list.
   */
  class SearchThread
      extends com.cs.taskmanager.TaskThread {

    public SearchThread() {
      super();
    }

    public SearchThread(String taskName) {
      super(taskName);
    }

    protected Object doInBackground() throws Exception {
      // Mask the screen
      FLAG_SEARCH_PROGRESS = true;
      try {
        // true selects the same monitor mode that logout and exit use, while the listing and
        // loading tasks pass false.
        getTaskManager().updateMonitor("PROGRESS_TYPE", true);
        // The search changes the tree and shows its messages, so it runs on the event thread
        // while this thread waits for it.
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            doSearch(getTaskManager());
          }
        });
        // Marks the task done before ending the monitor. If doSearch throws, neither call runs;
        // the TaskManager still tells this frame, whose taskDone ends the monitor.
        getTaskManager().taskDone();

        getTaskManager().endMonitor();

      }
      catch (Exception e) {
        e.printStackTrace();
      }

      // Also reached after a caught exception, so the flag drops either way.
      FLAG_SEARCH_PROGRESS = false;
      return null;
    }
  }
    
    /**
     * Runs doSearchLatest synchronously on the event thread, without a task of its own; the bill
     * loads it triggers start their own LoadBillThread tasks. Enter in the three search fields
     * also comes here.
     */
    private void jbSearchActionPerformed(ActionEvent evt) {
    	// Expansion events are suppressed while the search drives the tree
    	jtBillStructure.removeTreeExpansionListener(theTML);
    	
    	try {
    		doSearchLatest();
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Shows the description DatabaseConstants gives for code "1005".
    		JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription("1005"));
    	}
    	
    	// Re-added and cleared after the catch, so the listener comes back and the search flag
    	// drops even when doSearchLatest throws an Exception.
    	jtBillStructure.addTreeExpansionListener(theTML);
    	FLAG_SEARCH_PROGRESS = false;
    }
    
    private void doSearchAction(){
        SearchThread st = new SearchThread("SearchThread");
        
        TaskManager tm = new TaskManager(this, st, new ProgressMonitor(this, true));
        
        (new Thread(tm)).start();
    }
    
    /**
     * Searches by event source, account or department and returns the node it selected and loaded
     * bills for, or null. An event source rebuilds the tree first; then a typed account is tried
     * before a typed department. Without an event source it searches the tree List Bills built,
     * loading a department's accounts when the account is not there yet. For example, with both
     * account A1 and a department typed, only A1 is looked up.
     */
    private BillTreeNode doSearchLatest(){
    	String evtsrc = jtfEventSource.getText();
    	
    	// Without an event source there must already be a tree to search. The event source is
    	// trimmed for this test and the later ones, so a value of only spaces counts as none.
    	if(evtsrc.trim().length() <= 0 && (btnRoot.isNoType())){
            javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
            return null;
        }
        
        // dept reaches findNode untrimmed, while account is trimmed on the next line.
        String dept = jtfDepartment.getText();
                
        String account = jtfAccount.getText().trim();
        
        if(dept.trim().length() <= 0 && account.trim().length() <= 0 && evtsrc.trim().length() <= 0){
            javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
            
            jtfDepartment.requestFocus();
            
            return null;
        }
        
        // Stays raised for the rest of the search. The bill tasks started below read
        // FLAG_SEARCH_PROGRESS when they run.
        FLAG_SEARCH_PROGRESS = true;
        
        // An event source search rebuilds the tree from the server's department/account list
        if(evtsrc.trim().length() > 0){
        	// The root is reset only once updateSelection accepts the selection. If that returns
        	// false, the tree and its root stay as they were.
        	 if(!updateSelection(true)){
        		 FLAG_SEARCH_PROGRESS = false;
        		 
        		 return null;
        	 }
        	
        	btnRoot.setNodeType(BillTreeNode.TYPE_NONE);
        	
        	btnRoot.setUserObject(NO_BILL_TITLE);
        	
        	LIST_BILL_MODE = false;
            
            // Raised while the children are removed, so doNodeClick ignores selection events from
            // the emptied tree.
            FLAG_BUILDING_TREE = true;
            
            btnRoot.removeAllChildren();
            
            lmBillList.clear();
            
            SwingUtilities.updateComponentTreeUI(jtBillStructure);
            
            FLAG_BUILDING_TREE = false;
            
            lmBillList.clear();
            
            SwingUtilities.updateComponentTreeUI(jlBillList);
            
            OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
            
            // Same request type as findDepartment, with the event-source criterion and the
            // committed customer, year and month.
            ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_EVENTSOURCE"));
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), evtsrc);
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);
            
            OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
            
            Object obj = ocbcdResponse.getResponseObject();
            
            if(obj instanceof ResponseDepartmentAccountList){
                ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList)obj;
                
                final int size = rdal.size();
                
                for(int i = 0; i < size; i++){
                    ResponseDepartmentAccount rda = rdal.get(i);
                    
                    // Rows are grouped by department name: a department's first row creates its
                    // node under the root, and every row adds an account leaf. Rows (D1,A1),
                    // (D2,A2), (D1,A3) give D1 holding A1 and A3, and D2 holding A2. These
                    // department nodes are TYPE_NONE, not the TYPE_DEPARTMENT that listBillFiles
                    // uses.
                    BillTreeNode btn = btmBillTree.findNode(rda.getDepartmentName());
                    
                    if(btn != null){
                        btn.add(new BillTreeNode(rda, BillTreeNode.TYPE_ACCOUNT));
                    }
                    else{                    
                        btn = new BillTreeNode(rda.getDepartmentName(), BillTreeNode.TYPE_NONE);
                        
                        btnRoot.add(btn);
                        
                        btn.add(new BillTreeNode(rda, BillTreeNode.TYPE_ACCOUNT));
                    }
                }
                
                SwingUtilities.updateComponentTreeUI(jtBillStructure);
                
                // No rows: the root keeps the empty state set above, and the user is told.
                if(size <= 0){
                    FLAG_SEARCH_PROGRESS = false;
                    
                    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    
                    return null;
                }
                else{
                    btnRoot.setNodeType(BillTreeNode.TYPE_ROOT);
                    
                    // The root label is the year, an underscore and the month name; with
                    // selectedMonth "3" the name is cmmMonths.getName(3).
                    btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int)ApplicationUtil.getNumber(selectedMonth)));
                }
            }
            else if(obj instanceof ResponseReturn){
                // A reply with code "0" falls through to the account and department lookups with
                // an empty tree.
                ResponseReturn rr = (ResponseReturn)obj;
                
                if(!rr.getReturnCode().equals("0")){
                    FLAG_SEARCH_PROGRESS = false;
                    
                    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                
                    return null;
                }
            }
            
            // A typed account takes priority over a typed department. Each branch returns null
            // without a message when its node is missing.
            if(account.trim().length() > 0){
                BillTreeNode btn = btmBillTree.findNode(account);
                
                if(btn != null){
                    TreePath tp = new TreePath(btn.getPath());
                    
                    jtBillStructure.expandPath(tp);
                    
                    jtBillStructure.setSelectionPath(tp);
                    
                    jtBillStructure.scrollPathToVisible(tp);
                    
                    // The found node's user object is cast to ResponseDepartmentAccount, so an
                    // account number is expected to lead findNode to an account leaf.
                    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
                    
                    return btn;
                }
                
                return null;
            }
            
            if(dept.trim().length() > 0){
                BillTreeNode btn = btmBillTree.findNode(dept);
                
                if(btn != null){
                    TreePath tp = new TreePath(btn.getPath());
                    
                    jtBillStructure.setSelectionPath(tp);
                    
                    jtBillStructure.scrollPathToVisible(tp);
                    
                    // Department bills are requested with "<customer ref>-<department name>", e.g.
                    // "C1-Sales" for customer C1 and department Sales.
                    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn.getName(), false);
                    
                    return btn;
                }
                
                return null;
            }
            
            return null;
        }
        
        // No event source: the tree that List Bills built is searched.
        if(account.trim().length() > 0){
            BillTreeNode btn = btmBillTree.findNode(account);
            
            if(btn != null){
                TreePath tp = new TreePath(btn.getPath());
                
                jtBillStructure.expandPath(tp);
                
                jtBillStructure.setSelectionPath(tp);
                
                jtBillStructure.scrollPathToVisible(tp);
                
                loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
                
                return btn;
            }
            
            // Account not in the tree yet: load its department's accounts first
            String gotdept = findDepartment(account);
            
            if(gotdept != null){
                BillTreeNode btn2 = btmBillTree.findNode(gotdept);
                
                if(btn2 != null){
                	// Loading the department's accounts on this thread adds the leaves that the
                	// second findNode below looks for. If the account is still absent, the
                	// department's bills are loaded instead. Both paths return null.
                	loadAccount(new TaskManager(this, new LoadAccountThread(), new ProgressMonitor(this, true)), selectedCustRef, btn2.getName(), btn2, false);
                	
                	TreePath tp = new TreePath(btn2.getPath());
                	
                	jtBillStructure.expandPath(tp);
                    
                    jtBillStructure.setSelectionPath(tp);
                    
                    jtBillStructure.scrollPathToVisible(tp);
                    
                    btn = btmBillTree.findNode(account);
                    
                    if(btn != null){
                    	tp = new TreePath(btn.getPath());
                        
                        jtBillStructure.expandPath(tp);
                        
                        jtBillStructure.setSelectionPath(tp);
                        
                        jtBillStructure.scrollPathToVisible(tp);
                    	    
                    	loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
                    	
                    	return null;
                    }
                    
                    // The account is still missing after the load, so the department's bills are
                    // shown instead.
                    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn2.getName(), false);
                    
                    return null;
                }
                
                // The server knows the department but the tree has no node of that name, e.g. the
                // undefined department, whose accounts hang directly on the root.
                JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                
                return null;
            }
            
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
            
            return null;
        }
        
        // Department only: its bills are loaded if the node exists.
        if(dept.trim().length() > 0){
            BillTreeNode btn = btmBillTree.findNode(dept);
            
            if(btn != null){
                TreePath tp = new TreePath(btn.getPath());
                
                jtBillStructure.setSelectionPath(tp);
                
                jtBillStructure.scrollPathToVisible(tp);
                
                loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn.getName(), false);
                
                return btn;
            }
            
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
            
            return null;
        }
        
        JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
        
        return null;
    }
    
    /**
     * Same search as doSearchLatest, but the SearchThread runs it (on the event thread) and it
     * hands tm to loadAccount. Node selection and bill loading go through makeNodeActive.
     */
    private BillTreeNode doSearch(TaskManager tm){
    	String evtsrc = jtfEventSource.getText();
    	
    	if(evtsrc.trim().length() <= 0 && (btnRoot.isNoType())){
            javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
            return null;
        }
        
        String dept = jtfDepartment.getText();
                
        // Unlike doSearchLatest, the account text is not trimmed before findNode.
        String account = jtfAccount.getText();
        
        if(dept.trim().length() <= 0 && account.trim().length() <= 0 && evtsrc.trim().length() <= 0){
            javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
            
            jtfDepartment.requestFocus();
            
            return null;
        }
        
        // SearchThread lowers the flag after this method returns.
        FLAG_SEARCH_PROGRESS = true;
        
        // An event source search rebuilds the tree from the server's department/account list
        if(evtsrc.trim().length() > 0){
        	 if(!updateSelection(true)){
        		 FLAG_SEARCH_PROGRESS = false;
        		 
        		 return null;
        	 }
        	
        	btnRoot.setNodeType(BillTreeNode.TYPE_NONE);
        	
        	btnRoot.setUserObject(NO_BILL_TITLE);
        	
        	LIST_BILL_MODE = false;
            
            FLAG_BUILDING_TREE = true;
            
            btnRoot.removeAllChildren();
            
            lmBillList.clear();
            
            SwingUtilities.updateComponentTreeUI(jtBillStructure);
            
            FLAG_BUILDING_TREE = false;
            
            lmBillList.clear();
            
            SwingUtilities.updateComponentTreeUI(jlBillList);
            
            OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
            
            ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_EVENTSOURCE"));
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), evtsrc);
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
            
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);
            
            OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
            
            Object obj = ocbcdResponse.getResponseObject();
            
            if(obj instanceof ResponseDepartmentAccountList){
                ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList)obj;
                
                final int size = rdal.size();
                
                for(int i = 0; i < size; i++){
                    ResponseDepartmentAccount rda = rdal.get(i);
                    
                    BillTreeNode btn = btmBillTree.findNode(rda.getDepartmentName());
                    
                    if(btn != null){
                        btn.add(new BillTreeNode(rda, BillTreeNode.TYPE_ACCOUNT));
                    }
                    else{                    
                        btn = new BillTreeNode(rda.getDepartmentName(), BillTreeNode.TYPE_NONE);
                        
                        btnRoot.add(btn);
                        
                        btn.add(new BillTreeNode(rda, BillTreeNode.TYPE_ACCOUNT));
                    }
                }
                
                SwingUtilities.updateComponentTreeUI(jtBillStructure);
                
                if(size <= 0){
                    FLAG_SEARCH_PROGRESS = false;
                    
                    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    
                    return null;
                }
                else{
                    btnRoot.setNodeType(BillTreeNode.TYPE_ROOT);
                    
                    btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int)ApplicationUtil.getNumber(selectedMonth)));
                }
            }
            else if(obj instanceof ResponseReturn){
                ResponseReturn rr = (ResponseReturn)obj;
                
                if(!rr.getReturnCode().equals("0")){
                    FLAG_SEARCH_PROGRESS = false;
                    
                    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                
                    return null;
                }
            }
            
            if(account.trim().length() > 0){
                BillTreeNode btn = btmBillTree.findNode(account);
                
                if(btn != null){
                    // Expands the node's path, selects the node and scrolls it into view.
                    makeNodeActive(btn);
                    
                    return btn;
                }
                
                return null;
            }
            
            if(dept.trim().length() > 0){
                BillTreeNode btn = btmBillTree.findNode(dept);
                
                if(btn != null){
                    makeNodeActive(btn);
                    
                    return btn;
                }
                
                return null;
            }
            
            return null;
        }
        
        if(account.trim().length() > 0){
            BillTreeNode btn = btmBillTree.findNode(account);
            
            if(btn != null){
                makeNodeActive(btn);
                
                return btn;
            }
            
            // Account not in the tree yet: load its department's accounts first
            String gotdept = findDepartment(account);
            
            if(gotdept != null){
                BillTreeNode btn2 = btmBillTree.findNode(gotdept);
                
                if(btn2 != null){
                    // Loaded on this thread with the search task's monitor, so the second lookup
                    // sees the new leaves.
                    loadAccount(tm, selectedCustRef, gotdept, btn2, false);
                                
                    btn = btmBillTree.findNode(account);

                    makeNodeActive(btn);
                    
                    return btn;
                }
                
                javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                
                return null;
            }
            
            javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
            
            return null;
        }
        
        if(dept.trim().length() > 0){
            BillTreeNode btn = btmBillTree.findNode(dept);
            
            if(btn != null){
                makeNodeActive(btn);
                
                return btn;
            }
            else{
                javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
            }
            
            return null;
        }
        
        javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
        
        return null;
    }

  /**
   * Task Thread class to list bill files.
   */
  class ListBillsThread
      extends com.cs.taskmanager.TaskThread {

    public ListBillsThread() {
      super();
    }

    public ListBillsThread(String taskName) {
      super(taskName);
    }

    protected Object doInBackground() throws Exception {
      // Mask the screen
      MainApp.FLAG_WORK_IN_PROGRESS = true;
      // false selects the monitor mode used by the listing and loading tasks.
      getTaskManager().updateMonitor("PROGRESS_TYPE", false);

      // The listing builds the tree, so it runs on the event thread while this thread waits.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          listBillFiles(getTaskManager());
        }
      });
      // Skipped if listBillFiles throws; taskDone then clears the flag when the task reports done.
      MainApp.FLAG_WORK_IN_PROGRESS = false;
      return null;
    }
  }

  /**
   * Task Thread class to logout from server.
   */
  class LogoutThread
      extends com.cs.taskmanager.TaskThread {

    public LogoutThread() {
      super();
    }

    public LogoutThread(String taskName) {
      super(taskName);
    }

    protected Object doInBackground() throws Exception {
      // Mask the screen
      getTaskManager().updateMonitor("PROGRESS_TYPE", true);

      // Runs on the task thread. doLogout ends this monitor and shows the login form unless the
      // process is exiting.
      doLogout(getTaskManager());
      return null;
    }
  }

    /**
     * Search variant that loads accounts as needed. For an account missing from the tree, it gets
     * the account's department from the server, loads that department's accounts with tm and
     * reloads the model before selecting the leaf. A department search loads the department's
     * accounts first. Returns null on every path except the undefined-department case, which
     * returns whatever findNode gives.
     */
    private BillTreeNode doSearchLoadingAccounts(TaskManager tm) {
        String evtsrc = jtfEventSource.getText();
        if (evtsrc.trim().length() <= 0) {
            if (btnRoot.isNoType()) {
                JOptionPane.showMessageDialog(this,
                        ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
                return null;
            }
        }

        String dept = jtfDepartment.getText();
        String account = jtfAccount.getText();
        // Needs at least one criterion. Like the other two fields, the event source is tested
        // trimmed.
        if (dept.trim().length() <= 0 &&
                account.trim().length() <= 0 &&
                evtsrc.trim().length() <= 0) {
            JOptionPane.showMessageDialog(this,
                    ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
            jtfDepartment.requestFocus();
            return null;
        }

        FLAG_SEARCH_PROGRESS = true;

        // An event-source search rebuilds the tree from the server result. The root is marked
        // empty only after the selection is checked, so a rejected year leaves the tree as it was.
        if (evtsrc.trim().length() > 0) {
            if (!updateSelection(true)) {
                FLAG_SEARCH_PROGRESS = false;
                return null;
            }
            btnRoot.setNodeType(BillTreeNode.TYPE_NONE);
            btnRoot.setUserObject(NO_BILL_TITLE);
            LIST_BILL_MODE = false;
            FLAG_BUILDING_TREE = true;
            btnRoot.removeAllChildren();
            lmBillList.clear();
            SwingUtilities.updateComponentTreeUI(jtBillStructure);
            FLAG_BUILDING_TREE = false;
            lmBillList.clear();
            SwingUtilities.updateComponentTreeUI(jlBillList);

            OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
            ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_EVENTSOURCE"));
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), evtsrc);
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);

            OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
            Object obj = ocbcdResponse.getResponseObject();
            if (obj instanceof ResponseDepartmentAccountList) {
                ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList) obj;
                int size = rdal.size();
                for (int i = 0; i < size; i++) {
                    ResponseDepartmentAccount rda = rdal.get(i);
                    BillTreeNode btn = btmBillTree.findNode(rda.getDepartmentName());
                    if (btn != null) {
                        btn.add(new BillTreeNode(rda, BillTreeNode.TYPE_ACCOUNT));
                    } else {
                        btn = new BillTreeNode(rda.getDepartmentName(), BillTreeNode.TYPE_NONE);
                        btnRoot.add(btn);
                        btn.add(new BillTreeNode(rda, BillTreeNode.TYPE_ACCOUNT));
                    }
                }
                SwingUtilities.updateComponentTreeUI(jtBillStructure);
                if (size <= 0) {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this,
                            ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    return null;
                }
                btnRoot.setNodeType(BillTreeNode.TYPE_ROOT);
                btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth)));
            } else if (obj instanceof ResponseReturn) {
                ResponseReturn rr = (ResponseReturn) obj;
                if (!rr.getReturnCode().equals("0")) {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this,
                            DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                    return null;
                }
            }
        }
        if (account.trim().length() > 0) {
            BillTreeNode btn = btmBillTree.findNode(account);
            if (btn == null) {
                // dept now holds the server's department name instead of the typed text.
                dept = findDepartment(account);
                if (dept != null) {
                    btn = btmBillTree.findNode(dept);
                    if (btn != null) {
                        // Loaded synchronously. reload tells the model that the department's
                        // children changed, so the JTree shows the new leaves.
                        loadAccount(tm, selectedCustRef, dept, btn, false);
                        btmBillTree.reload(btn);
                        btn = btmBillTree.findNode(account);
                        makeNodeActive(btn);
                        return null;
                    }
                    // The undefined department has no node of its own, because listBillFiles hangs
                    // its accounts on the root. This branch ends the search without a message and
                    // without lowering the flag.
                    if (dept.equals(ApplicationConstants.getStringValue("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED"))) {
                        btn = btmBillTree.findNode(account);
                        return btn;
                    }
                } else {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this,
                            ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    return null;
                }
                FLAG_SEARCH_PROGRESS = false;
                JOptionPane.showMessageDialog(this,
                        ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                return null;
            } else {
                makeNodeActive(btn);
            }
        } else {
            if (dept.trim().length() > 0) {
                BillTreeNode btn = btmBillTree.findNode(dept);
                if (btn == null) {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this,
                            ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    return null;
                }

                // loadAccount skips the request for a department already loaded, so only the first
                // search for a department sends one.
                loadAccount(tm, selectedCustRef, dept, btn, false);

                if (account.length() > 0) {
                    BillTreeNode btn2 = btmBillTree.findNode(account);
                    if (btn2 != null) {
                        makeNodeActive(btn2);
                    } else {
                        makeNodeActive(btn);
                    }
                } else {
                    makeNodeActive(btn);
                }
            }
        }
        // Lowered where the account and department branches fall through to the end.
        FLAG_SEARCH_PROGRESS = false;
        return null;
    }


    /**
     * Opens the settings dialog, created modal with this frame as parent and centred on the
     * screen.
     */
    private void jbSettingsActionPerformed(ActionEvent evt) {
        CustomerSettings cs = new CustomerSettings(this, true);
        GUIUtil.centerToScreen(cs);
        cs.setVisible(true);
    }


    private void jbLogoutActionPerformed(ActionEvent evt) {
        doLogout();
    }

    /**
     * With FLAG_PROCESS_EXIT false, doLogout(tm) ends the monitor and shows the login form; the
     * user cannot close the monitor while the task runs.
     */
    private void doLogout() {
        FLAG_PROCESS_EXIT = false;
        LogoutThread lt = new LogoutThread("LogoutThread");

        ProgressMonitor pm = new ProgressMonitor(this, true);
        pm.setDefaultCloseOperation(pm.DO_NOTHING_ON_CLOSE);
        TaskManager tm = new TaskManager(this, lt, pm);

        (new Thread(tm)).start();
    }

    /**
     * Applies a theme the user picked. Programmatic selections raise FLAG_THEME_SELECTION_INTERNAL
     * and are skipped here.
     */
    private void jcbThemeActionPerformed(ActionEvent evt) {
        if (!FLAG_THEME_SELECTION_INTERNAL) {
            setLookAndFeel(ThemeUtil.getThemeClass(jcbTheme.getSelectedItem().toString()));
        }
    }

    /**
     * A look and feel that fails to load is only printed. The current one stays, and the frame's
     * components take the current look either way. They are updated on the event thread, and a
     * login's task, which sets the theme and then shows the frame, waits for that.
     */
    private void setLookAndFeel(String name) {
        try {
            UIManager.setLookAndFeel(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Runnable update = new Runnable() {
            public void run() {
                SwingUtilities.updateComponentTreeUI(MainApp.this);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(update);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the current theme name in the user's theme column. It needs theUserId, so doLogout
     * calls it before clearing the credentials. The reply is read but changes nothing.
     */
    private void updateThemeSelection(TaskManager tm) {
        tm.updateMonitor("STATUS", "Saving user theme");
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
        tm.updateMonitor("STATUS", "Logging Out");
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_ID"), theUserId);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_THEME"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), jcbTheme.getSelectedItem().toString());
        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        tm.updateMonitor("STATUS", "Shutting Down Present Instance");
        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;
            if (rr.getReturnCode().equals("0")) {
            }
        }
    }


    /**
     * Validates the year field and, with mode true, commits the customer, year and month into the
     * selected* fields. With mode false it only validates; the Reports tab and the report download
     * use that and read the widgets themselves. A blank or invalid year shows a message, focuses
     * the field and returns false, leaving the committed values as they were.
     */
    private boolean updateSelection(boolean mode) {
        String custref = ((ResponseCustomer) jcbCustomer.getSelectedItem()).getCustomerReference();
        String year = jtfYear.getText().trim();
        ((MonthDataType) jcbMonth.getSelectedItem()).getName();
        if (year.length() > 0 && ApplicationUtil.isValidYear(year)) {
            if (mode) {
                selectedYear = year;
                // The month number as text, e.g. "3" for the third month item.
                selectedMonth = ((MonthDataType) jcbMonth.getSelectedItem()).getNumber() + "";
                selectedCustRef = custref;
            }
            return true;
        }
        JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_YEAR_INVALID"));
        jtfYear.requestFocus();
        return false;
    }

    /**
     * Starts a new listing: commits the selection, switches to Bill Files, empties the root and
     * starts ListBillsThread. That task runs listBillFiles on the event thread through
     * invokeAndWait, so the listing happens only after this handler returns. The list clearing and
     * label updates below therefore come before it.
     */
    private void jbListBillFilesActionPerformed(ActionEvent evt) {
        if (!updateSelection(true)) {
            return;
        }
        LIST_BILL_MODE = true;
        jtpPages.setSelectedIndex(TAB_BILL_FILE);
        btnRoot.setNodeType(BillTreeNode.TYPE_NONE);
        btnRoot.setUserObject(NO_BILL_TITLE);
        btnRoot.removeAllChildren();
        SwingUtilities.updateComponentTreeUI(jtBillStructure);
        ListBillsThread lbt = new ListBillsThread("ListBillsThread");
        TaskManager tm = new TaskManager(this, lbt, new ProgressMonitor(this, true));
        (new Thread(tm)).start();
        lmBillList.clear();
        jlBillList.repaint(100L);
        // The report labels show the listing just committed; setting billsYetToList to false stops
        // the Reports tab from overwriting them.
        jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
        jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
        jlReportYearVal.setText(selectedYear);
        billsYetToList = false;
    }

    /**
     * Runs on the event thread while the ListBillsThread waits. A ResponseSession reply returns
     * at once, before the final progress or status updates.
     */
    private void listBillFiles(TaskManager tm) {
        tm.updateMonitor("STATUS", "Listing Bill");
        tm.updateMonitor("STATUS", "Building Request");
        tm.updateMonitor("PROGRESS", 10);
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        // Departments are requested for the customer only; the year and month go with the later
        // bill and account requests.
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_LIST"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
        tm.updateMonitor("STATUS", "Requesting Response");
        tm.updateMonitor("PROGRESS", 15);
        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        // A session reply ends the listing without a message and before the final status updates.
        if (obj instanceof ResponseSession) {
            return;
        }
        tm.updateMonitor("STATUS", "Parsing Response");
        tm.updateMonitor("PROGRESS", 20);
        if (obj instanceof ResponseStringList) {
            ResponseStringList rs = (ResponseStringList) obj;
            tm.updateMonitor("STATUS", "Initializing Tree");
            // The root gets TYPE_ROOT and its year_month label before any department is added.
            btnRoot.setNodeType(BillTreeNode.TYPE_ROOT);
            btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth)));
            BillTreeNode btn = null;
            boolean isUndefinedDept = false;
            String deptname = null;
            int size = rs.size();
            tm.updateMonitor("STATUS", "Building Tree");
            for (int i = 0; i < size; i++) {
                // stopThreads lowered the flag; the tree keeps the departments added so far.
                if (!canStartProgressiveWork) {
                    return;
                }
                deptname = rs.get(i);
                tm.updateMonitor("STATUS", "Adding Nodes");
                // Progress climbs from 20 in equal steps per department and stays below the 85
                // that follows. For example, 30 departments reach 82.
                tm.updateMonitor("PROGRESS", 20 + i * 65 / size);
                // The undefined department gets no node of its own; after the loop its accounts
                // are hung directly on the root.
                if (deptname.equals(ApplicationConstants.getStringValue("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED"))) {
                    tm.updateMonitor("STATUS", "Undefined Department Found");
                    isUndefinedDept = true;
                    continue;
                }
                tm.updateMonitor("STATUS", "Department Added");
                btn = new BillTreeNode(deptname, BillTreeNode.TYPE_DEPARTMENT);
                btnRoot.add(btn);
            }
            tm.updateMonitor("STATUS", "Listing Accounts");
            tm.updateMonitor("PROGRESS", 85);
            if (isUndefinedDept) {
                tm.updateMonitor("STATUS", "Listing Accounts for Undefined Department");
                // Loaded on this thread with the listing's monitor; a false result only shows an
                // error status.
                if (!loadAccount(tm, selectedCustRef,
                        ApplicationConstants.getStringValue("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED"),
                        btnRoot,
                        false)) {
                    tm.updateMonitor("STATUS", "Error while adding accounts");
                }
            }
        } else if (obj instanceof ResponseReturn) {
            tm.updateMonitor("STATUS", "ERROR");
            tm.updateMonitor("PROGRESS", 100);
            ResponseReturn rr = (ResponseReturn) obj;
            JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
        }
        tm.updateMonitor("STATUS", "Listing Bill Complete");
        // The tree UI is refreshed once, after all nodes were added.
        SwingUtilities.updateComponentTreeUI(jtBillStructure);
        tm.updateMonitor("PROGRESS", 100);
        selectAllBillFiles(jcbSelectAll.isSelected());
    }

    /**
     * The list UI is refreshed even when there is no bill, so an emptied list is redrawn.
     */
    private void selectAllBillFiles(boolean mode) {
        int size = lmBillList.size();
        for (int i = 0; i < size; i++) {
            // Every entry is set to mode, so unchecking Select All also clears checks made by
            // hand.
            lmBillList.getBill(i).setSelected(mode);
        }
        SwingUtilities.updateComponentTreeUI(jlBillList);
    }

    private void jcbSelectAllActionPerformed(ActionEvent evt) {
        selectAllBillFiles(jcbSelectAll.isSelected());
    }


    private void jbSaveBrowseActionPerformed(ActionEvent evt) {
        // The chooser opens in the current save path.
        JFileChooser jfc = new JFileChooser(jtfSavePath.getText());
        jfc.setApproveButtonText("Select Folder");
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Only folders can be chosen, and the all-files filter is removed.
        jfc.setAcceptAllFileFilterUsed(false);
        int choice = jfc.showDialog(this, null);
        File fsel = jfc.getSelectedFile();
        // Cancel or a null selection leaves the save path field unchanged.
        if (choice == JFileChooser.APPROVE_OPTION && fsel != null) {
            jtfSavePath.setText(fsel.getAbsolutePath());
        }
    }

    /**
     * Saves both download paths, Base64-encoded, in the user's path and report-path columns. The
     * two requests reuse one object after clearParam, and loadPath decodes the values at the next
     * login. The replies are read but change nothing.
     */
    private void updatePathSelection(TaskManager tm) {
        tm.updateMonitor("STATUS", "Saving user selection path");
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
        tm.updateMonitor("STATUS", "Logging Out");
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_ID"), theUserId);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PATH"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"),
                Base64Coder.encodeString(jtfSavePath.getText()));
        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        tm.updateMonitor("STATUS", "Finalizing response");
        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;
            if (rr.getReturnCode().equals("0")) {
            }
        }
        ocbcdRequest.clearParam();
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_ID"), theUserId);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_REPORT_PATH"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"),
                Base64Coder.encodeString(jtfReportSavePath.getText()));
        ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        obj = ocbcdResponse.getResponseObject();
        tm.updateMonitor("STATUS", "Finalizing response");
        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;
            if (rr.getReturnCode().equals("0")) {
            }
        }
    }

	class NodeClickThread extends TaskThread {

		public NodeClickThread() {
			super();
		}

		public NodeClickThread(String theTaskName) {
			super(theTaskName);
		}

		@Override
		protected Object doInBackground() throws Exception {

			// The flag is static; valueChanged has raised it already, before starting this task.
			// While it is true, valueChanged ignores further tree selections, so only one
			// node-click task runs at a time.
			FLAG_WORK_IN_PROGRESS = true;
			try {
				getTaskManager().updateMonitor("PROGRESS_TYPE", false);

				// valueChanged put the selected node in the task's user object; doNodeClick then
				// runs on this task thread.
				BillTreeNode btn = (BillTreeNode) getTaskManager().getUserObject();

				doNodeClick(getTaskManager(), btn);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FLAG_WORK_IN_PROGRESS = false;

			return null;
		}
	}

  /**
   * Task Thread class to exit the system.
   */
  class SystemExitThread
      extends com.cs.taskmanager.TaskThread {

    public SystemExitThread() {
      super();
    }

    public SystemExitThread(String taskName) {
      super(taskName);
    }

    protected Object doInBackground() throws Exception {
      // Mask the screen
      getTaskManager().updateMonitor("PROGRESS_TYPE", true);

      // doSystemExit logs out and ends the process.
      doSystemExit(getTaskManager());
      return null;
    }
  }
	// End of variables declaration//GEN-END:variables

	private void jbDownloadActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jbDownloadActionPerformed
		// Checks run in order: a non-empty list, at least one file type, at least one checked
		// bill, a non-blank path. Each failure shows its own message and stops.
		if (lmBillList.size() <= 0) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_SELECTION_INVALID"));
			return;
		}

		if ((!jcbFileTypePDF.isSelected()) && (!jcbFileTypeExcel.isSelected())) {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_NO_FILE_TYPE_SELECTED"));
			return;
		}

		// getSelectedBills also stamps each checked bill with the current PDF and Excel choices,
		// which the downloader then reads.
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

		// btn is null when no tree node is selected, and the btn != null check below then starts
		// nothing. A download therefore needs a tree selection as well as the checks above.
		BillTreeNode btn = (BillTreeNode) jtBillStructure.getLastSelectedPathComponent();

		File f = null;

		String genpath = path;

		// Builds <save path>/<customer ref>/<year>-<month name> using the configured separator.
		// The month name comes from the numeric selectedMonth through cmmMonths. This is the same
		// layout the report download builds.
		// Every '.' in the appended part becomes a space; the user's base path is kept as it is.
		// For example, a customer ref "AB.12" gives a folder named "AB 12".
		genpath += (ApplicationConstants.getStringValue("FILE_SEPERATOR") + selectedCustRef + ApplicationConstants.getStringValue("FILE_SEPERATOR") + selectedYear + "-" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth))).replace('.', ' ');

		f = new File(genpath);

		// An existing folder is reused; if mkdirs fails, a message is shown and nothing starts.
		if (!f.exists()) {
			if (!f.mkdirs()) {
				JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PATH_CREATION_FAILED"));
				return;
			}
		}

		if (btn != null) {
			// BillDownloaderThread reads these three keys from the task's user object.
			HashMap hmParams = new HashMap();
			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_LIST"), bills);
			hmParams.put(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE"), jcbOverwriteFiles.isSelected());
			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_PATH"), genpath);

			BillDownloaderThread bt = new BillDownloaderThread("BillDownloaderThread");

			// FileDownloader serves as the monitor. taskDone leaves it open for this thread name,
			// and downloadBills either closes it or keeps it up with the failures.
			TaskManager tm = new TaskManager(this, bt, new FileDownloader(this, true, "BILL"));
			tm.setUserObject(hmParams);
			new Thread(tm).start();
		}
	}// GEN-LAST:event_jbDownloadActionPerformed


	private void jtfSavePathActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfSavePathActionPerformed
	}// GEN-LAST:event_jtfSavePathActionPerformed

	private void formWindowClosing(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosing
		SystemExitThread exitThread = new SystemExitThread("SystemExitThread");

		ProgressMonitor pm = new ProgressMonitor(this, true);
		// The progress dialog cannot be dismissed while logout runs before exit.
		pm.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		TaskManager tm = new TaskManager(this, exitThread, pm);
		new Thread(tm).start();
	}// GEN-LAST:event_formWindowClosing

	private void doSystemExit(TaskManager tm) {
		// Raised so doLogout neither ends the monitor nor shows the login form.
		FLAG_PROCESS_EXIT = true;

		try {
			doLogout(tm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after logout or after its exception was printed, so the process exits in both
		// cases.
		System.exit(0);
	}


	/**
	 * Applies the box's state to every report, clearing checks made by hand too.
	 */
	private void jcbReportSelectAllActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jcbReportSelectAllActionPerformed
		boolean sel = jcbReportSelectAll.isSelected();

		int size = lmReportList.size();
		for (int i = 0; i < size; i++) {
			lmReportList.getReport(i).setSelected(sel);
		}
		SwingUtilities.updateComponentTreeUI(jlReportNames);
	}// GEN-LAST:event_jcbReportSelectAllActionPerformed

	private void jtfReportSavePathActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfReportSavePathActionPerformed
	}// GEN-LAST:event_jtfReportSavePathActionPerformed

	private void jbReportSaveBrowseActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jbReportSaveBrowseActionPerformed
		// Unlike the bill browse, opens in the chooser's default folder.
		JFileChooser jfc = new JFileChooser();
		jfc.setApproveButtonText("Select Folder");
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jfc.setAcceptAllFileFilterUsed(false);

		int choice = jfc.showDialog(this, null);

		File fsel = jfc.getSelectedFile();

		if (choice == JFileChooser.APPROVE_OPTION && fsel != null) {
			jtfReportSavePath.setText(fsel.getAbsolutePath());
		}
	}// GEN-LAST:event_jbReportSaveBrowseActionPerformed

	private void jbReportDownloadActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jbReportDownloadActionPerformed
		// The path is checked before the selection, the reverse of the bill download's order.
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

		// The folder is built and the download started only when updateSelection(false) returns
		// true. Otherwise nothing happens past the earlier checks. The selection is read from the
		// combos without being committed, so the listed bills keep their customer and month.
		if (updateSelection(false)) {
			// Customer, year and month come from the widgets, which updateSelection(false) has
			// just validated.
			String custref = ((ResponseCustomer) jcbCustomer.getSelectedItem()).getCustomerReference();
			String year = jtfYear.getText().trim();
			String month = ((MonthDataType) jcbMonth.getSelectedItem()).getNumber() + "";

			File f = null;

			String genpath = path;

			// Same folder layout and '.' replacement as the bill download, built from the widget
			// values instead of the committed ones.
			genpath += (ApplicationConstants.getStringValue("FILE_SEPERATOR") + custref + ApplicationConstants.getStringValue("FILE_SEPERATOR") + year + "-" + cmmMonths.getName((int) ApplicationUtil.getNumber(month))).replace('.', ' ');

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
			// Report requests need the customer, year and month, so these travel with the task.
			hmParams.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), custref);
			hmParams.put(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), year);
			hmParams.put(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), month);

			ReportDownloaderThread rt = new ReportDownloaderThread("ReportDownloaderThread");

			// REPORT monitor; taskDone leaves closing it to downloadReports.
			TaskManager tm = new TaskManager(this, rt, new FileDownloader(this, true, "REPORT"));
			tm.setUserObject(hmParams);
			new Thread(tm).start();
		}
	}// GEN-LAST:event_jbReportDownloadActionPerformed

	/**
	 * Collects the checked reports in list order; the result may be empty.
	 */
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

	/**
	 * While the Reports tab shows, its customer label follows the combo. A null selection makes
	 * toString throw, which is printed and ignored.
	 */
	private void jcbCustomerActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jcbCustomerActionPerformed
		try {
			if (jtpPages.getSelectedIndex() == TAB_REPORT) {
				jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}// GEN-LAST:event_jcbCustomerActionPerformed

	/**
	 * Before the first listing, opening Reports validates the year and fills the labels from the
	 * widgets; an invalid year sends the user back to Bill Files. Setting the index fires this
	 * listener again for tab 0, which the switch ignores.
	 */
	private void jtpPagesStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_jtpPagesStateChanged
		switch (jtpPages.getSelectedIndex()) {
			case TAB_REPORT:// Report Download
				if (billsYetToList) {
					jlReportCustomerVal.setText("");
					jlReportMonthVal.setText("");
					jlReportYearVal.setText("");
					if (!updateSelection(false)) {
						jtpPages.setSelectedIndex(TAB_BILL_FILE);
						break;
					}

					jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
					jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
					jlReportYearVal.setText(jtfYear.getText());
				}
				break;
		}
	}// GEN-LAST:event_jtpPagesStateChanged

	/**
	 * Only a valid year updates the label; otherwise updateSelection(false) shows its message.
	 */
	private void jtfYearActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfYearActionPerformed
		if (jtpPages.getSelectedIndex() == TAB_REPORT) {
			if (updateSelection(false)) {
				jlReportYearVal.setText(jtfYear.getText());
			}
		}
	}// GEN-LAST:event_jtfYearActionPerformed

	/**
	 * The month label follows the combo only while the Reports tab shows.
	 */
	private void jcbMonthActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jcbMonthActionPerformed
		if (jtpPages.getSelectedIndex() == TAB_REPORT) {
			jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
		}
	}// GEN-LAST:event_jcbMonthActionPerformed

	private void jtfYearFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jtfYearFocusLost
		if (jtpPages.getSelectedIndex() == TAB_REPORT) {
			if (updateSelection(false)) {
				jlReportYearVal.setText(jtfYear.getText());
			}
		}
	}// GEN-LAST:event_jtfYearFocusLost

	private void jtfDepartmentKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jtfDepartmentKeyTyped
	}// GEN-LAST:event_jtfDepartmentKeyTyped

	private void jtfAccountKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jtfAccountKeyTyped
	}// GEN-LAST:event_jtfAccountKeyTyped


	/**
	 * Enter in the department field runs the search.
	 */
	private void jtfDepartmentActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfDepartmentActionPerformed
		jbSearchActionPerformed(evt);
	}// GEN-LAST:event_jtfDepartmentActionPerformed

	private void jtfAccountActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfAccountActionPerformed
		jbSearchActionPerformed(evt);
	}// GEN-LAST:event_jtfAccountActionPerformed

	private void jtfEventSourceActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jtfEventSourceActionPerformed
		jbSearchActionPerformed(evt);
	}// GEN-LAST:event_jtfEventSourceActionPerformed

	/**
	 * Returns the checked bills in list order and stamps each with the current PDF and Excel
	 * choices; unchecked bills keep whatever flags they had.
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

	/**
	 * Exits without logging out, unlike doSystemExit.
	 */
	private void doExit() {
		System.exit(0);
	}

	/**
	 * Returns the window to its state before any listing: empty tree and lists, the current year,
	 * the first month, and the flags reset. doLoggedIn runs it for fresh logins only.
	 */
	public void resetAll() {
		btnRoot.setNodeType(BillTreeNode.TYPE_NONE);

		btnRoot.setUserObject(NO_BILL_TITLE);
		btnRoot.removeAllChildren();
		SwingUtilities.updateComponentTreeUI(jtBillStructure);

		// getYear plus 1900 again gives the calendar year.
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

	/**
	 * Ad HTML comes from configuration; replaceImagePaths then rewrites its IMAGEPATH tokens.
	 */
	private void loadAds() {
		jepAds.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_AD"));

		jepAdsInReport.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_REPORT_AD"));
	}

	/**
	 * Reads the user's two saved download paths and Base64-decodes them into the path fields; any
	 * reply other than a ResponseString empties the field. The request object is reused after
	 * clearParam.
	 */
	private void loadPath() {
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();

		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_USER_DETAILS"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_ID"), theUserId);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PATH"));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		Object obj = ocbcdResponse.getResponseObject();

		if (obj instanceof ResponseString) {
			ResponseString rs = (ResponseString) obj;
			jtfSavePath.setText(Base64Coder.decodeString(rs.getValue()));
		} else {
			jtfSavePath.setText("");
		}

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

	/**
	 * Selects the user's stored theme, or ThemeUtil's default name when the stored value is blank.
	 * resetAll has lowered FLAG_THEME_SELECTION_INTERNAL, so a changed selection fires the combo
	 * handler, which applies the look. Any other reply leaves the combo as it is.
	 */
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

			if (theme.trim().length() > 0) {
				jcbTheme.setSelectedItem(rs.getValue());
			} else {
				jcbTheme.setSelectedItem(ThemeUtil.getThemeName(null));
			}
		}
	}


	/**
	 * Puts imagePath in place of each IMAGEPATH token. replaceAll reads the token as a regular
	 * expression and imagePath as a replacement string. The header starts again from the
	 * configured text; the other texts are rewritten in place.
	 */
	private void replaceImagePaths() {
		jlHeader.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_MAINSCREEN_HEADER").replaceAll("IMAGEPATH", imagePath));

		jepAds.setText(jepAds.getText().replaceAll("IMAGEPATH", imagePath));

		jepAdsInReport.setText(jepAdsInReport.getText().replaceAll("IMAGEPATH", imagePath));

		jcbFileTypePDF.setText(jcbFileTypePDF.getText().replaceAll("IMAGEPATH", imagePath));

		jcbFileTypeExcel.setText(jcbFileTypeExcel.getText().replaceAll("IMAGEPATH", imagePath));
	}


	/**
	 * Empties the customer combo, then refills it for the user. An error reply shows its
	 * description and leaves the combo empty.
	 */
	private void loadCustomerReferences() {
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


	/**
	 * Creates and shows the frame on the event thread; nothing here logs in.
	 */
	public static void main(String args[]) {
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

	/**
	 * Starts a NodeClickThread for the selected node unless work is in progress.
	 */
	public void valueChanged(TreeSelectionEvent tse) {
		if (FLAG_WORK_IN_PROGRESS) {
			return;
		}
		NodeClickThread nct = new NodeClickThread("NodeClickThread");

		TaskManager tm = new TaskManager(this, nct, new ProgressMonitor(this, true));
		// The node travels in the task's user object. It can be null when the selection is
		// cleared, and doNodeClick ignores that.
		tm.setUserObject((BillTreeNode) ((JTree) tse.getSource()).getLastSelectedPathComponent());
		// Raised here on the event thread, so a selection right after this one is ignored even
		// before the task's thread runs.
		FLAG_WORK_IN_PROGRESS = true;
		new Thread(tm).start();
	}

	/**
	 * Chooses the bill criteria from the node type. The root in list mode asks for all of the
	 * customer's bills; a department first loads its accounts once, then asks for the department's
	 * bills; any other node is read as an account leaf. Every load runs on the calling task thread
	 * with its monitor.
	 */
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

			if (!btn.isChildLoaded()) {
				// loadAccount marks the node loaded itself on success; a failed load leaves the
				// flag false, so the next click tries again.
				if (loadAccount(tm, selectedCustRef, btn.getName(), btn, false)) {
					btn.setChildLoaded(true);
				} else {
					btn.setChildLoaded(false);
				}
			}

			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn.getName(), FLAG_SEARCH_PROGRESS);
		} else {
			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount) btn.getUserObject()).getAccountNumber(), FLAG_SEARCH_PROGRESS);
		}
	}

	/**
	 * Loads on the calling thread with the caller's monitor, passing the current
	 * FLAG_SEARCH_PROGRESS as searchcall.
	 */
	private void loadBill(TaskManager tm, String criteria, String criteriaval, boolean searchCall) {
		doLoadBill(tm, criteria, criteriaval, FLAG_SEARCH_PROGRESS);
	}

  /**
   * Task Thread class to load bills.
   */
  class LoadBillThread
      extends com.cs.taskmanager.TaskThread {

    public LoadBillThread() {
      super();
    }

    public LoadBillThread(String taskName) {
      super(taskName);
    }

    protected Object doInBackground() throws Exception {
      // Mask the screen
      getTaskManager().updateMonitor("PROGRESS_TYPE", false);
      // The criteria come from the map built by the three-argument loadBill.
      HashMap hmParams = (HashMap) getTaskManager().getUserObject();

      doLoadBill(getTaskManager(),
                 (String) hmParams.get(
                     ApplicationConstants.getStringValue(
                         "PARAM_CRITERIA_NAME")),
                 (String) hmParams.get(
                     ApplicationConstants.getStringValue(
                         "PARAM_CRITERIA_VALUE")),
                 FLAG_SEARCH_PROGRESS
                 );
      return null;
    }
  }

	/**
	 * Wraps the criteria in a map and starts a LoadBillThread with its own monitor. Returns at
	 * once; the bill list fills later on that thread.
	 */
	private void loadBill(String criteria, String criteriaval, boolean searchCall) {
		HashMap<String, Object> hmParam = new HashMap<>();
		hmParam.put(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), criteria);
		hmParam.put(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), criteriaval);
		hmParam.put(ApplicationConstants.getStringValue("PARAM_FUNCTION_NAME"), FUNCTION_LIST_BILL);

		LoadBillThread lbt = new LoadBillThread("LoadBillThread");
		TaskManager tm = new TaskManager(this, lbt, new ProgressMonitor(this, true));
		tm.setUserObject(hmParam);
		new Thread(tm).start();
	}

	/**
	 * Requests the bills for one criterion in the committed year and month and fills lmBillList.
	 * The list is cleared first, so an error reply leaves it empty. Returns true only for a
	 * bill-list reply.
	 */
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
				// Progress rises one step per bill from 60; the fifth bill (i = 4) reports 64.
				tm.updateMonitor("PROGRESS", 60 + i);
				lmBillList.addBill(rbl.get(i));
			}
			// The success path ends here with its own final status and 100% update; the list UI is
			// refreshed by selectAllBillFiles.
			tm.updateMonitor("STATUS", "Listing Bills Completed");
			tm.updateMonitor("PROGRESS", 100);
			selectAllBillFiles(jcbSelectAll.isSelected());
			return true;
		}
		if (obj instanceof ResponseReturn) {
			// The error reply is kept in globalReturn, and the method still returns false.
			globalReturn = (ResponseReturn)obj;
		}

		tm.updateMonitor("STATUS", "Listing Bills Completed");
		tm.updateMonitor("PROGRESS", 100);
		selectAllBillFiles(jcbSelectAll.isSelected());
		SwingUtilities.updateComponentTreeUI(jlBillList);
		return false;
	}

	/**
	 * Requests the accounts of one department and adds a leaf per row under btnParent, which is
	 * the root for the undefined department. Success marks btnParent loaded and returns true. An
	 * error reply is kept in globalReturn; it and any other reply return false.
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
			int size = rdal.size();
			for (int i=0;i<size;i++) {
				tm.updateMonitor("STATUS", "Building Tree Nodes");
				// Progress counts up from the account index. The third account (i = 2) reports 7,
				// then 8, even after the earlier 30.
				tm.updateMonitor("PROGRESS", 5 + i);
				BillTreeNode btn = new BillTreeNode(rdal.get(i), BillTreeNode.TYPE_ACCOUNT);
				tm.updateMonitor("STATUS", "Adding to Tree");
				tm.updateMonitor("PROGRESS", 6 + i);
				btnParent.add(btn);
			}
			tm.updateMonitor("STATUS", "Setting Node States");
			tm.updateMonitor("PROGRESS", 90);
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
		// Only for an unexpected reply type: progress completes and the bill list is redrawn.
		selectAllBillFiles(jcbSelectAll.isSelected());
		return false;
	}

	/*
	 * With directCall the accounts are loaded on a background task; otherwise they are
	 * loaded on the calling thread with the given task manager.
	 */
	private boolean loadAccount(TaskManager tm, String custref, String deptname, BillTreeNode btnParent, boolean directCall) {
		// A department already loaded returns false without a request, so false here does not mean
		// the load failed.
		if (btnParent.isDepartment() && btnParent.isChildLoaded()) {
			return false;
		}
		if (directCall) {
			HashMap<String, Object> hmParam = new HashMap<>();
			hmParam.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), custref);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_DEPARTMENT"), deptname);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_BILL_TREE_NODE"), btnParent);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_FUNCTION_NAME"), FUNCTION_LOAD_ACCOUNT);

			LoadAccountThread lat = new LoadAccountThread("LoadAccountThread");
			TaskManager tm1 = new TaskManager(this, lat, new ProgressMonitor(this, true));
			tm1.setUserObject(hmParam);
			new Thread(tm1).start();
			// true means the task started, not that the accounts arrived.
			return true;
		}
		return loadAccount(tm, custref, deptname, btnParent);
	}

	@Override
	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	@Override
	public void treeWillExpand(TreeExpansionEvent tev) throws ExpandVetoException {
		// Vetoes expansion while a task holds FLAG_WORK_IN_PROGRESS.
		if (MainApp.FLAG_WORK_IN_PROGRESS)
			throw new ExpandVetoException(tev);
	}

	/**
	 * Expands the node's path, selects the node and scrolls it into view.
	 */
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

	/**
	 * Toggles the checkbox of the pressed entry in either list. The source is cast to JList
	 * because this frame is registered only on the bill and report lists. JList.locationToIndex
	 * returns -1 only for an empty list and otherwise the nearest row.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		JList jl = (JList)e.getSource();
		if (jl.equals(jlBillList)) {
			int index = jl.locationToIndex(e.getPoint());
			if (index != -1) {
				Object obj = jl.getModel().getElementAt(index);
				if (obj instanceof ResponseBill) {
					ResponseBill rb = (ResponseBill)obj;
					rb.setSelected(!rb.isSelected());
				}
				// Repaints the whole frame, which redraws the toggled checkbox.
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

	/**
	 * Server reports come first, then ApplicationUtil's dynamic reports are appended. An error
	 * reply shows its description, but the dynamic reports are still added.
	 */
	private void loadReportList() {
		lmReportList.clear();
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_COMMON_REPORT_LIST"));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();

		if (obj instanceof ResponseReportList) {
			ResponseReportList rrl = (ResponseReportList)obj;

			int size = rrl.size();

			lmReportList.clear();
			for (int i=0;i<size;i++) {
				lmReportList.addReport(rrl.getReport(i));
			}

		}
		else if (obj instanceof ResponseReturn) {
			ResponseReturn rr = (ResponseReturn)obj;
			JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
		}

		ResponseReportList rrl = ApplicationUtil.getDynamicReportList();
		int size = rrl.size();
		for (int i=0;i<size;i++) {
			lmReportList.addReport(rrl.getReport(i));
		}
	}

	/**
	 * The delay is read from configuration at each login, and the timer counts from this call.
	 */
	public void startSessionTimer() {
		theTimer.setDelay(ApplicationConstants.getIntValue("DESKTOP_CLIENT_SESSION_TIME"));
		theTimer.start();
	}

	public void stopSessionTimer() {
		theTimer.stop();
	}


	public void showLogin(boolean mode) {
		// A relogin keeps the customers, like the rest of the window's state.
		if (!mode)
			cbmCustomerRef.removeAllElements();

		// Tells doLoggedIn whether this login is a relogin.
		setReloginProcess(mode);
		FLAG_PROCESS_EXIT = false;

        // The frame stays hidden while the login form is shown.
        setVisible(false);

		LoginForm lf = null;
		// The relogin form is given the session-expired message.
		if (mode)
			lf = new LoginForm(this, true, this, ApplicationConstants.getStringValue("MESSAGE_ERROR_SESSION_EXPIRED"));
		else
			lf = new LoginForm(this, true, this);

		GUIUtil.centerToScreen(lf);
		lf.setVisible(true);
		// The form is disposed once setVisible returns.
		lf.dispose();

        lf = null;
	}

	/**
	 * Saves the paths and theme first, while theUserId is still set, then stops the timer and
	 * clears the credentials. When exiting, the monitor and the login form are left alone, since
	 * doSystemExit ends the process.
	 */
	public void doLogout(TaskManager tm) {
		updatePathSelection(tm);
		updateThemeSelection(tm);

		tm.updateMonitor("STATUS", "Shutting Down");
		// Nothing expires until the next login starts the session timer again.
		stopSessionTimer();
		theUserId = null;
		theUserName = null;
		theSessionCode = null;

		if (!FLAG_PROCESS_EXIT) {
			tm.endMonitor();
			showLogin(false);
		}
	}

	/**
	 * Fresh-login form of doLogin: on success the reply's credentials are stored.
	 */
	public int doLogin(String uname, String upass) {
		return doLogin(uname, upass, false);
	}

	/**
	 * Sends the name and password and accepts only a reply whose code matches the one compared
	 * below and whose user type passes the prefix test; it then returns the user id as a number.
	 * With checkMode true it checks the credentials without storing them or showing any message,
	 * and returns the stored theUserId, not the reply's id. Every refusal returns INVALID_USER_ID.
	 */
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
				// The configured USER_TYPE_USER value must begin with the user type in the reply.
				if (ApplicationConstants.getStringValue("USER_TYPE_USER").startsWith(rau.getUserType())) {
					if (!checkMode) {
						theUserId = rau.getUserId();
						theUserName = rau.getUserName();
						theSessionCode = rau.getSessionCode();
					}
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

	/**
	 * Restarts the session timer and re-allows progressive work on every login. A fresh login also
	 * resets the window, then loads ads, customers, reports, theme and paths in that order.
	 */
	public void doLoggedIn(ResponseAuthenticateUser rau) {
		startSessionTimer();
		canStartProgressiveWork = true;
		if (!reloginProcess) {
			resetAll();
			// The ads are loaded first, so their image paths are replaced too.
			loadAds();
			replaceImagePaths();
			loadCustomerReferences();
			loadReportList();
			loadTheme();
			loadPath();
		}
	}

	/**
	 * Only clears the flag that listBillFiles checks once per department; mode is not read.
	 */
	public void stopThreads(boolean mode) {
		canStartProgressiveWork = false;
	}


	/**
	 * Checks the old password through doLogin in check mode, then writes the encrypted new
	 * password to the password column for the id that call returned. A wrong old password shows a
	 * message and stops before any update.
	 */
	public void updatePassword(TaskManager tm, String oldpass, String newpass) {
		tm.updateMonitor("PROGRESS", 10);
		tm.updateMonitor("STATUS", "Getting User Id");
		tm.updateMonitor("PROGRESS", 30);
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

	/**
	 * Sends the user name, old password and plain new password in one request and leaves the check
	 * to the server; returns true only for return code "0".
	 */
	public boolean updatePassword(String oldpass, String newpass) {
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_UN_PASSWORD_UPDATE"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_NAME"), theUserName + "");
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"),
								ApplicationConstants.getStringValue("DB_TABLE_USER_PASSWORD"));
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

  /**
   * Sends name, email and phone updates in that order with one reused request, skipping each null
   * argument. The first reply with a code other than "0" shows its description and returns false.
   * Progress still moves for skipped fields, e.g. a null email sets 60.
   */
  public boolean updatePersonalSettingValues(
      com.cs.taskmanager.TaskManager tm, String uname, String email,
      String phone) {
    // USERNAME
    tm.updateMonitor("STATUS", "Updating Phone");
    tm.updateMonitor("PROGRESS", 10);
    OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
    ocbcdRequest.setType(com.cs.ocbc.common.util.ApplicationConstants.
                         getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
    ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                          getStringValue("PARAM_USER_ID"), theUserId);
    OCBCDesktopResponse ocbcdResponse = null;
    Object obj = null;
    ResponseReturn rr = null;
    if (uname != null) {
      tm.updateMonitor("STATUS", "Updating Name");
      tm.updateMonitor("PROGRESS", 20);
      ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                            getStringValue("PARAM_COLUMN_NAME"),
                            com.cs.ocbc.common.util.ApplicationConstants.
                            getStringValue("DB_TABLE_USER_ACTUAL_NAME"));
      ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                            getStringValue("PARAM_COLUMN_VALUE"), uname);
      tm.updateMonitor("PROGRESS", 30);
      ocbcdResponse = com.cs.ocbc.common.util.ApplicationUtil.getResponse(
          ocbcdRequest);

      obj = ocbcdResponse.getResponseObject();
      tm.updateMonitor("PROGRESS", 43);
      if (obj instanceof ResponseReturn) {
        rr = (ResponseReturn) obj;
        if (!rr.getReturnCode().equals("0")) {
          // Display Error Message
          JOptionPane.showMessageDialog(
              this,
              DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
          return false;
        }
      }
    }
    else {
      tm.updateMonitor("PROGRESS", 40);
    }

    // EMAIL
    if (email != null) {
      tm.updateMonitor("STATUS", "Updating Email");
      ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                            getStringValue("PARAM_COLUMN_NAME"),
                            com.cs.ocbc.common.util.ApplicationConstants.
                            getStringValue("DB_TABLE_USER_EMAIL"));
      ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                            getStringValue("PARAM_COLUMN_VALUE"), email);

      tm.updateMonitor("PROGRESS", 53);
      ocbcdResponse = com.cs.ocbc.common.util.ApplicationUtil.getResponse(
          ocbcdRequest);

      obj = ocbcdResponse.getResponseObject();
      tm.updateMonitor("PROGRESS", 66);
      if (obj instanceof ResponseReturn) {
        rr = (ResponseReturn) obj;
        if (!rr.getReturnCode().equals("0")) {
          // Display Error Message
          JOptionPane.showMessageDialog(
              this,
              DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
          return false;
        }
      }
    }
    else {
      tm.updateMonitor("PROGRESS", 60);
    }

    // PHONE
    if (phone != null) {
      tm.updateMonitor("STATUS", "Updating Phone");
      ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                            getStringValue("PARAM_COLUMN_NAME"),
                            com.cs.ocbc.common.util.ApplicationConstants.
                            getStringValue("DB_TABLE_USER_PHONE"));
      ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                            getStringValue("PARAM_COLUMN_VALUE"), phone);
      tm.updateMonitor("PROGRESS", 76);
      ocbcdResponse = com.cs.ocbc.common.util.ApplicationUtil.getResponse(
          ocbcdRequest);

      obj = ocbcdResponse.getResponseObject();
      tm.updateMonitor("PROGRESS", 90);
      if (obj instanceof ResponseReturn) {
        rr = (ResponseReturn) obj;
        if (!rr.getReturnCode().equals("0")) {
          // Display Error Message
          JOptionPane.showMessageDialog(
              this,
              DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
          return false;
        }
      }
    }
    else {
      tm.updateMonitor("PROGRESS", 80);
    }
    tm.updateMonitor("STATUS", "Disabling Controls");
    tm.updateMonitor("PROGRESS", 100);

    return true;
  }

  /**
   * Returns the id of the logged-in user.
   * @return the user id
   */
  public String getUserId() {
    return theUserId;
  }

  /**
   * Implements the abstract method {@link TaskCaller#taskStarted(TaskManager, com.cs.taskmanager.TaskThread, com.cs.taskmanager.TaskMonitor)}
   * @param tmTaskManager the task manager associated to the thread
   * @param ttThread the task thread which just started
   * @param tmTaskMonitor the task monitor associated to the thread
   */
  public void taskStarted(com.cs.taskmanager.TaskManager tmTaskManager,
                          com.cs.taskmanager.TaskThread ttThread,
                          com.cs.taskmanager.TaskMonitor tmTaskMonitor) {
    // No operation
  }

  /**
   * Implements the abstract method {@link TaskCaller#taskDone(TaskManager, com.cs.taskmanager.TaskThread, com.cs.taskmanager.TaskMonitor)}
   * @param tmTaskManager the task manager associated to the thread
   * @param ttThread the task thread which just finished
   * @param tmTaskMonitor the task monitor associated to the thread
   */
  public void taskDone(com.cs.taskmanager.TaskManager tmTaskManager,
                       com.cs.taskmanager.TaskThread ttThread,
                       com.cs.taskmanager.TaskMonitor tmTaskMonitor) {
    // Cleared for every finished task, the downloaders included.
    MainApp.FLAG_WORK_IN_PROGRESS = false;
    if (ttThread.getTaskName().equals("ReportDownloaderThread") ||
        ttThread.getTaskName().equals("BillDownloaderThread")) {
      // Downloader threads close their monitor themselves

    }
    else {
      // A null monitor is skipped; otherwise the monitor is ended here.
      if (tmTaskMonitor != null) {
        tmTaskMonitor.endMonitor();
      }
    }
  }

  /**
   * Implements the abstract method {@link TaskCaller#taskPaused(TaskManager, com.cs.taskmanager.TaskThread, com.cs.taskmanager.TaskMonitor)}
   * @param tmTaskManager the task manager associated to the thread
   * @param ttThread the task thread which just paused
   * @param tmTaskMonitor the task monitor associated to the thread
   */
  public void taskPaused(com.cs.taskmanager.TaskManager tmTaskManager,
                         com.cs.taskmanager.TaskThread ttThread,
                         com.cs.taskmanager.TaskMonitor tmTaskMonitor) {
    // No operation
  }

  /**
   * Implements the abstract method {@link TaskCaller#taskCanceled(TaskManager, com.cs.taskmanager.TaskThread, com.cs.taskmanager.TaskMonitor)}
   * @param tmTaskManager the task manager with the thread
   * @param ttThread the task thread which has been cancelled
   * @param tmTaskMonitor the task monitor associated to the thread
   */
  public void taskCanceled(com.cs.taskmanager.TaskManager tmTaskManager,
                           com.cs.taskmanager.TaskThread ttThread,
                           com.cs.taskmanager.TaskMonitor tmTaskMonitor) {
    // No operation
  }

  /**
   * Sets the value of the <i>relogin process</i> flag to the one passed.
   * @param reloginProcess the new value
   */
  public void setReloginProcess(boolean reloginProcess) {
    this.reloginProcess = reloginProcess;
  }

  /**
   * Returns the path to the images folder.
   * @return the path to the images folder
   */
  public String getImagePath() {
    return imagePath;
  }


  /**
   * Task Thread class to download bill files.
   */
  class BillDownloaderThread
      extends com.cs.taskmanager.TaskThread {

    /**
     * Copied from the task's map at the start of doInBackground.
     */
    private ArrayList<ResponseBill> bills;
    private boolean overwriteFiles = false;
    private String path;

    public BillDownloaderThread() {
      super();
    }

    public BillDownloaderThread(String taskName) {
      super(taskName);
    }

    protected Object doInBackground() throws Exception {
      // Mask the screen
      getTaskManager().updateMonitor("PROGRESS_TYPE", false);
      HashMap hmParams = (HashMap) getTaskManager().getUserObject();
      bills = (ArrayList) hmParams.get(ApplicationConstants.getStringValue(
          "PARAM_FILE_LIST"));
      overwriteFiles = (Boolean) hmParams.get(ApplicationConstants.
                                              getStringValue(
          "PARAM_OVERWRITE_FILE"));
      path = (String) hmParams.get(ApplicationConstants.getStringValue(
          "PARAM_FILE_PATH"));

      // When the first bill wants both types, the total is doubled: three bills with PDF and Excel
      // show 6. getSelectedBills stamps every checked bill with the same choices, so the first
      // bill stands for all.
      if (bills.size() > 0) {
        // Check if datatype both and first record has both
        if (bills.get(0).isDownloadPDF() && bills.get(0).isDownloadExcel()) {
          //excel & pdf
          getTaskManager().updateMonitor("TOTAL_LABEL",
                                         (bills.size() * 2) + "");
        }
        else {
          getTaskManager().updateMonitor("TOTAL_LABEL", bills.size() + "");
        }
      }

      // The overall bar counts bills and advances once per bill at the end of the loop.
      getTaskManager().updateMonitor("ALL_PROGRESS_MAX", bills.size());

      // Shown only when no file failed and the task was not canceled; failures stay listed in
      // the monitor.
      if (downloadBills(getTaskManager()) && !getTaskManager().isTaskCanceled()) {
        JOptionPane.showMessageDialog(
            theParent,
            ApplicationConstants.getStringValue(
                "MESSAGE_SUCCESS"));
      }

      return null;
    }

    /**
     * mkdirs returns false for a folder that already exists; the callers ignore the result and let
     * opening the file decide.
     */
    private boolean createPath(String path) {
      return new File(path).mkdirs();
    }

    /**
     * Downloads each bill's requested types in list order and returns true when none failed. For
     * each bill it drops the types whose files already exist unless overwriting, requests PDF as
     * "PDF" and Excel as "DAT", then saves the PDF bytes directly or saves the DAT text and
     * converts it to .xls.
     */
    private boolean downloadBills(com.cs.taskmanager.TaskManager tm) {

      int size = bills.size();
      int i = 0;
      int billsCompleted = 0;
      int billsFailed = 0;
      ResponseBill rb;
      // Captured once, so credentials cleared during the download do not change the requests.
      String userId = theUserId;

      OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
      ocbcdRequest.setType(com.cs.ocbc.common.util.ApplicationConstants.
                           getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_BILL_FILE"));

      // For each
      for (i = 0; i < size; i++) {
        // If task canceled
        if (tm.isTaskCanceled()) {
          break;
        }

        rb = bills.get(i);
        tm.updateMonitor("STATUS", "Setting Progress Ticks");
        // 100 ticks per requested type: 200 for PDF and Excel, 100 for one of them.
        tm.updateMonitor("CURRENT_PROGRESS_MAX",
                         (rb.isDownloadPDF() ? 100 : 0) +
                         (rb.isDownloadExcel() ? 100 : 0));
        tm.updateMonitor("STATUS", "Setting Initials");
        tm.updateMonitor("CURRENT_PROGRESS", 10);

        // Set download flag
        // Check if file exists
        if (rb.isDownloadPDF()) {
          // Without overwrite, an existing <invoice>.pdf in the bill's folder clears the PDF flag,
          // so only missing files are fetched. The changed flag stays on the ResponseBill.
          if (overwriteFiles) {
            // Always download
            rb.setDownloadPDF(true);
          }
          else {
            // Check if downloaded
            if (new File(rb.getFilePath(path) +
                         com.cs.ocbc.common.util.ApplicationConstants.
                         getStringValue("FILE_SEPERATOR") +
                         rb.getInvoiceNumber() +
                         ".pdf").exists()) {
              rb.setDownloadPDF(false);
            }
            else {
              rb.setDownloadPDF(true);
            }
          }
        }
        if (rb.isDownloadExcel()) {
          if (overwriteFiles) {
            // Always download
            rb.setDownloadExcel(true);
          }
          else {
            // Check if downloaded
            if (new File(rb.getFilePath(path) +
                         com.cs.ocbc.common.util.ApplicationConstants.
                         getStringValue("FILE_SEPERATOR") +
                         rb.getInvoiceNumber() +
                         ".xls").exists()) {
              rb.setDownloadExcel(false);
            }
            else {
              rb.setDownloadExcel(true);
            }
          }
        }

        // Do download
        try {
          tm.updateMonitor("STATUS", "Building Request");
          // Parameters are rebuilt for each bill on the shared request.
          ocbcdRequest.clearParam();
          ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                                getStringValue("PARAM_USER_ID"), userId);
          ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                                getStringValue("PARAM_ACCOUNT_NUMBER"),
                                rb.getAccountNumber());
          ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                                getStringValue("PARAM_BILL_SEQUENCE"),
                                rb.getBillSequence());

          tm.updateMonitor("STATUS", "Checking Report Types Needed");

          // Check if need to download PDF
          if (rb.isDownloadPDF()) {
            tm.updateMonitor("STATUS", "Downloading PDF");
            ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                                  getStringValue("PARAM_BILL_TYPE"), "PDF");
            OCBCDesktopResponse ocbcdResponse = com.cs.ocbc.common.util.
                ApplicationUtil.
                getResponse(
                    ocbcdRequest);

            // Handle Response
            Object obj = ocbcdResponse.getResponseObject();

            if (obj instanceof ResponseFile) {
              ResponseFile rs = (ResponseFile) obj;

              tm.updateMonitor("STATUS", "Decoding Stream");
              tm.updateMonitor("CURRENT_PROGRESS", 50);
              byte[] decoded = Base64Coder.decode(
                  rs.getPdfContent());

              tm.updateMonitor("CURRENT_PROGRESS", 75);
              tm.updateMonitor("STATUS", "Writing To File");

              // A file that could not be written fails the bill in the catch below.
              if (!saveFile(rb.getFilePath(path),
                            rb.getInvoiceNumber() + ".pdf", decoded)) {
                throw new IOException(rb.getInvoiceNumber() + ".pdf not saved");
              }
              tm.updateMonitor("CURRENT_PROGRESS", 95);
              tm.updateMonitor("STATUS", "Downloading PDF Complete");
              // COMPLETED_LABEL counts files, and failed files are counted as well.
              tm.updateMonitor("COMPLETED_LABEL", (++billsCompleted) + "");
              tm.updateMonitor("CURRENT_PROGRESS", 100);
            }
            else if (obj instanceof ResponseReturn) {
              tm.updateMonitor("STATUS", "Error Downloading PDF");
              rb.setErrorListed(true);
              tm.updateMonitor("COMPLETED_LABEL", (++billsCompleted) + "");
              // Failed files are listed with their extension, e.g. INV1.pdf; the catch below lists
              // the bare invoice number.
              tm.updateMonitor("ADD_ERROR_BILL", rb.getInvoiceNumber() + ".pdf");
              billsFailed++;
              tm.updateMonitor("FAILED_LABEL", billsFailed + "");
              tm.updateMonitor("ERROR_LOG_VISIBLE", true);
            }
          }

          // Check if need to download Excel
          if (rb.isDownloadExcel()) {
            tm.updateMonitor("STATUS", "Downloading Excel");
            ocbcdRequest.addParam(com.cs.ocbc.common.util.ApplicationConstants.
                                  getStringValue("PARAM_BILL_TYPE"), "DAT");
            OCBCDesktopResponse ocbcdResponse = com.cs.ocbc.common.util.
                ApplicationUtil.
                getResponse(
                    ocbcdRequest);

            // Handle Response
            Object obj = ocbcdResponse.getResponseObject();

            if (obj instanceof ResponseFile) {
              ResponseFile rs = (ResponseFile) obj;

              tm.updateMonitor("STATUS", "Decoding Stream");
              tm.updateMonitor("CURRENT_PROGRESS", 50);
              String decoded = Base64Coder.decodeString(
                  rs.getDatContent());

              tm.updateMonitor("CURRENT_PROGRESS", 75);
              tm.updateMonitor("STATUS", "Writing To File");

              String nowpath = rb.getFilePath(path);
              // Save the DAT file, then convert it to an Excel sheet
              if (!saveFile(nowpath, rb.getInvoiceNumber() + ".dat",
                            decoded)) {
                throw new IOException(rb.getInvoiceNumber() + ".dat not saved");
              }
              // Writes the .xls next to the .dat and then deletes the .dat.
              parseFileJEA(nowpath +
                           com.cs.ocbc.common.util.ApplicationConstants.
                           getStringValue("FILE_SEPERATOR") +
                           rb.getInvoiceNumber() + ".dat",
                           nowpath +
                           com.cs.ocbc.common.util.ApplicationConstants.
                           getStringValue("FILE_SEPERATOR") +
                           rb.getInvoiceNumber() + ".xls");

              tm.updateMonitor("CURRENT_PROGRESS", 95);
              tm.updateMonitor("STATUS", "Downloading Excel Complete");
              tm.updateMonitor("COMPLETED_LABEL", (++billsCompleted) + "");
              tm.updateMonitor("CURRENT_PROGRESS", 100);
            }
            else if (obj instanceof ResponseReturn) {
              tm.updateMonitor("STATUS", "Error Downloading Excel");
              //Add to list to remain
              rb.setErrorListed(true);
              tm.updateMonitor("COMPLETED_LABEL", (++billsCompleted) + "");
              tm.updateMonitor("ADD_ERROR_BILL", rb.getInvoiceNumber() + ".xls");
              billsFailed++;
              tm.updateMonitor("FAILED_LABEL", billsFailed + "");
              tm.updateMonitor("ERROR_LOG_VISIBLE", true);
            }
          } // Download excel
        }
        catch (Exception e) {
          // Any exception marks the whole bill failed and skips its remaining types; the loop
          // continues with the next bill.
          e.printStackTrace();
          tm.updateMonitor("STATUS", "Error Downloading File");
          //Add to list to remain
          rb.setErrorListed(true);
          tm.updateMonitor("COMPLETED_LABEL", (++billsCompleted) + "");
          tm.updateMonitor("ADD_ERROR_BILL", rb.getInvoiceNumber());
          billsFailed++;
          tm.updateMonitor("FAILED_LABEL", billsFailed + "");
          tm.updateMonitor("ERROR_LOG_VISIBLE", true);
        }

        tm.updateMonitor("ALL_PROGRESS_ADD", 1);
      } // Loop for bills

      // With no failure the monitor closes; otherwise it stays open on the error log with the
      // cancel button disabled.
      if (billsFailed <= 0) {
        tm.endMonitor();
      }
      else {
        tm.updateMonitor("STATUS", "Download Complete");
        tm.updateMonitor("CURRENT_PROGRESS", 0);
        tm.updateMonitor("ALL_PROGRESS", -1);
        tm.updateMonitor("CANCEL_DOWNLOAD_BUTTON_ENABLED", false);
        tm.updateMonitor("ERROR_LOG_VISIBLE_NOW", true);
      }
      return billsFailed <= 0;
    }

    /**
     * Writes content to path/filename after creating the folder, and returns false on any failure
     * to open, write or close.
     */
    private boolean saveFile(String path, String filename, byte[] content) {
      createPath(path);
      RandomAccessFile ras = null;
      try {
        ras = new RandomAccessFile(
            path + com.cs.ocbc.common.util.ApplicationConstants.
            getStringValue("FILE_SEPERATOR") + filename, "rw");
        ras.write(content);
        // Drops the tail of a longer file being overwritten
        ras.setLength(content.length);
        return true;
      }
      catch (Exception e) {
        e.printStackTrace();
        return false;
      }
      finally {
        // Close; a failed close also makes the result false
        try {
          // If the file could not be opened, ras is still null and this throws; that is caught
          // below and returns false.
          ras.close();
        }
        catch (Exception e) {
          e.printStackTrace();
          return false;
        }

      }
    }

    /**
     * FileWriter truncates an existing file and encodes with the platform default charset.
     */
    private boolean saveFile(String path, String filename, String content) {
      createPath(path);
      BufferedWriter bw = null;
      try {
        bw = new BufferedWriter(new FileWriter(
            path + com.cs.ocbc.common.util.ApplicationConstants.
            getStringValue("FILE_SEPERATOR") + filename));
        bw.write(content);
        return true;
      }
      catch (Exception e) {
        e.printStackTrace();
        return false;
      }
      finally {
        // Close; a failed close also makes the result false
        try {
          bw.close();
        }
        catch (Exception e) {
          e.printStackTrace();
          return false;
        }

      }
    }

    /**
     * Builds an Excel workbook from a DAT file with DATParser2, using workbook encoding "1256".
     * The workbook is closed either way; the DAT file is deleted only after parsing and writing
     * succeed, because an exception leaves before the delete.
     */
    private void parseFileJEA(String datfile, String excelfile) throws
        Exception {

      WorkbookSettings wbooksetting = new WorkbookSettings();
      wbooksetting.setEncoding("1256");
      WritableWorkbook wbook = Workbook.createWorkbook(new File(excelfile),
          wbooksetting);
      try {
        DATParser2.parseJEA(datfile, wbook);
        wbook.write();
      }
      finally {
        wbook.close();
      }

      // Delete the dat file
      File f = new File(datfile);
      f.delete();
    }
  } // for the class for BillDownloaderThread

  class LoadAccountThread
      extends com.cs.taskmanager.TaskThread {

    public LoadAccountThread() {
      super();
    }

    public LoadAccountThread(String taskName) {
      super(taskName);
    }

    /**
     * Runs the account load for loadAccount's directCall path, then reloads the node in the model
     * so the new leaves appear.
     */
    protected Object doInBackground() throws Exception {
      // Mask the screen
      FLAG_WORK_IN_PROGRESS = true;

      try {
        getTaskManager().updateMonitor("PROGRESS_TYPE", false);
        HashMap hmParams = (HashMap) getTaskManager().getUserObject();
        BillTreeNode btn = (BillTreeNode) hmParams.get(
            ApplicationConstants.getStringValue("PARAM_BILL_TREE_NODE"));

        loadAccount(getTaskManager(),
                    (String) hmParams.get(
            ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE")),
                    (String) hmParams.get(
            ApplicationConstants.getStringValue("PARAM_CUSTOMER_DEPARTMENT")),
                    btn);
        btmBillTree.reload(btn);
        // Also marked here after the load and reload.
        btn.setChildLoaded(true);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Also reached after a caught exception.
      FLAG_WORK_IN_PROGRESS = false;
      return null;
    }
  }

	
	/**
	 * The frame's own expansion handler: a department not yet loaded gets its accounts on a
	 * background task, and other nodes are made active. Ignored while work is in progress.
	 */
	public void treeExpanded(TreeExpansionEvent tev) {

		if(FLAG_WORK_IN_PROGRESS) return;

		doTreeNodeExpansion(null, (BillTreeNode) tev.getPath().getLastPathComponent(), true);

	}

	/**
	 * tm may be null only with directCall true, because only then does loadAccount start its own
	 * task.
	 */
	private void doTreeNodeExpansion(final TaskManager tm, final BillTreeNode btn, final boolean directCall){

		if(btn.isDepartment() && !btn.isChildLoaded()) loadAccount(tm, selectedCustRef, btn.getName(), btn, directCall);
		else makeNodeActive(btn);

	}

	public void treeCollapsed(TreeExpansionEvent event) {
	}


	/**
	 * 
	 * Starts a separate thread for downloading all the reports.
	 *
	 */
	class ReportDownloaderThread extends TaskThread{

		/**
		 * Copied from the task's map in doInBackground.
		 */
		private ArrayList<ResponseReport> reports;
		private String path;
		private boolean overwriteFiles=false;
		private String customerReference, year, month;


		public ReportDownloaderThread(){
			super();
		}

		public ReportDownloaderThread(String name){
			super(name);
		}

		protected Object doInBackground() throws Exception{

			getTaskManager().updateMonitor("PROGRESS_TYPE", false);
			HashMap hmParams=(HashMap)getTaskManager().getUserObject();

			reports=(ArrayList)hmParams.get(ApplicationConstants.getStringValue("PARAM_FILE_LIST"));

			// The overwrite choice is unboxed from the map.
			overwriteFiles=((Boolean)(hmParams.get(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE")))).booleanValue();
			path=(String)hmParams.get(ApplicationConstants.getStringValue("PARAM_FILE_PATH"));

			customerReference =(String)hmParams.get(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"));
			year =(String)hmParams.get(ApplicationConstants.getStringValue("PARAM_USER_YEAR"));
			month =(String)hmParams.get(ApplicationConstants.getStringValue("PARAM_USER_MONTH"));

			getTaskManager().updateMonitor("TOTAL_LABEL", ""+reports.size());
			getTaskManager().updateMonitor("ALL_PROGRESS_MAX", reports.size());

			// Shown only when no report failed and the task was not cancelled; failures stay listed
			// in the monitor.
			if(downloadReports(getTaskManager()) && !getTaskManager().isTaskCanceled()){
				JOptionPane.showMessageDialog(theParent, ApplicationConstants.getStringValue("MESSAGE_SUCCESS"));
			}

			return null;

		}

		/**
		 * Downloads each checked report into path and returns true when none failed. A static
		 * report fetches a file by report id; a dynamic one runs a server SQL template, and
		 * parseReport writes the result as an Excel sheet.
		 */
		private boolean downloadReports(final TaskManager tm){

			int size=reports.size();
			ResponseReport rr;
			int reportsCompleted=0;
			int reportsFailed=0;

			tm.updateMonitor("STATUS", "Setting Initials");

			tm.updateMonitor("TOTAL_LABEL", size+"");

			tm.updateMonitor("STATUS", "Building Request");

			final OCBCDesktopRequest ocbcdRequest=new OCBCDesktopRequest();

			// Cancel is checked before each report.
			for (int i = 0; i < size && !tm.isTaskCanceled(); i++){


				rr=reports.get(i);

				tm.updateMonitor("STATUS", "Setting Progress Ticks");

				tm.updateMonitor("CURRENT_PROGRESS_MAX", 100);


				tm.updateMonitor("STATUS", "Setting Initials");

				tm.updateMonitor("CURRENT_PROGRESS", 10);
				tm.updateMonitor("STATUS", "Checking Overwrite");

				// A skipped report takes the current bar to 100. COMPLETED_LABEL and
				// ALL_PROGRESS_ADD sit inside the else branch, so a skipped report moves neither
				// the counters nor the overall bar.
				if(!overwriteFiles && reportExists(path, rr.getReportName())){

					tm.updateMonitor("CURRENT_PROGRESS", 50);
					tm.updateMonitor("CURRENT_PROGRESS", 75);
					tm.updateMonitor("CURRENT_PROGRESS", 100);
				}
				else{

					tm.updateMonitor("STATUS", "Checkign Report Type");

					if(!rr.isDynamicReport()){

						try{

							tm.updateMonitor("STATUS", "Building Request");

							ocbcdRequest.clearParam();

							// The type is set inside the loop because static and dynamic reports
							// use different request types on one request object.
							ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_REPORT_FILE"));
							ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_REPORT_ID"), rr.getReportId());
							ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), customerReference);
							ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), year);
							ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), month);

							tm.updateMonitor("STATUS", "Downloading Report");

							OCBCDesktopResponse ocbcdResponse=ApplicationUtil.getResponse(ocbcdRequest);

							Object obj=ocbcdResponse.getResponseObject();

							if(obj instanceof ResponseFile){

								ResponseFile rs=(ResponseFile)obj;

								tm.updateMonitor("STATUS", "Decoding Stream");


								tm.updateMonitor("CURRENT_PROGRESS", 50);

								// The CSV content arrives Base64-encoded and is written as bytes.
								byte[] decoded=Base64Coder.decode(rs.getCsvContent());

								tm.updateMonitor("CURRENT_PROGRESS", 75);


								tm.updateMonitor("STATUS", "Saving Report");

								// A report that could not be written fails in the catch below.
								if(!saveFile(path, rr.getReportName(), decoded)){
									throw new IOException(rr.getReportName()+" not saved");
								}


								tm.updateMonitor("CURRENT_PROGRESS", 95);



								tm.updateMonitor("STATUS", "Download Report Complete");

								tm.updateMonitor("COMPLETED_LABEL", ++reportsCompleted+"");


								tm.updateMonitor("CURRENT_PROGRESS", 100);

							}
							else if(obj instanceof ResponseReturn){

								tm.updateMonitor("STATUS", "Error Downloading Report");

								tm.updateMonitor("COMPLETED_LABEL", ++reportsCompleted+"");
								tm.updateMonitor("ADD_ERROR_REPORT", rr);
								tm.updateMonitor("FAILED_LABEL", ++reportsFailed+"");

								tm.updateMonitor("ERROR_LOG_VISIBLE", true);
							}

						}//end try
						catch(Exception e){
							e.printStackTrace();

							tm.updateMonitor("COMPLETED_LABEL", ++reportsCompleted+"");
							tm.updateMonitor("ADD_ERROR_REPORT", rr);
							tm.updateMonitor("FAILED_LABEL", ++reportsFailed+"");

							tm.updateMonitor("ERROR_LOG_VISIBLE", true);
						}//end catch
					}//end report type check
					else{
						try{
							tm.updateMonitor("STATUS", "Building Request");

							ocbcdRequest.clearParam();

							// Dynamic report: the server fills its SQL template from the variables
							// below.
							ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_REPORT_SQL"));
							ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_REPORT_NAME"), rr.getReportActualName());
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_CUSTOMER_REFERENCE", customerReference);
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_YEAR", year);
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_MONTH", month);
							// Two-digit month: "3" becomes "03", while "11" stays as it is.
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_MONTH_TWOSPACE", (ApplicationUtil.getNumber(month)>9)?month:("0"+month));
							// Drops the first two characters, so a four-digit year becomes its
							// last two digits.
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_YEAR_TWOSPACE", year.substring(2));


							tm.updateMonitor("STATUS", "Generating Report");

							OCBCDesktopResponse ocbcdResponse=ApplicationUtil.getResponse(ocbcdRequest);

							Object obj=ocbcdResponse.getResponseObject();


							// Printed to standard output for each dynamic report.
							System.out.println("MainApp=> Dynamic Report Download Response: "+obj);

							if(obj instanceof ResponseSQLReport){

								ResponseSQLReport rsr=(ResponseSQLReport)obj;

								tm.updateMonitor("CURRENT_PROGRESS", 50);

								tm.updateMonitor("STATUS", "Saving Report");

								// Throws on failure, which lands in the catch as a failed report.
								saveFile(path, rr.getReportName(), rsr);

								tm.updateMonitor("CURRENT_PROGRESS", 95);


								tm.updateMonitor("STATUS", "Download Report Complete");

								tm.updateMonitor("COMPLETED_LABEL", ++reportsCompleted+"");


								tm.updateMonitor("CURRENT_PROGRESS", 100);

							}
							else if(obj instanceof ResponseReturn){

								tm.updateMonitor("STATUS", "Error Downloading Report");

								tm.updateMonitor("COMPLETED_LABEL", ++reportsCompleted+"");
								tm.updateMonitor("ADD_ERROR_REPORT", rr);
								tm.updateMonitor("FAILED_LABEL", ++reportsFailed+"");

								tm.updateMonitor("ERROR_LOG_VISIBLE", true);

							}


						}
						catch(Exception e){
							e.printStackTrace();

							tm.updateMonitor("STATUS", "Error Downloading Report");

							tm.updateMonitor("COMPLETED_LABEL", ++reportsCompleted+"");
							tm.updateMonitor("ADD_ERROR_REPORT", rr);
							tm.updateMonitor("FAILED_LABEL", ++reportsFailed+"");

							tm.updateMonitor("ERROR_LOG_VISIBLE", true);
						}
					}


					// Counted once for each report that was attempted.
					tm.updateMonitor("ALL_PROGRESS_ADD", 1);
				}//else-overwrite-end

			}//for-end

			if(reportsFailed<=0){


				tm.endMonitor();
			}
			else{

				tm.updateMonitor("STATUS", "Downloading Complete");
				tm.updateMonitor("CURRENT_PROGRESS", 0);
				tm.updateMonitor("ALL_PROGRESS", -1);

				tm.updateMonitor("CANCEL_DOWNLOAD_BUTTON_ENABLED", false);
				tm.updateMonitor("ERROR_LOG_VISIBLE_NOW", true);
			}
			return reportsFailed<=0;
		}

		/**
		 * Resolves path/filename canonically and accepts only a file strictly inside the folder. A
		 * name such as "../x.csv", or one resolving to the folder itself, throws IOException.
		 * Every report read or write in this class goes through here.
		 */
		private File reportFile(String path, String filename) throws IOException{
			File base=new File(path+ApplicationConstants.getStringValue("FILE_SEPERATOR")).getCanonicalFile();
			File target=new File(path+ApplicationConstants.getStringValue("FILE_SEPERATOR")+filename).getCanonicalFile();
			if(!target.toPath().startsWith(base.toPath()) || target.equals(base)){
				throw new IOException("Invalid report name: "+filename);
			}
			return target;
		}

		/**
		 * An invalid name counts as missing, so the download is tried and the save then fails.
		 */
		private boolean reportExists(String path, String filename){
			try{
				return reportFile(path, filename).exists();
			}
			catch(IOException e){
				return false;
			}
		}

		/**
		 * Unlike the bill version, this creates no folder; jbReportDownloadActionPerformed already
		 * made it.
		 */
		private boolean saveFile(String path, String filename, byte[] content){
			RandomAccessFile ras=null;
			try{
				ras=new RandomAccessFile(reportFile(path, filename),"rw");
				ras.write(content);
				//drop leftover bytes of a longer file being overwritten
				ras.setLength(content.length);
				return true;
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			finally{
				try{
					ras.close();
				}
				catch(Exception e){
					e.printStackTrace();
					return false;
				}
			}
		}


		/**
		 * Writes the SQL result as an Excel file named after the report; exceptions propagate to
		 * the caller.
		 */
		private void saveFile(String path, String reportName, ResponseSQLReport rsr) throws Exception{
			parseReport(path, reportName, rsr);



		}

		/**
		 * Follows the same rules through reportFile; FileWriter truncates and uses the platform
		 * charset.
		 */
		private boolean saveFile(String path, String filename, String content){

			BufferedWriter bw=null;

			try{


				bw=new BufferedWriter(new FileWriter(reportFile(path, filename)));
				bw.write(content);

				return true;
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}//end catch

			finally{

				try{
					bw.close();
				}
				catch(Exception e){
					e.printStackTrace();
					return false;
				}
			}//end finally

		}

		/**
		 * Writes the SQL result to a workbook with one sheet: row 0 holds the column names, then
		 * one row per result row. Values are stored by column, so cell (column j, row i) comes
		 * from alColumnValues.get(j).get(i), and the row count is the length of the first column.
		 */
		private void parseReport(String path, String reportName, ResponseSQLReport rsr) throws Exception{

			WritableWorkbook workbook=Workbook.createWorkbook(reportFile(path, reportName));
			// Closed even when a cell cannot be added, so the file is not left open.
			try{
				WritableSheet sheet=workbook.createSheet(reportName,0);

				WritableFont headfont =new WritableFont(WritableFont.TAHOMA, 9);
				WritableCellFormat wcfHead = new WritableCellFormat(headfont);
				wcfHead.setBackground(Colour.IVORY);
				wcfHead.setBorder(Border.ALL, BorderLineStyle.THICK);


				WritableFont cellfont =new WritableFont(WritableFont.TAHOMA, 8);
				WritableCellFormat wcf = new WritableCellFormat(cellfont);
				wcf.setLocked(true);
				wcf.setBorder(Border.LEFT, BorderLineStyle.THIN);
				wcf.setBorder(Border.RIGHT, BorderLineStyle.THIN);

				CellView cvAutoSize=new CellView();
				cvAutoSize.setAutosize(true);
				cvAutoSize.setFormat(wcf);

				SheetSettings ss = sheet.getSettings();

				// Default column width of 200 in jxl units.
				ss.setDefaultColumnWidth(200);


				Label lbl;
				int rowNum=0, colNum=0;


				//column names
				ArrayList<String> alColumnNames=rsr.getColumnNames();


				int colCount=alColumnNames.size();
				for(int i=0;i<colCount;i++){
					lbl=new Label(colNum++, rowNum, alColumnNames.get(i), wcfHead);
					sheet.addCell(lbl);
				}

				//values...
				ArrayList<ArrayList<String>> alColumnValues = rsr.getColumnValues();

				int rowCount=0 ;

				// With no columns there are no rows.
				if(colCount>0)rowCount=alColumnValues.get(0).size();

				String content;
				colNum=0;
				rowNum=rowNum+1;


				jxl.write.Number num;

				for(int i=0; i<rowCount; i++){

					for(int j=0; j<colCount; j++){

						content=alColumnValues.get(j).get(i);

						// Column 0 always stays text. Other cells become numbers when
						// isValidNumber or isValidDouble accepts them, and text otherwise; "12" is
						// text in column 0 but can be a number cell in column 1.
						if(colNum!=0 && ApplicationUtil.isValidNumber(content)){
							num=new jxl.write.Number(colNum++, rowNum, ApplicationUtil.getNumber(content), wcf);
							sheet.addCell(num);
							// Each written column is autosized and gets the cell format.
							sheet.setColumnView(colNum-1, cvAutoSize);
						}
						else if(colNum!=0 && ApplicationUtil.isValidDouble(content)){
							num=new jxl.write.Number(colNum++, rowNum, ApplicationUtil.getDouble(content), wcf);
							sheet.addCell(num);
							sheet.setColumnView(colNum-1, cvAutoSize);
						}
						else{
							// Encodes with the platform charset and decodes the bytes as
							// windows-1256.
							lbl=new Label(colNum++, rowNum, new String(content.getBytes(), "windows-1256"), wcf);
							sheet.addCell(lbl);
							sheet.setColumnView(colNum-1, cvAutoSize);
						}
					}
					colNum=0;
					rowNum++;

				}

				// The sheet is protected with a random password that this method does not keep,
				// and the workbook is marked protected too.
				ss.setPassword(MockUtil.getRandomString());
				ss.setProtected(true);
				workbook.setProtected(true);
				workbook.write();
			}
			finally{
				workbook.close();
			}


		}

	}


	/**
	 * Only activation opens the link, through ClientUtil; other hyperlink events are ignored, and
	 * failures, including a null URL, are printed.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				ClientUtil.openURL(e.getURL().toString());
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Tree listener registered by the constructor. Presses and expansions start background tasks:
	 * loadAccount with directCall true, which is skipped for a department already loaded, and the
	 * three-argument loadBill.
	 */
	class TreeMouseListener implements MouseListener,TreeExpansionListener {
		public TreeMouseListener() {
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {

			// getRowForLocation gives -1 when the press misses every row, so presses on empty
			// space do nothing; the closest path then names the pressed node.
			int selRow = jtBillStructure.getRowForLocation(e.getX(), e.getY());
			TreePath selPath = jtBillStructure.getClosestPathForLocation(e.getX(), e.getY());

			if(selRow != -1) {

				// Department: its accounts and its bills. Account: its bills. Root: all of the
				// customer's bills, with the plain customer reference as the criterion.
				if(e.getClickCount() == 1) {


					BillTreeNode btn=(BillTreeNode)(selPath.getLastPathComponent());

					if(btn.isDepartment()){
						loadAccount(null, selectedCustRef, btn.getName(), btn, true);
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef+"-"+btn.getName(), false);
					}
					else if(btn.isAccount()){
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
					}
					else if(btn.isRoot()){
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER"), selectedCustRef,false);
					}

				} else if(e.getClickCount() == 2) {

					// A double click first delivers a press with count 1, so that branch has
					// already started its loads; this branch starts them again for departments and
					// accounts and also expands the department.
					BillTreeNode btn=(BillTreeNode)(selPath.getLastPathComponent());

					if(btn.isDepartment()){
						loadAccount(null, selectedCustRef, btn.getName(), btn, true);
						jtBillStructure.expandPath(selPath);
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef+"-"+btn.getName(), false);
					}
					else if(btn.isAccount()){
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
					}

				}
			}
		}

		public void mouseReleased(MouseEvent e) {

		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Expanding a department loads its accounts, selects the node and loads its bills.
		 * jbSearchActionPerformed detaches this listener during a search.
		 */
		public void treeExpanded(TreeExpansionEvent tev) {

			BillTreeNode btn=(BillTreeNode)(tev.getPath().getLastPathComponent());

			if(btn.isDepartment()){
				loadAccount(null, selectedCustRef, btn.getName(), btn, true);
				jtBillStructure.setSelectionPath(new TreePath(btn.getPath()));
				loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef+"-"+btn.getName(), false);
			}

		}

		public void treeCollapsed(TreeExpansionEvent event) {
		}
	}

}
