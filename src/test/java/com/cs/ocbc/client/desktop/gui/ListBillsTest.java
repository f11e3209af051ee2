/*
 * Drives the main window's bill listing against the test server, with demo already logged in by
 * the inherited setup. Private screen fields are reached through field and changed inside onEdt.
 * Clicks are posted with later rather than run with onEdt, because the click may open a modal
 * message dialog that would block a waiting call. The tests then poll the tree with waitFor, or
 * read and dismiss the dialog with closeMessage.
 */
package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.BrowseTreeTest.listNovember;
import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cs.ocbc.common.util.BillTreeNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Listing the bills of a customer, year and month builds the department tree. */
public class ListBillsTest extends GuiTestSupport {

	@Test
	public void listsDepartmentsAndUndefinedAccountsUnderTheYearMonthRoot() throws Exception {
		JTextField year = field(app, "jtfYear");
		JComboBox month = field(app, "jcbMonth");
		JButton list = field(app, "jbListBillFiles");
		// Month index 10 is November, as the root's name "2026_November" shows further down.
		onEdt(() -> { year.setText("2026"); month.setSelectedIndex(10); return null; });
		later(list::doClick);
		BillTreeNode root = field(app, "btnRoot");
		// The listing fills the tree in the background, so the root is polled until it has five
		// children; reading it earlier would find a reset or half-built tree.
		waitFor("the tree", () -> root.getChildCount() == 5);
		assertEquals("2026_November", root.toString());
		assertEquals("Finance", ((BillTreeNode) root.getChildAt(0)).getName());
		assertEquals(true, ((BillTreeNode) root.getChildAt(0)).isDepartment());
		assertEquals("50010005", ((BillTreeNode) root.getChildAt(3)).getName());
	}

	/** The listing's task changes the tree on the event thread, which also paints it. */
	@Test
	public void buildsTheTreeOnTheEventThread() throws Exception {
		JTree tree = field(app, "jtBillStructure");
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		onEdt(() -> {
			// A UI property change fires on each refresh of the tree, and each event records
			// whether it came on the event thread.
			tree.addPropertyChangeListener("UI", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
			return null;
		});
		listNovember(app);
		// the button's reset of the tree, then the listing's refresh of it
		waitFor("both tree refreshes", () -> onEventThread.size() == 2);
		assertFalse("the tree was changed off the event thread", onEventThread.contains(false));
	}

	@Test
	public void anInvalidYearIsRefused() throws Exception {
		JTextField year = field(app, "jtfYear");
		JButton list = field(app, "jbListBillFiles");
		onEdt(() -> { year.setText("26"); return null; });
		later(list::doClick);
		// A two-digit year is refused with a message dialog, which closeMessage reads and closes.
		assertEquals("Please enter a valid year (four digits).", closeMessage());
	}
}
