package com.cs.ocbc.client.desktop.gui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cs.ocbc.common.util.ApplicationConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import stub.server.DesktopServerStub;

/**
 * Shared steps of the GUI tests: the server stand-in on a free port with the client pointed at it,
 * work on the Swing event thread, private fields of the screens, and reading and closing the
 * message dialogs that the jobs show. A test class that extends it starts each test with fresh
 * server data and demo logged in (or, where logsIn says no, a new main window).
 */
public class GuiTestSupport {
	public static final long TIMEOUT = 20000;

	protected DesktopServerStub server;
	protected MainApp app;

	protected boolean logsIn() {
		return true;
	}

	@Before
	public void startWithServer() throws Exception {
		server = startServer();
		app = logsIn() ? loggedIn("demo", "demo123") : onEdt(() -> new MainApp());
	}

	@After
	public void closeWindowsAndServer() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
			return null;
		});
		server.stop();
	}

	/** Starts the server stand-in with fresh data and points the client at it. */
	public static DesktopServerStub startServer() throws Exception {
		DesktopServerStub server = DesktopServerStub.start(0);
		System.setProperty("DESKTOP_SERVER_URL", "http://localhost:" + server.getPort() + "/desktop");
		ApplicationConstants.populateConstants();
		return server;
	}

	/** Runs the call on the event thread and waits for its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) throw error.get();
		return result.get();
	}

	/** Posts the action to the event thread without waiting, for actions that open a modal dialog. */
	public static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		Class<?> c = owner.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			if (onEdt(() -> condition.getAsBoolean())) return;
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** The showing window of the given type, waited for. */
	public static <T extends Window> T window(Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor("a " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found.set(type.cast(w));
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Waits for a message dialog, closes it and returns its message. */
	public static String closeMessage() throws Exception {
		AtomicReference<JOptionPane> pane = new AtomicReference<>();
		waitFor("a message dialog", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane p = find((Container) w, JOptionPane.class);
					if (p != null) {
						pane.set(p);
						return true;
					}
				}
			}
			return false;
		});
		return onEdt(() -> {
			pane.get().setValue(JOptionPane.OK_OPTION);
			return String.valueOf(pane.get().getMessage());
		});
	}

	/** The first component of the given type in the container, depth first. */
	public static <T> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Logs the user in the way the login form's thread does, on the caller's thread. */
	public static MainApp loggedIn(String user, String password) throws Exception {
		MainApp app = onEdt(() -> new MainApp());
		assertTrue("login", app.doLogin(user, password) > 0);
		app.setReloginProcess(false);
		app.doLoggedIn(null);
		return app;
	}
}
