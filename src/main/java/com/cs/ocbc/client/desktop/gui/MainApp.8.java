package com.cs.ocbc.client.desktop.gui;
import com.cs.ocbc.client.desktop.util.ClientUtil;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseFile;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseSQLReport;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.MockUtil;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import com.inventec.base64.Base64Coder;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

import jxl.CellView;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class MainApp extends JFrame implements AuthenticationManager, TreeSelectionListener,TreeWillExpandListener,MouseListener, TaskCaller,HyperlinkListener,TreeExpansionListener {

	private String selectedCustRef;
	private JTree jtBillStructure;
	//while set, tree expansion events are ignored.
	private static boolean FLAG_WORK_IN_PROGRESS = false;
	private MainApp theParent;

	
	public void treeExpanded(TreeExpansionEvent tev) {

		if(FLAG_WORK_IN_PROGRESS) return;

		// A direct call with no task manager.
		doTreeNodeExpansion(null, (BillTreeNode) tev.getPath().getLastPathComponent(), true);

	}

	private void doTreeNodeExpansion(final TaskManager tm, final BillTreeNode btn, final boolean directCall){

		// A department's accounts are fetched only until its children are loaded. Later expansions
		// just make the node active.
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

		/**
		 * Reads its inputs from the task manager's user object. The overwrite flag must be
		 * present, because a missing entry cannot be unboxed.
		 */
		protected Object doInBackground() throws Exception{

			getTaskManager().updateMonitor("PROGRESS_TYPE", false);
			HashMap hmParams=(HashMap)getTaskManager().getUserObject();

			reports=(ArrayList)hmParams.get(ApplicationConstants.getStringValue("PARAM_FILE_LIST"));

			overwriteFiles=((Boolean)(hmParams.get(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE")))).booleanValue();
			path=(String)hmParams.get(ApplicationConstants.getStringValue("PARAM_FILE_PATH"));

			customerReference =(String)hmParams.get(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"));
			year =(String)hmParams.get(ApplicationConstants.getStringValue("PARAM_USER_YEAR"));
			month =(String)hmParams.get(ApplicationConstants.getStringValue("PARAM_USER_MONTH"));

			getTaskManager().updateMonitor("TOTAL_LABEL", ""+reports.size());
			getTaskManager().updateMonitor("ALL_PROGRESS_MAX", reports.size());

			downloadReports(getTaskManager());

			// Shown once the loop ends, whether reports failed or the task was cancelled.
			JOptionPane.showMessageDialog(theParent, ApplicationConstants.getStringValue("MESSAGE_SUCCESS"));

			return null;

		}

		private void downloadReports(final TaskManager tm){

			int size=reports.size();
			ResponseReport rr;
			int reportsCompleted=0;
			int reportsFailed=0;

			tm.updateMonitor("STATUS", "Setting Initials");

			tm.updateMonitor("TOTAL_LABEL", size+"");

			tm.updateMonitor("STATUS", "Building Request");

			final OCBCDesktopRequest ocbcdRequest=new OCBCDesktopRequest();

			// Cancelling is only checked between reports, so a report already in progress finishes
			// first.
			for (int i = 0; i < size && !tm.isTaskCanceled(); i++){


				rr=reports.get(i);

				tm.updateMonitor("STATUS", "Setting Progress Ticks");

				tm.updateMonitor("CURRENT_PROGRESS_MAX", 100);


				tm.updateMonitor("STATUS", "Setting Initials");

				tm.updateMonitor("CURRENT_PROGRESS", 10);
				tm.updateMonitor("STATUS", "Checking Overwrite");

				// A report skipped because its file exists only fills the current bar. It does not
				// advance the overall progress or the completed count.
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

							// One request object is reused for every report, so the previous
							// report's parameters must be cleared first.
							ocbcdRequest.clearParam();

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

								byte[] decoded=Base64Coder.decode(rs.getCsvContent());

								tm.updateMonitor("CURRENT_PROGRESS", 75);


								tm.updateMonitor("STATUS", "Saving Report");

								saveFile(path, rr.getReportName(), decoded);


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

							ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_REPORT_SQL"));
							ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_REPORT_NAME"), rr.getReportActualName());
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_CUSTOMER_REFERENCE", customerReference);
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_YEAR", year);
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_MONTH", month);
							// Pads single-digit months, so "3" becomes "03" while "11" stays "11".
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_MONTH_TWOSPACE", (ApplicationUtil.getNumber(month)>9)?month:("0"+month));
							// Keeps the last two digits of a four-digit year, so "2012" becomes
							// "12". A year shorter than two characters throws here and the report
							// is counted as failed.
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_YEAR_TWOSPACE", year.substring(2));


							tm.updateMonitor("STATUS", "Generating Report");

							OCBCDesktopResponse ocbcdResponse=ApplicationUtil.getResponse(ocbcdRequest);

							Object obj=ocbcdResponse.getResponseObject();


							System.out.println("MainApp=> Dynamic Report Download Response: "+obj);

							if(obj instanceof ResponseSQLReport){

								ResponseSQLReport rsr=(ResponseSQLReport)obj;

								tm.updateMonitor("CURRENT_PROGRESS", 50);

								tm.updateMonitor("STATUS", "Saving Report");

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


					// This is also reached when the response is of neither expected type. That
					// report then advances overall progress without being counted as completed or
					// failed.
					tm.updateMonitor("ALL_PROGRESS_ADD", 1);
				}//else-overwrite-end

			}//for-end

			// With no failures the monitor is closed. Otherwise it stays open with the error log
			// shown and cancel disabled, so the user can see which reports failed.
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

		}

		private File reportFile(String path, String filename) throws IOException{
			File base=new File(path+ApplicationConstants.getStringValue("FILE_SEPERATOR")).getCanonicalFile();
			File target=new File(path+ApplicationConstants.getStringValue("FILE_SEPERATOR")+filename).getCanonicalFile();
			// Both paths are made canonical before comparing, so a name such as "../x.xls" or one
			// that resolves to the folder itself is rejected instead of being written outside the
			// chosen folder.
			if(!target.toPath().startsWith(base.toPath()) || target.equals(base)){
				throw new IOException("Invalid report name: "+filename);
			}
			return target;
		}

		private boolean reportExists(String path, String filename){
			try{
				// An invalid name counts as not existing, so the overwrite check does not skip it.
				return reportFile(path, filename).exists();
			}
			catch(IOException e){
				return false;
			}
		}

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

					return true;
				}
				catch(Exception e){
					e.printStackTrace();
					return false;
				}
			}
		}


		private void saveFile(String path, String reportName, ResponseSQLReport rsr) throws Exception{
			parseReport(path, reportName, rsr);



		}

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

					return true;
				}
				catch(Exception e){
					e.printStackTrace();
					return false;
				}
			}//end finally

		}

		private void parseReport(String path, String reportName, ResponseSQLReport rsr) throws Exception{

			WritableWorkbook workbook=Workbook.createWorkbook(reportFile(path, reportName));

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

			SheetSettings ss = new SheetSettings(sheet);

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

			// With no columns, no data rows are written and the sheet holds nothing.
			if(colCount>0)rowCount=alColumnValues.get(0).size();

			String content;
			colNum=0;
			// Row 0 holds the headers, so data starts at row 1.
			rowNum=rowNum+1;


			jxl.write.Number num;

			for(int i=0; i<rowCount; i++){

				for(int j=0; j<colCount; j++){

					// Values are column-major: entry j is a column and entry i is a row within it.
					// The row count comes from the first column, so every column must be at least
					// that long.
					content=alColumnValues.get(j).get(i);

					// The first column is always written as text, even when it looks numeric.
					// Whole numbers are tried before decimals.
					if(colNum!=0 && ApplicationUtil.isValidNumber(content)){
						num=new jxl.write.Number(colNum++, rowNum, ApplicationUtil.getNumber(content), wcf);
						sheet.addCell(num);
						sheet.setColumnView(colNum, cvAutoSize);
					}
					else if(colNum!=0 && ApplicationUtil.isValidDouble(content)){
						num=new jxl.write.Number(colNum++, rowNum, ApplicationUtil.getDouble(content), wcf);
						sheet.addCell(num);
						sheet.setColumnView(colNum, cvAutoSize);
					}
					else{
						// The text is encoded with the platform default charset and then decoded
						// as windows-1256.
						lbl=new Label(colNum++, rowNum, new String(content.getBytes(), "windows-1256"), wcf);
						sheet.addCell(lbl);
						sheet.setColumnView(colNum, cvAutoSize);
					}
				}
				colNum=0;
				rowNum++;

			}

			// The password is random and not kept, so the sheet cannot be unprotected with a
			// password from here.
			ss.setPassword(MockUtil.getRandomString());
			ss.setProtected(true);
			workbook.setProtected(true);
			workbook.write();
			workbook.close();


		}

	}


	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks open the link. Hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				ClientUtil.openURL(e.getURL().toString());
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	class TreeMouseListener implements MouseListener,TreeExpansionListener {
		public TreeMouseListener() {
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {

			int selRow = jtBillStructure.getRowForLocation(e.getX(), e.getY());
			TreePath selPath = jtBillStructure.getClosestPathForLocation(e.getX(), e.getY());

			// getClosestPathForLocation returns a path even for clicks outside any row, so the row
			// check decides whether the click hit a node.
			if(selRow != -1) {

				if(e.getClickCount() == 1) {


					BillTreeNode btn=(BillTreeNode)(selPath.getLastPathComponent());

					if(btn.isDepartment()){
						loadAccount(null, selectedCustRef, btn.getName(), btn, true);
						// The department criterion joins the customer reference and department
						// name, so "C100" and "HR" give "C100-HR".
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef+"-"+btn.getName(), false);
					}
					else if(btn.isAccount()){
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"), ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
					}
					else if(btn.isRoot()){
						// The root node only reacts to a single click.
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER"), selectedCustRef,false);
					}

				} else if(e.getClickCount() == 2) {

					BillTreeNode btn=(BillTreeNode)(selPath.getLastPathComponent());

					if(btn.isDepartment()){
						loadAccount(null, selectedCustRef, btn.getName(), btn, true);
						// A double click on a department also expands it, which in turn raises
						// expansion events.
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
		 * Unlike the outer treeExpanded, this ignores FLAG_WORK_IN_PROGRESS and loads accounts on
		 * every expansion.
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
