/*
 * Starts the program through Main, in this JVM and in a child JVM. The first test records each
 * window as it opens and checks that the splash came first and is hidden by the time the login
 * form is found. The second test runs this class's main in a child JVM over a copy of the classes
 * that lacks the constants file, then checks the exit status and the printed dialog text.
 */
import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.ocbc.client.desktop.gui.LoginForm;
import com.cs.ocbc.client.desktop.gui.ThemeLogoutSessionTest;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLabel;

import org.junit.Test;

/** Starting the program with Main. */
public class StartTest {
	@Test
	public void showsTheSplashThenTheLoginForm() throws Exception {
		List<Window> opened = new CopyOnWriteArrayList<>();
		// Catches WINDOW_OPENED for every window; the list is copy-on-write because the event
		// thread adds to it while the test thread reads it.
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED) opened.add(((WindowEvent) e).getWindow());
		}, AWTEvent.WINDOW_EVENT_MASK);
		Main.main(new String[0]);
		LoginForm form = window(LoginForm.class);
		assertTrue(opened.get(0) instanceof SplashScreen);
		assertFalse(opened.get(0).isShowing());
		String header = onEdt(() -> ((JLabel) field(form, "jlHeader")).getText());
		// The header's HTML embeds the icon's absolute path under target/classes, so this holds
		// only when the working directory is the project root.
		assertTrue(header, header.contains(new File("target/classes").getAbsolutePath() + "/images/qtel_icon.gif\"><br><b>Online Corporate Bill Copy"));
		onEdt(() -> { form.dispose(); return null; });
	}

	@Test
	public void withoutTheConstantsFileItShowsError9999AndExits() throws Exception {
		Path from = Paths.get("target/classes");
		Path to = Files.createTempDirectory("classes");
		List<Path> files;
		try (Stream<Path> s = Files.walk(from)) {
			files = s.filter(p -> !p.endsWith("ApplicationConstants.properties")).collect(Collectors.toList());
		}
		// Files.walk lists each folder before its contents, so every parent folder is copied (as
		// an empty folder) before the files inside it.
		for (Path p : files) Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		File out = File.createTempFile("start", ".log");
		assertEquals(1, ThemeLogoutSessionTest.runChild(to.toString(), out, getClass().getName()));
		String output = new String(Files.readAllBytes(out.toPath()));
		assertTrue(output, output.contains("Error[9999]: Unable to start application"));
	}

	/** The child JVM of the test above: reads and closes the message dialog while Main starts. */
	public static void main(String[] args) throws Exception {
		Thread reader = new Thread(() -> {
			try {
				System.out.println(closeMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// As a daemon, the reader never keeps the child JVM alive once Main has finished.
		reader.setDaemon(true);
		reader.start();
		Main.main(args);
	}
}
