package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.BrowseTreeTest.*;
import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ListModelResponseBill;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/** Job 5: searching the tree by account, event source or department. */
public class SearchTest extends GuiTestSupport {
	private JTextField department, account, eventSource;
	private JButton search;

	@Before
	public void setUp() throws Exception {
		department = field(app, "jtfDepartment");
		account = field(app, "jtfAccount");
		eventSource = field(app, "jtfEventSource");
		search = field(app, "jbSearch");
	}

	private void fields(String dept, String acc, String evt) throws Exception {
		onEdt(() -> {
			department.setText(dept);
			account.setText(acc);
			eventSource.setText(evt);
			return null;
		});
	}

	@Test
	public void findsADepartmentAnAccountAndAnEventSource() throws Exception {
		BillTreeNode root = listNovember(app);
		JTree tree = field(app, "jtBillStructure");
		ListModelResponseBill bills = field(app, "lmBillList");

		fields("Sales", "", "");
		later(search::doClick);
		waitFor("the department's bills", () -> invoices(bills).equals("910000123"));
		assertEquals("Sales", tree.getSelectionPath().getLastPathComponent().toString());

		// Enter in the account field: its department's accounts are loaded and shown first
		BillTreeNode finance = (BillTreeNode) root.getChildAt(0);
		fields("", "50010002", "");
		onEdt(() -> { account.postActionEvent(); return null; });
		waitFor("the account shown", () -> finance.isChildLoaded() && invoices(bills).equals("910000121 910000122")
				&& tree.isVisible(new TreePath(((BillTreeNode) finance.getChildAt(1)).getPath())));
		assertEquals("50010002", finance.getChildAt(1).toString());

		// The event source rebuilds the tree from its department and account
		fields("", "", "55510003");
		later(search::doClick);
		waitFor("the rebuilt tree", () -> root.getChildCount() == 1);
		assertEquals("2026_November", root.toString());
		assertEquals("Finance", root.getChildAt(0).toString());
		assertEquals("50010002", root.getChildAt(0).getChildAt(0).toString());
	}

	@Test
	public void refusesEarlyOrEmptySearchesAndReportsMisses() throws Exception {
		later(search::doClick);
		assertEquals("Please list the bills first.", closeMessage());

		listNovember(app);
		later(search::doClick);
		assertEquals("Please enter a department, an account or an event source.", closeMessage());

		fields("Nowhere", "", "");
		later(search::doClick);
		assertEquals("No matching data was found.", closeMessage());

		// an account of the other customer, by Enter
		fields("", "60020001", "");
		onEdt(() -> { account.postActionEvent(); return null; });
		assertEquals("No matching data was found.", closeMessage());

		// an event source of the other customer empties the tree, so a plain search needs a new listing
		fields("", "", "44420001");
		onEdt(() -> { eventSource.postActionEvent(); return null; });
		assertEquals("No matching data was found.", closeMessage());
		fields("Finance", "", "");
		onEdt(() -> { department.postActionEvent(); return null; });
		assertEquals("Please list the bills first.", closeMessage());
	}
}
