/*
 * Tests the login form, its refusals and a good login, as well as the program's main entry. The
 * setup builds a bare main window, and showLogin runs on a thread of its own so the test thread
 * stays free to fill in the form. submit sets the fields on the event thread and posts the click
 * without waiting, so that closeMessage can catch the dialog that follows. idle waits until the
 * login task's progress monitor is gone before the next step, which needs to see the task's
 * outcome.
 */
package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.ApplicationConstants;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/** Logging in through the login form, and the form's own MainApp.main. */
public class LoginTest extends GuiTestSupport {
	@Override
	protected boolean logsIn() {
		// False makes the inherited setup create a MainApp without logging in, so each test logs
		// in through the form itself.
		return false;
	}

	/** Sets a constant for this test run; the program has no setter. */
	public static void setConstant(String key, String value) throws Exception {
		// The static Properties behind ApplicationConstants is reached by reflection, so the
		// change is seen by every later reader of that key.
		Field f = ApplicationConstants.class.getDeclaredField("constants");
		f.setAccessible(true);
		((Properties) f.get(null)).setProperty(key, value);
	}

	/** Types the user name and password into the showing login form and clicks Login. */
	public static LoginForm submit(String user, String password) throws Exception {
		LoginForm form = window(LoginForm.class);
		// The fields are filled and the button is fetched in one event-thread call, so both values
		// are in place before the click is posted.
		JButton login = onEdt(() -> {
			((JTextField) field(form, "jtfUserName")).setText(user);
			((JPasswordField) field(form, "jpfPassword")).setText(password);
			return field(form, "jbLogin");
		});
		// Posted without waiting: the click may open a modal dialog, and a waiting call would
		// block until that dialog closed.
		later(login::doClick);
		return form;
	}

	/** Waits until no progress monitor is showing, i.e. the background task is over. */
	public static void idle() throws Exception {
		waitFor("the task to end", () -> {
			for (Window w : Window.getWindows()) {
				// Any showing ProgressMonitor means the task is still running, so the check fails
				// and waitFor tries again 50 ms later.
				if (w instanceof ProgressMonitor && w.isShowing()) return false;
			}
			return true;
		});
	}

	@Test
	public void refusesEmptyFieldsAWrongPasswordAndOtherUserTypes() throws Exception {
		new Thread(() -> app.showLogin(false)).start();
		submit("", "demo123");
		assertEquals("Please enter your user name.", closeMessage());
		submit("demo", " ");
		assertEquals("Please enter your password.", closeMessage());
		submit("demo", "wrong");
		assertEquals("The password is not correct.", closeMessage());
		// The wrong-password task may still be ending; idle keeps the next submit from overlapping
		// it.
		idle();
		LoginForm form = submit("admin", "admin123");
		assertEquals("This user cannot log in to the desktop client.", closeMessage());
		idle();
		// A refused user type leaves the login form up and the main window hidden.
		assertTrue(onEdt(() -> form.isShowing() && !app.isShowing()));
	}

	@Test
	public void aGoodLoginOpensTheMainWindowWithTheUsersData() throws Exception {
		// Set before logging in, so the popup that the login opens shows this HTML.
		setConstant("DESKTOP_CLIENT_POPUP_AD", "<html><body>Popup offer</body></html>");
		new Thread(() -> app.showLogin(false)).start();
		submit("demo", "demo123");
		PopupAdDisplay popup = window(PopupAdDisplay.class);
		assertTrue(app.isShowing());
		assertEquals("Example Telecom", popup.getTitle());
		assertTrue(((JEditorPane) field(popup, "jepAdPane")).getText().contains("Popup offer"));
		JComboBox customers = field(app, "jcbCustomer");
		assertEquals(2, customers.getItemCount());
		assertEquals("10001 - Harbour Trading Company", customers.getItemAt(0).toString());
		assertEquals("10002 - Desert Star Contracting", customers.getItemAt(1).toString());
		JList reports = field(app, "jlReportNames");
		assertEquals(4, reports.getModel().getSize());
		assertEquals("Department Totals.csv", reports.getModel().getElementAt(1).toString());
		assertEquals("Service Numbers.xls", reports.getModel().getElementAt(3).toString());
		assertEquals("<html><img src=\"/images/qtel_icon.gif\"> Online Corporate Bill Copy</html>",
				((JLabel) field(app, "jlHeader")).getText());
		for (String pane : new String[] {"jepAds", "jepAdsInReport"}) {
			String ad = ((JEditorPane) field(app, pane)).getText();
			assertTrue(ad, ad.contains("Find out more") && ad.contains("/images/qtel_icon.gif"));
			// In both ad panes the IMAGEPATH placeholder must have been replaced by the image
			// path.
			assertFalse(ad, ad.contains("IMAGEPATH"));
		}
	}

	@Test
	public void mainOpensTheMainWindow() throws Exception {
		// window returns once any showing MainApp appears, and fails after TIMEOUT otherwise.
		MainApp.main(new String[0]);
		window(MainApp.class);
	}
}
