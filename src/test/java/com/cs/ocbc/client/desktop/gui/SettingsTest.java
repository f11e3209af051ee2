/*
 * Drives the customer settings window opened from the main window: saving the details, changing
 * the password, and uploading an Excel file that assigns accounts to departments, along with each
 * of their refusals. The helpers set and read text components on the event thread and post button
 * clicks with later, since most clicks end in a modal message dialog that closeMessage reads and
 * dismisses. departmentFile writes a one-sheet .xls with jxl. The upload marks each row's result
 * back into that same file, and the tests reopen it to check colours and notes. Outcomes are also
 * checked against the server by logging in again, listing the bills again, and requesting the
 * department list directly.
 */
package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.ResponseStringList;
import com.cs.ocbc.common.desktop.gui.PasswordDialog;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.BillTreeNode;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The customer settings (details, password, department Excel upload) and their error paths. */
public class SettingsTest extends GuiTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The click is posted without waiting in case the settings window is modal; window then waits
	 * for it to show.
	 */
	private CustomerSettings openSettings() throws Exception {
		JButton settings = field(app, "jbSettings");
		later(settings::doClick);
		return window(CustomerSettings.class);
	}

	/**
	 * Typed as JTextComponent, so it works on plain text fields and password fields alike.
	 */
	private static void set(Object owner, String name, String text) throws Exception {
		JTextComponent f = field(owner, name);
		onEdt(() -> { f.setText(text); return null; });
	}

	private static String text(Object owner, String name) throws Exception {
		JTextComponent f = field(owner, name);
		// The text is also read on the event thread, through onEdt.
		return onEdt(f::getText);
	}

	private static void click(Object owner, String name) throws Exception {
		JButton b = field(owner, name);
		later(b::doClick);
	}

	/** Waits until no background task's progress monitor is showing. */
	private static void idle() throws Exception {
		// Passes only when no ProgressMonitor is showing, so a new action does not start while an
		// earlier task is still running.
		waitFor("no progress monitor", () -> Arrays.stream(Window.getWindows())
				.noneMatch(w -> w instanceof ProgressMonitor && w.isShowing()));
	}

	/** Sets the path, clicks "Upload" and returns the message shown. */
	private static String upload(CustomerSettings cs, String path) throws Exception {
		// Waiting first keeps an upload from starting while the previous task's monitor is still
		// up.
		idle();
		set(cs, "jtfDepartmentExcelFile", path);
		click(cs, "jbUpload");
		return closeMessage();
	}

	/** An .xls whose first sheet holds the rows of (department, account) pairs. */
	private File departmentFile(String... cells) throws Exception {
		File f = tmp.newFile("departments.xls");
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet s = wb.createSheet("Sheet1", 0);
		for (int i = 0; i < cells.length; i++) {
			// Cells fill two columns row by row: index i goes to column i % 2 and row i / 2, so
			// "Marketing","50010006","Sales","50010005" makes rows 0 and 1, with departments in
			// column 0 and accounts in column 1.
			s.addCell(new Label(i % 2, i / 2, cells[i]));
		}
		// The workbook is written and closed before the upload reads the file.
		wb.write();
		wb.close();
		return f;
	}

	@Test
	public void showsAndSavesDetailsAndChangesPassword() throws Exception {
		CustomerSettings cs = openSettings();
		assertEquals("Demo User", text(cs, "jtfName"));
		assertEquals("demo@example.com", text(cs, "jtfEmail"));
		assertEquals("44400001", text(cs, "jtfPhone"));

		set(cs, "jtfName", " ");
		// A name of a single space counts as empty.
		click(cs, "jbSave");
		assertEquals("Please enter your name.", closeMessage());
		set(cs, "jtfName", "Dana Demo");
		set(cs, "jtfPhone", "44499999");
		click(cs, "jbSave");
		// A good save closes the window; reopening it shows the saved name and phone, and the
		// email left as it was.
		waitFor("the settings to close", () -> !cs.isShowing());

		CustomerSettings again = openSettings();
		assertEquals("Dana Demo", text(again, "jtfName"));
		assertEquals("demo@example.com", text(again, "jtfEmail"));
		assertEquals("44499999", text(again, "jtfPhone"));

		click(again, "jbChangePassword");
		PasswordDialog pd = window(PasswordDialog.class);
		set(pd, "jpfOldPassword", "wrong");
		set(pd, "jpfNewPassword", "secret9");
		click(pd, "jbOk");
		assertEquals("The password is not correct.", closeMessage());
		set(pd, "jpfOldPassword", "demo123");
		click(pd, "jbOk");
		assertEquals("Your password has been changed.", closeMessage());
		waitFor("the password dialog to close", () -> !pd.isShowing());
		// After the change, the old password gives -1 and the new one a positive result.
		assertEquals(-1, app.doLogin("demo", "demo123", true));
		assertTrue(app.doLogin("demo", "secret9", true) > 0);
	}

	@Test
	public void anUnreachableServerIsReported() throws Exception {
		CustomerSettings cs = openSettings();
		// Stopping the server before Save makes the save's request fail to connect, and the window
		// stays open.
		server.stop();
		set(cs, "jtfName", "Dana Demo");
		click(cs, "jbSave");
		assertEquals("The server cannot be reached. Please check your connection and try again.", closeMessage());
		assertTrue(cs.isShowing());
	}

	@Test
	public void uploadAssignsAccountsToDepartmentsShownOnTheNextListing() throws Exception {
		File f = departmentFile("Marketing", "50010006", "Sales", "50010005");
		CustomerSettings cs = openSettings();
		assertEquals("The department file has been uploaded. The result of each row is marked in the file.",
				upload(cs, f.getPath()));
		Workbook wb = Workbook.getWorkbook(f);
		// Cell (1, 1) is column 1, row 1, the second row's account, which is marked green when the
		// row is accepted.
		assertEquals(Colour.GREEN, wb.getSheet(0).getCell(1, 1).getCellFormat().getBackgroundColour());
		wb.close();
		click(cs, "jbClose");
		waitFor("the settings to close", () -> !cs.isShowing());

		JComboBox month = field(app, "jcbMonth");
		onEdt(() -> { month.setSelectedIndex(10); return null; });
		set(app, "jtfYear", "2026");
		click(app, "jbListBillFiles");
		BillTreeNode root = field(app, "btnRoot");
		// The tree is polled until it has at least four children, then idle waits for the listing
		// task to end before the exact count of four is checked.
		waitFor("the tree", () -> root.getChildCount() >= 4);
		idle();
		assertEquals(4, root.getChildCount());
		assertEquals("Marketing", ((BillTreeNode) root.getChildAt(2)).getName());
		assertEquals("Sales", ((BillTreeNode) root.getChildAt(3)).getName());
		assertTrue(((BillTreeNode) root.getChildAt(2)).isDepartment());
	}

	@Test
	public void uploadRefusesInvalidRowsFilesAndPaths() throws Exception {
		// dept50 is 15 + 35 = 50 characters and acc20 is 20 digits; the next row adds one
		// character to each, giving 51 and 21, so those two rows sit exactly at and one past the
		// length limits.
		String dept50 = "R&D_Sales - 2.0" + "D".repeat(35);
		String acc20 = "1".repeat(20);
		File f = departmentFile("Marketing", "50010006", "Sales/HR", "ACC.001", dept50, acc20,
				dept50 + "D", acc20 + "1", "Sales", "ACC-001");
		CustomerSettings cs = openSettings();
		assertEquals("The Excel file has invalid rows. They are marked in the file; nothing was uploaded.",
				upload(cs, f.getPath()));
		Workbook wb = Workbook.getWorkbook(f);
		Sheet s = wb.getSheet(0);
		assertEquals(Colour.GREEN, s.getCell(0, 0).getCellFormat().getBackgroundColour());
		// Row 1 has a slash in its department, so its department cell is red with a note in column
		// 2, while ACC.001 passes green.
		assertEquals(Colour.RED, s.getCell(0, 1).getCellFormat().getBackgroundColour());
		assertEquals("DEPARTMENT INVALID", s.getCell(2, 1).getContents());
		assertEquals(Colour.GREEN, s.getCell(1, 1).getCellFormat().getBackgroundColour());
		// Row 2, at exactly 50 and 20 characters, gets no notes in columns 2 and 3.
		assertEquals("", s.getCell(2, 2).getContents() + s.getCell(3, 2).getContents());
		assertEquals(Colour.GREEN, s.getCell(0, 2).getCellFormat().getBackgroundColour());
		assertEquals("DEPARTMENT INVALID|ACCOUNT INVALID", s.getCell(2, 3).getContents() + "|" + s.getCell(3, 3).getContents());
		// In row 4 the account ACC-001 is refused, although ACC.001 passed in row 1.
		assertEquals(Colour.RED, s.getCell(1, 4).getCellFormat().getBackgroundColour());
		assertEquals("ACCOUNT INVALID", s.getCell(3, 4).getContents());
		wb.close();

		// The department list is requested straight from the server with the client's own request
		// classes, to check what is stored after a refused upload.
		OCBCDesktopRequest req = new OCBCDesktopRequest();
		req.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_LIST"));
		req.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), "10001");
		ResponseStringList depts = (ResponseStringList) ApplicationUtil.getResponse(req).getResponseObject();
		assertEquals(4, depts.size());
		assertEquals("Sales", depts.get(2));

		File text = tmp.newFile("text.xls");
		Files.write(text.toPath(), "DEPARTMENT|ACCOUNT".getBytes());
		assertEquals("The Excel file could not be opened.", upload(cs, text.getPath()));
		// A file that is not a workbook brings two dialogs in turn, the open failure and then the
		// invalid-rows message, and each is read and dismissed by its own closeMessage.
		assertEquals("The Excel file has invalid rows. They are marked in the file; nothing was uploaded.", closeMessage());
		// A path of one space is refused as if no path had been given.
		assertEquals("Please choose a path.", upload(cs, " "));
	}
}
