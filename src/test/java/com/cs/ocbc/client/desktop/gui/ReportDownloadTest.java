/*
 * Drives the Reports tab: the labels that repeat the chosen customer, year and month, the checks
 * on the save path and the selection, and the download itself. Downloaded files land under the
 * save path in a folder named customer/year-month. Each test gets a fresh temporary folder from
 * the rule. The fields are looked up in setUp, which JUnit 4 runs after the inherited login setup.
 * Written files are read back from disk, and the Excel ones are opened with jxl.
 */
package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.BrowseTreeTest.pressRow;
import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.ocbc.common.util.ListModelResponseReport;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Reports tab saves the server's reports as CSV and the dynamic ones as Excel. */
public class ReportDownloadTest extends GuiTestSupport {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private JTextField year, path;
	private JButton start;

	/** The save path: a folder with a dot in its name, which the download keeps. */
	private File root() {
		return new File(dir.getRoot(), "r.pts");
	}

	@Before
	public void setUp() throws Exception {
		year = field(app, "jtfYear");
		path = field(app, "jtfReportSavePath");
		start = field(app, "jbReportDownload");
	}

	@Test
	public void labelsFollowTheSelectionAndAllReportsAreSaved() throws Exception {
		ListModelResponseReport reports = field(app, "lmReportList");
		// The names come from the list model in its own order, independent of what the JList
		// displays.
		String[] names = new String[reports.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = reports.getReport(i).getReportName();
		}
		assertArrayEquals(new String[] {"Bill Summary.csv", "Department Totals.csv", "Account Bills.xls",
				"Service Numbers.xls"}, names);

		JTabbedPane tabs = field(app, "jtpPages");
		JComboBox month = field(app, "jcbMonth");
		JComboBox customer = field(app, "jcbCustomer");
		JLabel customerVal = field(app, "jlReportCustomerVal");
		JLabel yearVal = field(app, "jlReportYearVal");
		JLabel monthVal = field(app, "jlReportMonthVal");
		// The year is set before tab index 1 is selected, and the labels are read right after, so
		// they must hold the values current when the tab is shown; the month is still at its
		// default of January.
		onEdt(() -> { year.setText("2025"); tabs.setSelectedIndex(1); return null; });
		assertEquals("10001 - Harbour Trading Company|2025|January",
				customerVal.getText() + "|" + yearVal.getText() + "|" + monthVal.getText());
		onEdt(() -> {
			month.setSelectedIndex(10);
			year.setText("2026");
			// postActionEvent fires the year field's action as Enter would; this is how the year
			// label reaches 2026 here.
			year.postActionEvent();
			customer.setSelectedIndex(1);
			return null;
		});
		assertEquals("10002 - Desert Star Contracting|2026|November",
				customerVal.getText() + "|" + yearVal.getText() + "|" + monthVal.getText());

		JCheckBox selectAll = field(app, "jcbReportSelectAll");
		// Select all checks every report, so all four are written, and the path is set in the same
		// event-thread call before the click is posted.
		onEdt(() -> { selectAll.doClick(); path.setText(root().getPath()); return null; });
		later(start::doClick);
		assertEquals("Download finished.", closeMessage());

		// 10002 comes from the customer combo's second item and 2026-November from the year and
		// month, both under the save root.
		File folder = new File(root(), "10002/2026-November");
		assertEquals(4, folder.list().length);
		String csv = new String(Files.readAllBytes(new File(folder, "Bill Summary.csv").toPath()));
		assertTrue(csv, csv.startsWith("INVOICE_NUMBER,") && csv.contains("920000121"));
		Workbook book = Workbook.getWorkbook(new File(folder, "Account Bills.xls"));
		// The saved .xls is protected at the workbook level and also on its first sheet.
		assertTrue(book.isProtected());
		Sheet sheet = book.getSheet(0);
		assertTrue(sheet.getSettings().isProtected());
		assertEquals("ACCOUNT_NUMBER", sheet.getCell(0, 0).getContents());
		assertEquals("60020001", sheet.getCell(0, 1).getContents());
		book.close();
	}

	@Test
	public void refusesWithoutPathOrSelectionThenSavesTheClickedReport() throws Exception {
		// With no path and no selection, the path check is the one reported.
		later(start::doClick);
		assertEquals("Please choose a path.", closeMessage());

		onEdt(() -> { year.setText("2026"); path.setText(root().getPath()); return null; });
		later(start::doClick);
		// With the path set but no row picked, the selection check is reported.
		assertEquals("Please select at least one report.", closeMessage());

		// pressRow selects row 1, Department Totals.csv, by a press on the list.
		pressRow((JList) field(app, "jlReportNames"), 1);
		later(start::doClick);
		assertEquals("Download finished.", closeMessage());
		// Only the pressed report is saved; the month was left at January, so the folder is
		// 10001/2026-January.
		assertArrayEquals(new String[] {"Department Totals.csv"}, new File(root(), "10001/2026-January").list());
	}

	/** A report that can't be written (a folder in its place) is listed as failed. */
	@Test
	public void aReportThatCannotBeWrittenIsListedAsFailed() throws Exception {
		File folder = new File(root(), "10001/2026-January");
		// mkdirs leaves a directory where the first report's file should go, so writing that
		// report fails.
		new File(folder, "Bill Summary.csv").mkdirs();
		JCheckBox overwrite = field(app, "jcbReportOverwriteFiles");
		// With overwrite checked, the download tries to write over the existing entry, which is a
		// folder.
		onEdt(() -> { year.setText("2026"); path.setText(root().getPath()); overwrite.doClick(); return null; });
		JList names = field(app, "jlReportNames");
		pressRow(names, 0);
		pressRow(names, 1);
		later(start::doClick);
		// Only the blocked report is listed as failed, and the next line checks that the other
		// report was still written.
		assertEquals("Bill Summary.csv", BillDownloadTest.failures(window(FileDownloader.class)));
		assertTrue(new File(folder, "Department Totals.csv").isFile());
	}
}
