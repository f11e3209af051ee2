package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.BrowseTreeTest.*;
import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.ocbc.common.util.ListModelResponseBill;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import jxl.Workbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Downloading the chosen bills as PDF and Excel files under the save path. */
public class BillDownloadTest extends GuiTestSupport {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private JButton start;
	private JCheckBox selectAll;
	private JTextField savePath;

	@Before
	public void setUp() throws Exception {
		start = field(app, "jbDownload");
		selectAll = field(app, "jcbSelectAll");
		savePath = field(app, "jtfSavePath");
	}

	/** Lists November 2026 and clicks the root, which selects it and lists its six bills. */
	private void listBills() throws Exception {
		press(app, listNovember(app));
		ListModelResponseBill bills = field(app, "lmBillList");
		waitFor("the bills", () -> bills.size() == 6);
	}

	private void setPath(String path) throws Exception {
		onEdt(() -> { savePath.setText(path); return null; });
	}

	private void download() throws Exception {
		later(start::doClick);
		assertEquals("Download finished.", closeMessage());
	}

	/** The save path: a folder with a dot in its name, which the download keeps. */
	private File root() {
		return new File(dir.getRoot(), "j.doe");
	}

	private File file(String account, String name) {
		return new File(root(), "10001/2026-November/" + account + "/" + name);
	}

	@Test
	public void savesTheClickedBillAsPdfAndExcel() throws Exception {
		listBills();
		JList list = field(app, "jlBillList");
		pressRow(list, 0);
		pressRow(list, 1);
		pressRow(list, 1);
		JCheckBox excel = field(app, "jcbFileTypeExcel");
		onEdt(() -> { excel.doClick(); return null; });
		setPath(root().getPath());
		download();

		assertTrue(new String(Files.readAllBytes(file("50010001", "910000121.pdf").toPath())).startsWith("%PDF"));
		Workbook book = Workbook.getWorkbook(file("50010001", "910000121.xls"));
		assertTrue(book.getSheet(0).getRows() > 0);
		book.close();
		assertFalse(file("50010001", "910000121.dat").exists());
		assertFalse(file("50010002", "").exists());
	}

	/** The clicked bill's row is painted in the selection colour, under its white text. */
	@Test
	public void theClickedBillsRowShowsTheSelectionColour() throws Exception {
		listBills();
		JList list = field(app, "jlBillList");
		pressRow(list, 1);
		int rgb = onEdt(() -> {
			Rectangle r = list.getCellBounds(1, 1);
			BufferedImage shot = new BufferedImage(list.getWidth(), list.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = shot.getGraphics();
			list.paint(g);
			g.dispose();
			return shot.getRGB(r.x + r.width - 2, r.y + r.height / 2);
		});
		assertEquals(new Color(197, 231, 246), new Color(rgb));
	}

	@Test
	public void skipsExistingFilesUnlessOverwriting() throws Exception {
		listBills();
		File old = file("50010001", "910000121.pdf");
		old.getParentFile().mkdirs();
		// longer than the downloaded file, whose bytes must not keep this one's tail
		byte[] longer = new byte[4096];
		Files.write(old.toPath(), longer);
		onEdt(() -> { selectAll.doClick(); return null; });
		setPath(root().getPath());
		download();
		assertArrayEquals(longer, Files.readAllBytes(old.toPath()));
		File other = file("50010006", "910000126.pdf");
		assertTrue(other.exists());

		JCheckBox overwrite = field(app, "jcbOverwriteFiles");
		onEdt(() -> { overwrite.doClick(); return null; });
		download();
		assertArrayEquals(Files.readAllBytes(other.toPath()), Files.readAllBytes(old.toPath()));
	}

	/** Bills go under the customer and month they were listed for, whatever a report download chose. */
	@Test
	public void aReportDownloadKeepsTheListedBillsFolder() throws Exception {
		listBills();
		JTabbedPane tabs = field(app, "jtpPages");
		JComboBox customer = field(app, "jcbCustomer");
		JButton report = field(app, "jbReportDownload");
		onEdt(() -> {
			tabs.setSelectedIndex(1);
			customer.setSelectedIndex(1);
			((JTextField) field(app, "jtfReportSavePath")).setText(root().getPath());
			return null;
		});
		pressRow((JList) field(app, "jlReportNames"), 0);
		later(report::doClick);
		assertEquals("Download finished.", closeMessage());
		assertTrue(new File(root(), "10002/2026-November/Bill Summary.csv").exists());

		onEdt(() -> { tabs.setSelectedIndex(0); selectAll.doClick(); return null; });
		setPath(root().getPath());
		download();
		assertTrue(file("50010006", "910000126.pdf").exists());
	}

	@Test
	public void refusesWithoutBillsFileTypeSelectionOrPath() throws Exception {
		later(start::doClick);
		assertEquals("Please select at least one bill.", closeMessage());

		listBills();
		JCheckBox pdf = field(app, "jcbFileTypePDF");
		onEdt(() -> { pdf.doClick(); return null; });
		later(start::doClick);
		assertEquals("Please select a file type: PDF, Excel or both.", closeMessage());

		onEdt(() -> { pdf.doClick(); return null; });
		later(start::doClick);
		assertEquals("Please select at least one bill.", closeMessage());

		onEdt(() -> { selectAll.doClick(); return null; });
		setPath(" ");
		later(start::doClick);
		assertEquals("Please choose a path.", closeMessage());
	}

	/** Waits for a download that had failures to end: the monitor then disables Cancel. */
	static String failures(FileDownloader monitor) throws Exception {
		JButton cancel = field(monitor, "jbCancel");
		waitFor("the download's end", () -> !cancel.isEnabled());
		JEditorPane log = field(monitor, "jepLog");
		return onEdt(() -> log.getText().trim());
	}

	/** A bill file that can't be written (a folder in its place, a full disk) is listed as failed. */
	@Test
	public void billsThatCannotBeWrittenAreListedAsFailed() throws Exception {
		listBills();
		File folder = file("50010001", "910000121.pdf");
		folder.mkdirs();
		File full = file("50010002", "910000122.pdf");
		full.getParentFile().mkdirs();
		// /dev/full opens but refuses every write, as a full disk does
		Files.createSymbolicLink(full.toPath(), new File("/dev/full").toPath());
		JCheckBox overwrite = field(app, "jcbOverwriteFiles");
		onEdt(() -> { selectAll.doClick(); overwrite.doClick(); return null; });
		setPath(root().getPath());
		later(start::doClick);
		assertEquals("910000121\n910000122", failures(window(FileDownloader.class)));
		assertTrue(file("50010006", "910000126.pdf").exists());
	}

	/** With the bills listed but no tree node selected, Start Download starts nothing and doesn't throw. */
	@Test
	public void noTreeSelectionStartsNothing() throws Exception {
		listBills();
		JTree tree = field(app, "jtBillStructure");
		onEdt(() -> { selectAll.doClick(); tree.clearSelection(); return null; });
		setPath(root().getPath());
		onEdt(() -> { start.doClick(); return null; });
		assertFalse(file("50010001", "").exists());
	}

	/**
	 * The first bill's request is held until Cancel is clicked, then fails: the loop stops there,
	 * so the monitor lists that one failure only, and no success message is shown.
	 */
	@Test
	public void cancelStopsBeforeTheNextBill() throws Exception {
		listBills();
		onEdt(() -> { selectAll.doClick(); return null; });
		setPath(root().getPath());
		ServerSocket gate = new ServerSocket(0);
		CountDownLatch reached = new CountDownLatch(1);
		CountDownLatch cancelled = new CountDownLatch(1);
		new Thread(() -> {
			try (Socket s = gate.accept()) {
				reached.countDown();
				cancelled.await();
				gate.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		System.setProperty("DESKTOP_SERVER_URL", "http://localhost:" + gate.getLocalPort() + "/desktop");
		later(start::doClick);
		FileDownloader monitor = window(FileDownloader.class);
		assertTrue(reached.await(TIMEOUT, TimeUnit.MILLISECONDS));
		JButton cancel = field(monitor, "jbCancel");
		onEdt(() -> { cancel.doClick(); return null; });
		cancelled.countDown();
		assertEquals("910000121.pdf", failures(monitor));
	}
}
