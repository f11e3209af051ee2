package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ListModelResponseBill;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** Job 4: clicking or expanding the nodes of the bill tree lists their bills and loads accounts. */
public class BrowseTreeTest extends GuiTestSupport {

	/** Lists November 2026 of the first customer (10001) and waits for the tree to show it. */
	static BillTreeNode listNovember(MainApp app) throws Exception {
		JTextField year = field(app, "jtfYear");
		JComboBox month = field(app, "jcbMonth");
		JButton list = field(app, "jbListBillFiles");
		JTree tree = field(app, "jtBillStructure");
		onEdt(() -> { year.setText("2026"); month.setSelectedIndex(10); return null; });
		later(list::doClick);
		waitFor("the tree", () -> tree.getRowCount() == 6);
		return field(app, "btnRoot");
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
}
