/*
 * Fires an activated hyperlink event at the first link of each ad pane, then waits until the log
 * file named by RUNDLL32_LOG lists that link's URL as a whole line.
 */
package com.cs.ocbc.client.desktop.gui;

import static com.cs.ocbc.client.desktop.gui.GuiTestSupport.*;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

/** A link activated in either ad pane goes to the URL handler (the rundll32 stand-in). */
public class AdLinkTest extends GuiTestSupport {

	/**
	 * A failed read, such as the log not existing yet, counts as not logged, so waitFor keeps
	 * polling.
	 */
	private static boolean logged(Path log, String url) {
		try {
			return Files.readAllLines(log).contains(url);
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void aLinkInEitherAdPaneOpensItsUrl() throws Exception {
		Path log = Paths.get(System.getenv("RUNDLL32_LOG"));
		// Deleting the old log keeps a URL left by an earlier run from passing the check.
		Files.deleteIfExists(log);
		for (String name : new String[] {"jepAds", "jepAdsInReport"}) {
			JEditorPane pane = field(app, name);
			String href = onEdt(() -> {
				HTMLDocument.Iterator link = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A);
				String url = (String) link.getAttributes().getAttribute(HTML.Attribute.HREF);
				pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, new URL(url)));
				return url;
			});
			waitFor(href + " in " + log, () -> logged(log, href));
		}
	}
}
