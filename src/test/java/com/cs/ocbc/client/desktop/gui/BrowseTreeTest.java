package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ListModelResponseBill;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** Clicking or expanding the nodes of the bill tree lists their bills and loads accounts. */
public class BrowseTreeTest extends GuiTestSupport {

	/**
	 * Lists the month (0 for January) of 2026 for the customer at the index in the combo and waits
	 * for the tree to show its rows.
	 */
	static BillTreeNode list(MainApp app, int customer, int month, int rows) throws Exception {
		JComboBox customers = field(app, "jcbCustomer");
		JTextField year = field(app, "jtfYear");
		JComboBox months = field(app, "jcbMonth");
		JButton list = field(app, "jbListBillFiles");
		JTree tree = field(app, "jtBillStructure");
		onEdt(() -> { customers.setSelectedIndex(customer); year.setText("2026"); months.setSelectedIndex(month); return null; });
		later(list::doClick);
		waitFor("the tree", () -> tree.getRowCount() == rows);
		return field(app, "btnRoot");
	}

	/** Lists November 2026 of the first customer (10001) and waits for the tree to show it. */
	static BillTreeNode listNovember(MainApp app) throws Exception {
		return list(app, 0, 10, 6);
	}

	/** A left-button press in the middle of the bounds, once the component has laid them out. */
	static void press(JComponent c, Supplier<Rectangle> bounds) throws Exception {
		waitFor("a row to press", () -> bounds.get() != null);
		onEdt(() -> {
			Rectangle r = bounds.get();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	static void press(MainApp app, BillTreeNode node) throws Exception {
		JTree tree = field(app, "jtBillStructure");
		press(tree, () -> tree.getPathBounds(new TreePath(node.getPath())));
	}

	static void pressRow(JList list, int i) throws Exception {
		press(list, () -> list.getCellBounds(i, i));
	}

	/** The invoice numbers of the bill list; "" while a loader is changing it. */
	static String invoices(ListModelResponseBill bills) {
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bills.size(); i++) {
				sb.append(i > 0 ? " " : "").append(bills.getBill(i).getInvoiceNumber());
			}
			return sb.toString();
		} catch (RuntimeException e) {
			return "";
		}
	}

	@Test
	public void rootDepartmentAndAccountListTheirBills() throws Exception {
		BillTreeNode root = listNovember(app);
		ListModelResponseBill bills = field(app, "lmBillList");
		JTree tree = field(app, "jtBillStructure");
		press(app, root);
		waitFor("the customer's bills", () -> bills.size() == 6);

		BillTreeNode finance = (BillTreeNode) root.getChildAt(0);
		press(app, finance);
		waitFor("Finance's accounts and bills",
				() -> finance.isChildLoaded() && invoices(bills).equals("910000121 910000122"));
		assertEquals(2, finance.getChildCount());
		assertEquals("50010002", finance.getChildAt(1).toString());

		BillTreeNode sales = (BillTreeNode) root.getChildAt(2);
		onEdt(() -> { tree.expandPath(new TreePath(sales.getPath())); return null; });
		waitFor("Sales' accounts and bills", () -> sales.isChildLoaded() && invoices(bills).equals("910000123"));
		assertEquals("50010003", sales.getChildAt(0).toString());

		BillTreeNode undefinedAccount = (BillTreeNode) root.getChildAt(3);
		press(app, undefinedAccount);
		waitFor("the account's bills", () -> invoices(bills).equals("910000125"));

		// A department's accounts are loaded once: clicking it again lists its bills only.
		press(app, finance);
		waitFor("Finance's bills again", () -> invoices(bills).equals("910000121 910000122"));
		press(app, undefinedAccount);
		waitFor("the account's bills again", () -> invoices(bills).equals("910000125"));
		assertEquals(2, finance.getChildCount());
	}

	/** The number of colours, up to two, that the screen shows over the visible part of c. */
	static int colours(Robot robot, JComponent c) {
		Rectangle r = c.getVisibleRect();
		r.translate(c.getLocationOnScreen().x, c.getLocationOnScreen().y);
		BufferedImage shot = robot.createScreenCapture(r.intersection(c.getGraphicsConfiguration().getBounds()));
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				if (shot.getRGB(x, y) != shot.getRGB(0, 0)) return 2;
			}
		}
		return 1;
	}

	/** A node without bills shows an empty bill list, not the bills that were shown before. */
	@Test
	public void aNodeWithoutBillsShowsAnEmptyList() throws Exception {
		JList billList = field(app, "jlBillList");
		ListModelResponseBill bills = field(app, "lmBillList");
		Robot robot = new Robot();
		onEdt(() -> { app.setVisible(true); return null; });
		BillTreeNode root = list(app, 1, 9, 3);
		press(app, root);
		waitFor("the October bill shown", () -> invoices(bills).equals("920000111") && colours(robot, billList) > 1);

		press(app, (BillTreeNode) root.getChildAt(0));
		waitFor("Head Office's empty list shown", () -> bills.size() == 0 && colours(robot, billList) == 1);
	}
}
