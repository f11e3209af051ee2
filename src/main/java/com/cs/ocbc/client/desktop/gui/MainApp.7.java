package com.cs.ocbc.client.desktop.gui;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseFile;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeModel;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.lorritix.client.dat.DATParser2;
import com.inventec.base64.Base64Coder;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableWorkbook;

public class MainApp
    extends JFrame
    implements AuthenticationManager,
    TreeSelectionListener, TreeWillExpandListener, MouseListener,
    TaskCaller, HyperlinkListener,
    TreeExpansionListener {

  private String imagePath = "/images";
  private String theUserId = null;
  private String theUserName = null;
  private String theSessionCode = null;
  private boolean reloginProcess = false;
  /**
   * Static, so the flags are shared by every MainApp instance and its task threads.
   */
  private static boolean FLAG_SEARCH_PROGRESS = false;
  private static boolean FLAG_WORK_IN_PROGRESS = false;
  private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);
  private MainApp theParent;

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
        // A return code of "0" means success. Any other code shows its description and skips the
        // remaining fields, while fields already sent stay updated. A response that is not a
        // ResponseReturn counts as success.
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
      // Each skipped field jumps the bar to the value its update would have ended near: 40, 60 and
      // 80.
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
    // Cleared for every finished task, whichever thread set it.
    MainApp.FLAG_WORK_IN_PROGRESS = false;
    if (ttThread.getTaskName().equals("ReportDownloaderThread") ||
        ttThread.getTaskName().equals("BillDownloaderThread")) {
      // Downloader threads close their monitor themselves

    }
    else {
      // Only non-downloader tasks get their monitor ended here, and only if one was supplied.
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
   * Class to invoke the timer event to auto-logout.
   */
  class SessionTimer
      implements org.netbeans.examples.lib.timerbean.TimerListener {

    public void onTime(java.awt.event.ActionEvent e) {
      // Held true while the login dialog is shown, so anything checking the flag sees work in
      // progress. The credentials are dropped before the login dialog opens.
      MainApp.FLAG_WORK_IN_PROGRESS = true;
      theUserId = null;
      theUserName = null;
      theSessionCode = null;
      showLogin(true);
      MainApp.FLAG_WORK_IN_PROGRESS = false;
      // The timer is stopped only after showLogin returns.
      stopSessionTimer();
    }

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
      // The user object must be a HashMap holding the criteria name and value keys, or this cast
      // fails.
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
      getTaskManager().updateMonitor("PROGRESS_TYPE", false);

      listBillFiles(getTaskManager());
      MainApp.FLAG_WORK_IN_PROGRESS = false;
      return null;
    }
  }


  /**
   * Task Thread class to download bill files.
   */
  class BillDownloaderThread
      extends com.cs.taskmanager.TaskThread {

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
      // Unboxing requires the overwrite flag to be present in the map; a missing entry throws
      // here.
      overwriteFiles = (Boolean) hmParams.get(ApplicationConstants.
                                              getStringValue(
          "PARAM_OVERWRITE_FILE"));
      path = (String) hmParams.get(ApplicationConstants.getStringValue(
          "PARAM_FILE_PATH"));

      // The doubled total is decided from the first bill only and assumes every bill asks for the
      // same types. For example, 3 bills wanting both types give a total of 6. An empty list
      // leaves the label unchanged.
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

      // The overall maximum counts bills, not files, because ALL_PROGRESS_ADD is sent once per
      // bill.
      getTaskManager().updateMonitor("ALL_PROGRESS_MAX", bills.size());

      downloadBills(getTaskManager());

      // Shown once the loop ends, whether files failed or the task was canceled.
      JOptionPane.showMessageDialog(
          theParent,
          ApplicationConstants.getStringValue(
              "MESSAGE_SUCCESS"));

      return null;
    }

    private boolean createPath(String path) {
      return new File(path).mkdirs();
    }

    private void downloadBills(com.cs.taskmanager.TaskManager tm) {

      int size = bills.size();
      int i = 0;
      int billsCompleted = 0;
      int billsFailed = 0;
      ResponseBill rb;
      // The user id is read once, so a session timeout that clears theUserId during the loop does
      // not change the requests already being built for this download.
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
        // The per-bill bar spans 100 per requested file type: 0, 100 or 200. For example, PDF plus
        // Excel gives 200.
        tm.updateMonitor("CURRENT_PROGRESS_MAX",
                         (rb.isDownloadPDF() ? 100 : 0) +
                         (rb.isDownloadExcel() ? 100 : 0));
        tm.updateMonitor("STATUS", "Setting Initials");
        tm.updateMonitor("CURRENT_PROGRESS", 10);

        // Set download flag
        // Check if file exists
        if (rb.isDownloadPDF()) {
          // Without overwrite, a bill whose file already exists has its flag cleared on the shared
          // ResponseBill. It is then skipped below and counted as neither completed nor failed.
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
          // Parameters are cleared for each bill so the account and sequence of the previous bill
          // are not sent again.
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

              saveFile(rb.getFilePath(path),
                       rb.getInvoiceNumber() + ".pdf", decoded);
              tm.updateMonitor("CURRENT_PROGRESS", 95);
              tm.updateMonitor("STATUS", "Downloading PDF Complete");
              // billsCompleted counts files handled, and failures are counted here too. With 2
              // bills of both types, 1 of which fails, it still reaches 4.
              tm.updateMonitor("COMPLETED_LABEL", (++billsCompleted) + "");
              tm.updateMonitor("CURRENT_PROGRESS", 100);
            }
            else if (obj instanceof ResponseReturn) {
              tm.updateMonitor("STATUS", "Error Downloading PDF");
              rb.setErrorListed(true);
              tm.updateMonitor("COMPLETED_LABEL", (++billsCompleted) + "");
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
              saveFile(nowpath, rb.getInvoiceNumber() + ".dat",
                       decoded);
              // These paths must be joined with the same separator saveFile uses, or the parser
              // will not find the saved file.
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
          // Any exception, including one from the Excel conversion, marks the whole bill as failed
          // and the loop goes on with the next bill. If the PDF step throws, the Excel step for
          // that bill is skipped.
          e.printStackTrace();
          tm.updateMonitor("STATUS", "Error Downloading File");
          //Add to list to remain
          rb.setErrorListed(true);
          tm.updateMonitor("COMPLETED_LABEL", (++billsCompleted) + "");
          // Errors from an exception list the bare invoice number. Errors from a returned code
          // list it with the file extension.
          tm.updateMonitor("ADD_ERROR_BILL", rb.getInvoiceNumber());
          billsFailed++;
          tm.updateMonitor("FAILED_LABEL", billsFailed + "");
          tm.updateMonitor("ERROR_LOG_VISIBLE", true);
        }

        // Reached for failed bills as well. A cancel breaks out before this, so the overall bar
        // stops short.
        tm.updateMonitor("ALL_PROGRESS_ADD", 1);
      } // Loop for bills

      // With no failures the monitor is closed here, which is why taskDone leaves downloader
      // monitors open. With failures it stays open on the error log, with cancel disabled and the
      // overall bar set to -1.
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

    }

    private boolean saveFile(String path, String filename, byte[] content) {
      // The mkdirs result is ignored because it is also false when the folder already exists.
      createPath(path);
      RandomAccessFile ras = null;
      try {
        ras = new RandomAccessFile(
            path + com.cs.ocbc.common.util.ApplicationConstants.
            getStringValue("FILE_SEPERATOR") + filename, "rw");
        ras.write(content);

      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        // Close; the result reflects whether closing succeeded
        try {
          // If the file could not be opened, ras is still null and this throws; that is caught
          // below and returns false. A failed write with a successful close still returns true.
          ras.close();
          return true;
        }
        catch (Exception e) {
          e.printStackTrace();
          return false;
        }

      }
    }

    private boolean saveFile(String path, String filename, String content) {
      createPath(path);
      BufferedWriter bw = null;
      try {
        // FileWriter writes with the platform default charset.
        bw = new BufferedWriter(new FileWriter(
            path + com.cs.ocbc.common.util.ApplicationConstants.
            getStringValue("FILE_SEPERATOR") + filename));
        bw.write(content);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        // Close; the result reflects whether closing succeeded
        try {
          // If the FileWriter could not be created, bw is null; the exception is caught and the
          // method returns false.
          bw.close();
          return true;
        }
        catch (Exception e) {
          e.printStackTrace();
          return false;
        }

      }
    }

    private void parseFileJEA(String datfile, String excelfile) throws
        Exception {

      WorkbookSettings wbooksetting = new WorkbookSettings();
      // The settings must be set before createWorkbook, because they are passed in when the
      // workbook is created.
      wbooksetting.setEncoding("1256");
      WritableWorkbook wbook = Workbook.createWorkbook(new File(excelfile),
          wbooksetting);
      DATParser2.parseJEA(datfile, wbook);
      wbook.write();
      wbook.close();

      // Delete the dat file
      File f = new File(datfile);
      // Reached only when parsing and writing succeed. If they throw, the .dat file is left on
      // disk and the exception reaches the bill's catch. The delete result is ignored.
      f.delete();
    }
  } // for the class for BillDownloaderThread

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
        getTaskManager().updateMonitor("PROGRESS_TYPE", true);
        doSearch(getTaskManager());
        // Marks the task done before ending the monitor. If doSearch throws, neither call runs.
        getTaskManager().taskDone();

        getTaskManager().endMonitor();

      }
      catch (Exception e) {
        e.printStackTrace();
      }

      FLAG_SEARCH_PROGRESS = false;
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

      doLogout(getTaskManager());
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

      doSystemExit(getTaskManager());
      return null;
    }
  }

  class NodeClickThread
      extends com.cs.taskmanager.TaskThread {

    public NodeClickThread() {
      super();
    }

    public NodeClickThread(String taskName) {
      super(taskName);
    }

    protected Object doInBackground() throws Exception {
      // Mask the screen
      FLAG_WORK_IN_PROGRESS = true;
      try {
        getTaskManager().updateMonitor("PROGRESS_TYPE", false);

        // The user object for this task must be the clicked BillTreeNode.
        BillTreeNode btn = (BillTreeNode) getTaskManager().getUserObject();
        doNodeClick(getTaskManager(), btn);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      FLAG_WORK_IN_PROGRESS = false;
      return null;
    }
  }

  class LoadAccountThread
      extends com.cs.taskmanager.TaskThread {

    public LoadAccountThread() {
      super();
    }

    public LoadAccountThread(String taskName) {
      super(taskName);
    }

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
        // The node is reloaded and marked loaded only if loadAccount did not throw, so a failed
        // load can be retried.
        btmBillTree.reload(btn);
        btn.setChildLoaded(true);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      FLAG_WORK_IN_PROGRESS = false;
      return null;
    }
  }

}
