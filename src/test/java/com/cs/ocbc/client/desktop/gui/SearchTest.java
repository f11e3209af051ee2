package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.BrowseTreeTest.*;
import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ListModelResponseBill;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.Test;

/** Searching the tree by account, event source or department. */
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

		// An account whose department's accounts are not loaded yet: they are loaded, and the
		// account's bills alone are listed
		BillTreeNode finance = (BillTreeNode) root.getChildAt(0);
		fields("", "50010002", "");
		later(search::doClick);
		waitFor("the account's bills", () -> finance.isChildLoaded() && invoices(bills).equals("910000122"));
		assertEquals("50010002", tree.getSelectionPath().getLastPathComponent().toString());

		// The event source rebuilds the tree from its department and account
		fields("", "", "55510003");
		later(search::doClick);
		waitFor("the rebuilt tree", () -> root.getChildCount() == 1);
		assertEquals("2026_November", root.toString());
		assertEquals("Finance", root.getChildAt(0).toString());
		assertEquals("50010002", root.getChildAt(0).getChildAt(0).toString());
	}

	/** Enter in a search field gives what the Search button gives. */
	@Test
	public void enterInTheAccountFieldListsTheAccountsBillsOnly() throws Exception {
		list(app, 1, 10, 3);
		JTree tree = field(app, "jtBillStructure");
		ListModelResponseBill bills = field(app, "lmBillList");

		fields("", "60020002", "");
		later(account::postActionEvent);
		waitFor("the account's bills", () -> invoices(bills).equals("920000122"));
		assertEquals("60020002", tree.getSelectionPath().getLastPathComponent().toString());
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
		later(account::postActionEvent);
		assertEquals("No matching data was found.", closeMessage());

		// an event source of the other customer empties the tree, so a plain search needs a new listing
		fields("", "", "44420001");
		later(eventSource::postActionEvent);
		assertEquals("No matching data was found.", closeMessage());
		fields("Finance", "", "");
		later(department::postActionEvent);
		assertEquals("Please list the bills first.", closeMessage());
	}
}
