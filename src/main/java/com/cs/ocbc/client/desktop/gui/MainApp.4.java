package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseCustomer;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseSession;
import com.cs.ocbc.common.dao.ResponseStringList;
import com.cs.ocbc.common.desktop.gui.GUIUtil;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.desktop.gui.ThemeUtil;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeModel;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboMonthModel;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.ocbc.common.util.MonthDataType;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import com.inventec.base64.Base64Coder;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;

public class MainApp
        extends JFrame
        implements
        AuthenticationManager,
        TreeSelectionListener,
        TreeWillExpandListener,
        MouseListener,
        TaskCaller,
        HyperlinkListener,
        TreeExpansionListener {
    private String theUserId = null;
    private boolean FLAG_PROCESS_EXIT = false;
    private String selectedYear,
            selectedMonth,
            selectedCustRef;
    private boolean LIST_BILL_MODE = true;
    /**
     * Static, so its value is shared by every MainApp instance.
     */
    private static boolean FLAG_SEARCH_PROGRESS = false;

    private boolean FLAG_THEME_SELECTION_INTERNAL = false;
    private boolean FLAG_BUILDING_TREE = false;
    private boolean canStartProgressiveWork = true,
            billsYetToList = true;

    private ListModelResponseBill lmBillList = new ListModelResponseBill();
    private ComboMonthModel cmmMonths = new ComboMonthModel();
    /**
     * This one root instance is shared with btmBillTree. Resets change its type, label and
     * children instead of replacing it, so the model keeps the same root.
     */
    private BillTreeNode btnRoot = new BillTreeNode("NO_BILLS", 1);
    private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);

    private JComboBox jcbCustomer;
    private JComboBox jcbMonth;
    private JCheckBox jcbSelectAll;
    private JComboBox jcbTheme;
    private JList jlBillList;
    private JLabel jlReportCustomerVal;
    private JLabel jlReportMonthVal;
    private JLabel jlReportYearVal;
    private JTree jtBillStructure;
    private JTextField jtfAccount;
    private JTextField jtfDepartment;
    private JTextField jtfEventSource;
    private JTextField jtfReportSavePath;
    private JTextField jtfSavePath;
    private JTextField jtfYear;
    private JTabbedPane jtpPages;

    class ListBillsThread extends TaskThread {
        public ListBillsThread(String threadName) {
            super(threadName);
        }

        public ListBillsThread() {
        }


        /**
         * FLAG_WORK_IN_PROGRESS stays true if listBillFiles throws, because the reset is not in a
         * finally block. Listing passes false for PROGRESS_TYPE, while logout passes true.
         */
        protected Object doInBackground() throws Exception {
            FLAG_WORK_IN_PROGRESS = true;
            getTaskManager().updateMonitor("PROGRESS_TYPE", false);
            listBillFiles(getTaskManager());
            FLAG_WORK_IN_PROGRESS = false;
            return null;
        }
    }

    class LogoutThread extends TaskThread {
        public LogoutThread(String threadName) {
            super(threadName);
        }

        public LogoutThread() {
        }


        protected Object doInBackground() throws Exception {
            getTaskManager().updateMonitor("PROGRESS_TYPE", true);
            doLogout(getTaskManager());
            return null;
        }
    }

    /**
     * Searches by event source, account or department. It returns null on every path except the
     * undefined-department lookup. Most exits clear FLAG_SEARCH_PROGRESS before returning.
     */
    private BillTreeNode doSearch0(TaskManager tm) {
        String evtsrc = jtfEventSource.getText();
        // Without an event source, the account and department lookups below search the tree
        // already built. So a listing or an event-source search must have filled the root first.
        if (evtsrc.trim().length() <= 0) {
            if (btnRoot.isNoType()) {
                JOptionPane.showMessageDialog(this,
                        ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
                return null;
            }
        }

        String dept = jtfDepartment.getText();
        String account = jtfAccount.getText();
        // Needs at least one criterion. The event source is tested untrimmed here, unlike the
        // other two fields.
        if (dept.trim().length() <= 0 &&
                account.trim().length() <= 0 &&
                evtsrc.length() <= 0) {
            JOptionPane.showMessageDialog(this,
                    ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
            jtfDepartment.requestFocus();
            return null;
        }

        FLAG_SEARCH_PROGRESS = true;

        // An event-source search rebuilds the tree from the server result. The root is marked
        // empty before the selection is checked, so a rejected year still leaves an empty-labelled
        // root.
        if (evtsrc.length() > 0) {
            btnRoot.setNodeType(0);
            btnRoot.setUserObject("NO_BILLS");
            if (!updateSelection(true)) {
                FLAG_SEARCH_PROGRESS = false;
                return null;
            }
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
                    // Accounts are grouped under department nodes. An existing department node is
                    // reused, and new ones get type 0. For example, results (A,x), (A,y), (B,z)
                    // give department A with two type-3 account nodes and department B with one.
                    BillTreeNode btn = btmBillTree.findNode(rda.getDepartmentName());
                    if (btn != null) {
                        btn.add(new BillTreeNode(rda, 3));
                    } else {
                        btn = new BillTreeNode(rda.getDepartmentName(), 0);
                        btnRoot.add(btn);
                        btn.add(new BillTreeNode(rda, 3));
                    }
                }
                SwingUtilities.updateComponentTreeUI(jtBillStructure);
                // On an empty result the tree is refreshed but the root keeps type 0 and
                // "NO_BILLS". A later search with a blank event source then stops at the
                // MESSAGE_ERROR_BILL_LIST check.
                if (size <= 0) {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this,
                            ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    return null;
                }
                btnRoot.setNodeType(1);
                // The root label is the year, an underscore and the month name that cmmMonths
                // gives for the numeric month.
                btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth)));
            } else if (obj instanceof ResponseReturn) {
                ResponseReturn rr = (ResponseReturn) obj;
                // Return code "0" means success and lets the search continue. Any other code shows
                // its description and ends the search. Other response types fall through with no
                // message.
                if (!rr.getReturnCode().equals("0")) {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this,
                            DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                    return null;
                }
            }
        }
        // A non-blank account takes precedence over the department field. If the account is not in
        // the tree yet, its department is looked up. That department's accounts are loaded and the
        // model reloaded before the account node is selected.
        if (account.trim().length() > 0) {
            BillTreeNode btn = btmBillTree.findNode(account);
            if (btn == null) {
                dept = findDepartment(account);
                if (dept != null) {
                    btn = btmBillTree.findNode(dept);
                    if (btn != null) {
                        loadAccount(tm, selectedCustRef, dept, btn, false);
                        btmBillTree.reload(btn);
                        btn = btmBillTree.findNode(account);
                        makeNodeActive(btn);
                        return null;
                    }
                    // Accounts of the undefined department hang directly under the root (see
                    // listBillFiles), so this returns a second lookup for the account. That lookup
                    // can still be null, and the caller must handle it.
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
        FLAG_SEARCH_PROGRESS = false;
        return null;
    }


    private void jbSettingsActionPerformed(ActionEvent evt) {
        CustomerSettings cs = new CustomerSettings(this, true);
        GUIUtil.centerToScreen(cs);
        cs.setVisible(true);
    }


    private void jbLogoutActionPerformed(ActionEvent evt) {
        doLogout();
    }

    /**
     * The modal monitor cannot be closed by the user while logout runs. The TaskManager runs on
     * its own thread so the event thread stays free to show it.
     */
    private void doLogout() {
        FLAG_PROCESS_EXIT = false;
        LogoutThread lt = new LogoutThread("LogoutThread");

        ProgressMonitor pm = new ProgressMonitor(this, true);
        pm.setDefaultCloseOperation(pm.DO_NOTHING_ON_CLOSE);
        TaskManager tm = new TaskManager(this, lt, pm);

        (new Thread(tm)).start();
    }

    private void jcbThemeActionPerformed(ActionEvent evt) {
        // Programmatic changes to the theme combo set this flag, so they do not re-apply the look
        // and feel.
        if (!FLAG_THEME_SELECTION_INTERNAL) {
            setLookAndFeel(ThemeUtil.getThemeClass(jcbTheme.getSelectedItem().toString()));
        }
    }

    /**
     * A look and feel that fails to load is only printed. The current one stays, and the frame is
     * repainted either way.
     */
    private void setLookAndFeel(String name) {
        try {
            UIManager.setLookAndFeel(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        repaint();
    }

    /**
     * Stores the theme's display name from the combo, not the look-and-feel class name, in the
     * user's theme column.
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
     * With mode true, the validated year, the month number as a string and the customer reference
     * become the search selection. With false, it only validates. The customer and month combos
     * must hold ResponseCustomer and MonthDataType items, or the casts fail.
     */
    private boolean updateSelection(boolean mode) {
        String custref = ((ResponseCustomer) jcbCustomer.getSelectedItem()).getCustomerReference();
        String year = jtfYear.getText().trim();
        ((MonthDataType) jcbMonth.getSelectedItem()).getName();
        if (year.length() > 0 && ApplicationUtil.isValidYear(year)) {
            if (mode) {
                selectedYear = year + "";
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
     * Commits the selection first, since the background listing reads selectedCustRef,
     * selectedYear and selectedMonth. The list clear and label updates below run on this thread
     * while the listing thread is already started.
     */
    private void jbListBillFilesActionPerformed(ActionEvent evt) {
        if (!updateSelection(true)) {
            return;
        }
        LIST_BILL_MODE = true;
        jtpPages.setSelectedIndex(0);
        btnRoot.setNodeType(0);
        btnRoot.setUserObject("NO_BILLS");
        btnRoot.removeAllChildren();
        SwingUtilities.updateComponentTreeUI(jtBillStructure);
        ListBillsThread lbt = new ListBillsThread("ListBillsThread");
        TaskManager tm = new TaskManager(this, lbt, new ProgressMonitor(this, true));
        (new Thread(tm)).start();
        lmBillList.clear();
        jlBillList.repaint(100L);
        jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
        jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
        jlReportYearVal.setText(selectedYear);
        billsYetToList = false;
    }

    /**
     * Runs on the ListBillsThread, not the event thread. A ResponseSession reply returns at once,
     * before the final progress or status updates.
     */
    private void listBillFiles(TaskManager tm) {
        tm.updateMonitor("STATUS", "Listing Bill");
        tm.updateMonitor("STATUS", "Building Request");
        tm.updateMonitor("PROGRESS", 10);
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_LIST"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
        tm.updateMonitor("STATUS", "Requesting Response");
        tm.updateMonitor("PROGRESS", 15);
        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        if (obj instanceof ResponseSession) {
            return;
        }
        tm.updateMonitor("STATUS", "Parsing Response");
        tm.updateMonitor("PROGRESS", 20);
        if (obj instanceof ResponseStringList) {
            ResponseStringList rs = (ResponseStringList) obj;
            tm.updateMonitor("STATUS", "Initializing Tree");
            btnRoot.setNodeType(1);
            btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth)));
            BillTreeNode btn = null;
            boolean isUndefinedDept = false;
            String deptname = null;
            int size = rs.size();
            tm.updateMonitor("STATUS", "Building Tree");
            for (int i = 0; i < size; i++) {
                // Clearing canStartProgressiveWork stops the loop between departments. The nodes
                // added so far stay in the tree, and the final refresh is skipped.
                if (!canStartProgressiveWork) {
                    return;
                }
                deptname = rs.get(i);
                tm.updateMonitor("STATUS", "Adding Nodes");
                // Progress climbs one step per department from 20. For example, 30 departments
                // reach 49 before the jump to 85.
                tm.updateMonitor("PROGRESS", 20 + i);
                // The undefined department gets no node of its own. Its accounts are loaded
                // straight under the root once the loop ends.
                if (deptname.equals(ApplicationConstants.getStringValue("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED"))) {
                    tm.updateMonitor("STATUS", "Undefined Department Found");
                    isUndefinedDept = true;
                    continue;
                }
                tm.updateMonitor("STATUS", "Department Added");
                btn = new BillTreeNode(deptname, 2);
                btnRoot.add(btn);
            }
            tm.updateMonitor("STATUS", "Listing Accounts");
            tm.updateMonitor("PROGRESS", 85);
            if (isUndefinedDept) {
                tm.updateMonitor("STATUS", "Listing Accounts for Undefined Department");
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
        SwingUtilities.updateComponentTreeUI(jtBillStructure);
        tm.updateMonitor("PROGRESS", 100);
        // Reapplies the current select-all checkbox state to whatever the list now holds.
        selectAllBillFiles(jcbSelectAll.isSelected());
    }

    /**
     * The list UI is refreshed only when there is at least one bill.
     */
    private void selectAllBillFiles(boolean mode) {
        int size = lmBillList.size();
        for (int i = 0; i < size; i++) {
            lmBillList.getBill(i).setSelected(mode);
        }
        if (size > 0) {
            SwingUtilities.updateComponentTreeUI(jlBillList);
        }
    }

    private void jcbSelectAllActionPerformed(ActionEvent evt) {
        selectAllBillFiles(jcbSelectAll.isSelected());
    }


    private void jbSaveBrowseActionPerformed(ActionEvent evt) {
        JFileChooser jfc = new JFileChooser(jtfSavePath.getText());
        jfc.setApproveButtonText("Select Folder");
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jfc.setAcceptAllFileFilterUsed(false);
        jfc.showDialog(this, null);
        File fsel = jfc.getSelectedFile();
        // A null selection leaves the save path field unchanged.
        if (fsel != null) {
            jtfSavePath.setText(fsel.getAbsolutePath());
        }
    }

    /**
     * Sends two user-detail updates with one request object. clearParam between them keeps the
     * request type but drops the first column's parameters. Both paths are sent Base64-encoded,
     * and neither return code changes anything.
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

}
