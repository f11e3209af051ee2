package com.cs.ocbc.client.desktop.gui;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeModel;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboMonthModel;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

/**
 * Main window. Every request reuses selectedCustRef, selectedYear and selectedMonth as its
 * customer reference, year and month.
 */
public class MainApp extends JFrame implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener, MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {
	
	private String selectedYear;
	
	private String selectedMonth;
    
    private String selectedCustRef;
    
    private boolean LIST_BILL_MODE = true;
    
    /**
     * Static, so every MainApp instance shares this one flag; it is set while a search runs.
     */
    private static boolean FLAG_SEARCH_PROGRESS = false;
    
    private boolean FLAG_BUILDING_TREE = false;
    
    private ListModelResponseBill lmBillList = new ListModelResponseBill();
    
    private ComboMonthModel cmmMonths = new ComboMonthModel();
    
    /**
     * Searches without an event source are refused while btnRoot.isNoType() holds. An event source
     * search that returns rows sets the root back to type 1.
     */
    private BillTreeNode btnRoot = new BillTreeNode("NO_BILLS", 1);
    
    private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);
    
    private TreeMouseListener theTML = new TreeMouseListener();
    
    class SearchThread extends TaskThread{
        
        public SearchThread(){            
            
        }
        
        public SearchThread(String name){
            super(name);
        }
        
        /**
         * Runs doSearch on the thread started by doSearchAction. FLAG_SEARCH_PROGRESS is cleared
         * after the catch, so it resets even when doSearch throws; in that case taskDone and
         * endMonitor are skipped.
         */
        @Override
        protected Object doInBackground() throws Exception{
            FLAG_SEARCH_PROGRESS = true;
            
            try{
                getTaskManager().updateMonitor("PROGRESS_TYPE", true);
                
                doSearch(getTaskManager());
                
                getTaskManager().taskDone();
                
                getTaskManager().endMonitor();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            FLAG_SEARCH_PROGRESS = false;
            
            return null;
        }
    }
    
    private JList jlBillList;
    private JTree jtBillStructure;

    private JTextField jtfAccount;
    private JTextField jtfDepartment;
    private JTextField jtfEventSource;
    
    private void jbSearchActionPerformed(ActionEvent evt) {
    	// Expansion events are suppressed while the search drives the tree
    	jtBillStructure.removeTreeExpansionListener(theTML);
    	
    	try {
    		doSearchLatest();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	// Re-added after the catch, so the listener comes back even when doSearchLatest throws an
    	// Exception.
    	jtBillStructure.addTreeExpansionListener(theTML);
    }
    
    /**
     * Starts the search on a new thread through a TaskManager, which gets this frame as caller and
     * a ProgressMonitor owned by it. The method returns before the search ends.
     */
    private void doSearchAction(){
        SearchThread st = new SearchThread("SearchThread");
        
        TaskManager tm = new TaskManager(this, st, new ProgressMonitor(this, true));
        
        (new Thread(tm)).start();
    }
    
    /**
     * Runs the search on the calling thread. An account takes precedence over a department. With
     * an event source the tree is rebuilt from the server first; otherwise the existing tree is
     * searched. Returns the selected node, or null on an error or a miss.
     */
    private BillTreeNode doSearchLatest(){
    	String evtsrc = jtfEventSource.getText();
    	
    	// Without an event source there must already be a tree to search. The event source is
    	// trimmed only for this test. The later checks use its raw length, so once a tree exists,
    	// a value of only spaces is treated as an event source.
    	if(evtsrc.trim().length() <= 0 && (btnRoot.isNoType())){
            javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
            return null;
        }
        
        String dept = jtfDepartment.getText();
                
        // The account is trimmed once here, so findNode sees it without surrounding spaces; the
        // department is passed to findNode as typed.
        String account = jtfAccount.getText().trim();
        
        if(dept.trim().length() <= 0 && account.trim().length() <= 0 && evtsrc.length() <= 0){
            javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
            
            jtfDepartment.requestFocus();
            
            return null;
        }
        
        FLAG_SEARCH_PROGRESS = true;
        
        // An event source search rebuilds the tree from the server's department/account list
        if(evtsrc.length() > 0){
        	// The root is reset before updateSelection runs. If that returns false, the tree keeps
        	// its old children under a "NO_BILLS" root of type 0.
        	btnRoot.setNodeType(0);
        	
        	btnRoot.setUserObject("NO_BILLS");
        	
        	 if(!updateSelection(true)){
        		 FLAG_SEARCH_PROGRESS = false;
        		 
        		 return null;
        	 }
        	
        	LIST_BILL_MODE = false;
            
            // FLAG_BUILDING_TREE is true only while the children are removed and the tree UI is
            // refreshed.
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
                
                // Rows are grouped by department name. A department node (type 0) is created the
                // first time its name is seen, and each row becomes an account leaf (type 3) under
                // it. Rows (D1,A1), (D1,A2), (D2,A3) give D1 with two leaves and D2 with one.
                for(int i = 0; i < size; i++){
                    ResponseDepartmentAccount rda = rdal.get(i);
                    
                    BillTreeNode btn = (BillTreeNode)btmBillTree.findNode(rda.getDepartmentName());
                    
                    if(btn != null){
                        btn.add(new BillTreeNode(rda, 3));
                    }
                    else{                    
                        btn = new BillTreeNode(rda.getDepartmentName(), 0);
                        
                        btnRoot.add(btn);
                        
                        btn.add(new BillTreeNode(rda, 3));
                    }
                }
                
                SwingUtilities.updateComponentTreeUI(jtBillStructure);
                
                // An empty list leaves the root at type 0 and "NO_BILLS". Later searches without
                // an event source are then refused until an event source search finds rows.
                if(size <= 0){
                    FLAG_SEARCH_PROGRESS = false;
                    
                    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    
                    return null;
                }
                else{
                    btnRoot.setNodeType(1);
                    
                    // The label is the year, an underscore, then the month name looked up by the
                    // number parsed from selectedMonth.
                    btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int)ApplicationUtil.getNumber(selectedMonth)));
                }
            }
            else if(obj instanceof ResponseReturn){
                ResponseReturn rr = (ResponseReturn)obj;
                
                // Only return code "0" continues; any other code shows its description and stops.
                // A response of any other type also goes on to node selection.
                if(!rr.getReturnCode().equals("0")){
                    FLAG_SEARCH_PROGRESS = false;
                    
                    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                
                    return null;
                }
            }
            
            // The path is expanded so the account leaf shows. Bills are then loaded by the account
            // number held in the node's ResponseDepartmentAccount.
            if(account.trim().length() > 0){
                BillTreeNode btn = (BillTreeNode)btmBillTree.findNode(account);
                
                if(btn != null){
                    TreePath tp = new TreePath(btn.getPath());
                    
                    jtBillStructure.expandPath(tp);
                    
                    jtBillStructure.setSelectionPath(tp);
                    
                    jtBillStructure.scrollPathToVisible(tp);
                    
                    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
                    
                    return btn;
                }
                
                return null;
            }
            
            if(dept.trim().length() > 0){
                BillTreeNode btn = (BillTreeNode)btmBillTree.findNode(dept);
                
                if(btn != null){
                    TreePath tp = new TreePath(btn.getPath());
                    
                    jtBillStructure.setSelectionPath(tp);
                    
                    jtBillStructure.scrollPathToVisible(tp);
                    
                    // Department bills are keyed by customer reference and department name joined
                    // by "-". For example, "C1" and "SALES" give "C1-SALES".
                    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn.getName(), false);
                    
                    return btn;
                }
                
                return null;
            }
            
            return null;
        }
        
        if(account.trim().length() > 0){
            BillTreeNode btn = (BillTreeNode)btmBillTree.findNode(account);
            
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
            
            // A null here means no department was found for the account; this miss and a missing
            // department node both show the not-found message.
            if(gotdept != null){
                BillTreeNode btn2 = (BillTreeNode)btmBillTree.findNode(gotdept);
                
                if(btn2 != null){
                	// Loading the department's accounts adds the leaves that the second findNode
                	// below looks for. If the account is still absent, the department's bills are
                	// loaded instead. Both paths return null.
                	loadAccount(null, selectedCustRef, btn2.getName(), btn2, true);
                	
                	TreePath tp = new TreePath(btn2.getPath());
                	
                	jtBillStructure.expandPath(tp);
                    
                    jtBillStructure.setSelectionPath(tp);
                    
                    jtBillStructure.scrollPathToVisible(tp);
                    
                    btn = (BillTreeNode)btmBillTree.findNode(account);
                    
                    if(btn != null){
                    	tp = new TreePath(btn.getPath());
                        
                        jtBillStructure.expandPath(tp);
                        
                        jtBillStructure.setSelectionPath(tp);
                        
                        jtBillStructure.scrollPathToVisible(tp);
                    	    
                    	loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
                    	
                    	return null;
                    }
                    
                    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn2.getName(), false);
                    
                    return null;
                }
                
                JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                
                return null;
            }
            
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
            
            return null;
        }
        
        if(dept.trim().length() > 0){
            BillTreeNode btn2 = (BillTreeNode)btmBillTree.findNode(dept);
            
            if(btn2 != null){
                TreePath tp = new TreePath(btn2.getPath());
                
                jtBillStructure.setSelectionPath(tp);
                
                jtBillStructure.scrollPathToVisible(tp);
                
                loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn2.getName(), false);
                
                return btn2;
            }
            
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
            
            return null;
        }
        
        JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
        
        return null;
    }
    
    /**
     * Same search as doSearchLatest, but it runs on the SearchThread's thread and hands tm to
     * loadAccount. Node selection and bill loading go through makeNodeActive.
     */
    private BillTreeNode doSearch(TaskManager tm){
    	String evtsrc = jtfEventSource.getText();
    	
    	if(evtsrc.trim().length() <= 0 && (btnRoot.isNoType())){
            javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
            return null;
        }
        
        String dept = jtfDepartment.getText();
                
        // Unlike doSearchLatest, the account is not trimmed before it is passed to findNode.
        String account = jtfAccount.getText();
        
        if(dept.trim().length() <= 0 && account.trim().length() <= 0 && evtsrc.length() <= 0){
            javax.swing.JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
            
            jtfDepartment.requestFocus();
            
            return null;
        }
        
        FLAG_SEARCH_PROGRESS = true;
        
        // An event source search rebuilds the tree from the server's department/account list
        if(evtsrc.length() > 0){
        	btnRoot.setNodeType(0);
        	
        	btnRoot.setUserObject("NO_BILLS");
        	
        	 if(!updateSelection(true)){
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
            
            if(obj instanceof ResponseDepartmentAccountList){
                ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList)obj;
                
                final int size = rdal.size();
                
                for(int i = 0; i < size; i++){
                    ResponseDepartmentAccount rda = rdal.get(i);
                    
                    BillTreeNode btn = (BillTreeNode)btmBillTree.findNode(rda.getDepartmentName());
                    
                    if(btn != null){
                        btn.add(new BillTreeNode(rda, 3));
                    }
                    else{                    
                        btn = new BillTreeNode(rda.getDepartmentName(), 0);
                        
                        btnRoot.add(btn);
                        
                        btn.add(new BillTreeNode(rda, 3));
                    }
                }
                
                SwingUtilities.updateComponentTreeUI(jtBillStructure);
                
                if(size <= 0){
                    FLAG_SEARCH_PROGRESS = false;
                    
                    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    
                    return null;
                }
                else{
                    btnRoot.setNodeType(1);
                    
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
                BillTreeNode btn = (BillTreeNode)btmBillTree.findNode(account);
                
                if(btn != null){
                    makeNodeActive(btn);
                    
                    return btn;
                }
                
                return null;
            }
            
            if(dept.trim().length() > 0){
                BillTreeNode btn = (BillTreeNode)btmBillTree.findNode(dept);
                
                if(btn != null){
                    makeNodeActive(btn);
                    
                    return btn;
                }
                
                return null;
            }
            
            return null;
        }
        
        if(account.trim().length() > 0){
            BillTreeNode btn = (BillTreeNode)btmBillTree.findNode(account);
            
            if(btn != null){
                makeNodeActive(btn);
                
                return btn;
            }
            
            // Account not in the tree yet: load its department's accounts first
            String gotdept = findDepartment(account);
            
            if(gotdept != null){
                BillTreeNode btn2 = (BillTreeNode)btmBillTree.findNode(gotdept);
                
                if(btn2 != null){
                    // Passes tm and false where doSearchLatest passes null and true.
                    loadAccount(tm, selectedCustRef, gotdept, btn2, false);
                                
                    // Looked up again after loadAccount has added the department's account leaves.
                    btn = (BillTreeNode)btmBillTree.findNode(account);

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
            BillTreeNode btn = (BillTreeNode)btmBillTree.findNode(dept);
            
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
}
