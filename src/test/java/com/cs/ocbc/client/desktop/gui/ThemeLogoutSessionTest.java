/*
 * GUI tests that start with nobody logged in and drive the login form themselves. They check that
 * the theme and save paths survive a logout and come back on the next login, and that a logout
 * stops the session timer. They also check that an expired session reopens the login form with a
 * message while the window keeps its state. runChild and main work as a pair: the closing test
 * starts a second JVM whose entry point is this class's main, and that JVM logs in, sets the save
 * path and closes the window.
 */
package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static com.cs.ocbc.client.desktop.gui.LoginTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.BillTreeNode;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

/** Theme, logout and closing, session expiry. */
public class ThemeLogoutSessionTest extends GuiTestSupport {
	/**
	 * The tests here that need a session open the login form and log in through login()
	 * themselves.
	 */
	@Override
	protected boolean logsIn() {
		return false;
	}

	/**
	 * Starts a JVM running mainClass with the test class path, where classes (if not null)
	 * replaces target/classes; its output goes to the file out. Returns the exit status.
	 */
	public static int runChild(String classes, File out, String... args) throws Exception {
		// Paths are compared in absolute form, so a relative class path entry for target/classes
		// still matches.
		String main = new File("target/classes").getAbsolutePath();
		List<String> cp = new ArrayList<>();
		// Falls back to java.class.path when the Surefire property is not set.
		for (String e : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
			// With classes "/tmp/alt", the entry that resolves to target/classes becomes
			// "/tmp/alt" and every other entry stays; with null, every entry is kept.
			cp.add(classes != null && new File(e).getAbsolutePath().equals(main) ? classes : e);
		}
		// The child runs on the same Java installation as this JVM, found through java.home.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", String.join(File.pathSeparator, cp)));
		// The args follow the class path, so JVM options such as -D must come before the main
		// class name.
		cmd.addAll(Arrays.asList(args));
		// Standard error is merged into standard output and both go to out, so the child never
		// blocks on an unread pipe and its log can be read afterwards.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		// If the child runs past 60 seconds, the assertion fails before exitValue is reached.
		assertTrue("the child JVM ended", p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue();
	}

	/** The child of closingTheWindowLogsOutAndExits: logs in, sets the save path and closes. */
	public static void main(String[] args) throws Exception {
		// The child is a fresh JVM, so it must load the constants itself before logging in.
		ApplicationConstants.populateConstants();
		MainApp app = loggedIn("demo", "demo123");
		onEdt(() -> {
			((JTextField) field(app, "jtfSavePath")).setText(args[0]);
			app.setVisible(true);
			return null;
		});
		// The close event goes through the event queue the way a click on the close button would.
		// The parent expects the child to end with status 0 within 60 seconds.
		later(() -> app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING)));
	}

	/**
	 * Submits the demo credentials on the showing login form, then waits for the main window and
	 * for pending event-thread work before the caller reads any field.
	 */
	private void login() throws Exception {
		submit("demo", "demo123");
		waitFor("the main window", app::isShowing);
		idle();
	}

	@Test
	public void logoutSavesTheThemeAndPathsThatTheNextLoginRestores() throws Exception {
		// showLogin runs on its own thread, leaving the test thread free to fill in the form.
		new Thread(() -> app.showLogin(false)).start();
		login();
		JComboBox theme = field(app, "jcbTheme");
		JTextField path = field(app, "jtfSavePath");
		JTextField reportPath = field(app, "jtfReportSavePath");
		JButton logout = field(app, "jbLogout");
		onEdt(() -> {
			theme.setSelectedItem("Nimbus");
			path.setText("/tmp/bills");
			reportPath.setText("/tmp/reports");
			return null;
		});
		assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		// the whole window takes the look, not only what is drawn anew
		JComboBox customer = field(app, "jcbCustomer");
		assertEquals("javax.swing.plaf.synth.SynthComboBoxUI", onEdt(() -> customer.getUI().getClass().getName()));
		// doClick is queued rather than called directly, so the test thread is not held while
		// logout opens the login form.
		later(logout::doClick);
		window(LoginForm.class);
		waitFor("the main window hidden", () -> !app.isShowing());
		// The fields are overwritten while logged out, so the checks after the next login pass
		// only if the saved values are restored.
		onEdt(() -> {
			theme.setSelectedItem("Metal");
			path.setText("x");
			reportPath.setText("y");
			return null;
		});
		login();
		assertEquals("Nimbus", theme.getSelectedItem());
		assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		assertEquals("/tmp/bills", path.getText());
		assertEquals("/tmp/reports", reportPath.getText());
		assertEquals("javax.swing.plaf.synth.SynthComboBoxUI", onEdt(() -> customer.getUI().getClass().getName()));
	}

	@Test
	public void nothingExpiresAfterALogout() throws Exception {
		// A 2000 ms session, so any timer left from the first session would fire during the sleep
		// below.
		setConstant("DESKTOP_CLIENT_SESSION_TIME", "2000");
		new Thread(() -> app.showLogin(false)).start();
		login();
		later(((JButton) field(app, "jbLogout"))::doClick);
		waitFor("the main window hidden", () -> !app.isShowing());
		// 3000 ms is past the 2000 ms session time.
		Thread.sleep(3000);
		// The second session gets 60 s, so it cannot expire while the asserts run.
		setConstant("DESKTOP_CLIENT_SESSION_TIME", "60000");
		login();
		assertEquals(2, ((JComboBox) field(app, "jcbCustomer")).getItemCount());
		// No dialog may be showing after the second login.
		assertEquals(0L, (long) onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).count()));
	}

	@Test
	public void closingTheWindowLogsOutAndExits() throws Exception {
		File out = File.createTempFile("close", ".log");
		// The server URL is passed on so the child talks to the same server; the test class is the
		// child's main class.
		assertEquals(0, runChild(null, out, "-DDESKTOP_SERVER_URL=" + System.getProperty("DESKTOP_SERVER_URL"),
				getClass().getName(), "/tmp/closed"));
		// A new login reads what the child stored when its window closed.
		MainApp again = loggedIn("demo", "demo123");
		assertEquals("/tmp/closed", ((JTextField) field(again, "jtfSavePath")).getText());
	}

	@Test
	public void anExpiredSessionAsksAgainAndKeepsTheWindowState() throws Exception {
		setConstant("DESKTOP_CLIENT_SESSION_TIME", "2000");
		new Thread(() -> app.showLogin(false)).start();
		login();
		// With a 2000 ms session, the expiry comes after the November listing, and the login form
		// is awaited next.
		BillTreeNode root = BrowseTreeTest.listNovember(app);
		LoginForm form = window(LoginForm.class);
		// The label text only counts if the label is visible; a hidden label yields null and fails
		// the check.
		assertEquals("Your session has expired. Please log in again.", onEdt(() -> {
			JLabel message = field(form, "jlErrorMessage");
			return message.isVisible() ? message.getText() : null;
		}));
		login();
		// The tree listed before the expiry still holds the November root and its five children.
		assertEquals("2026_November", root.toString());
		assertEquals(5, root.getChildCount());
		assertEquals(2, ((JComboBox) field(app, "jcbCustomer")).getItemCount());
		// The session time is still 2000 ms, so the renewed session expires as well, which shows
		// its timer was started again.
		waitFor("the session to expire again", () -> !app.isShowing());
	}
}
