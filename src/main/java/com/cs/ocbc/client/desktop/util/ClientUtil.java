/*
 * Opens a URL through the Windows handler that is registered for its protocol.
 */
package com.cs.ocbc.client.desktop.util;

import java.io.IOException;

public class ClientUtil {

	public static void openURL(String url) throws IOException {
		try {
			// exec starts rundll32 and returns without waiting for it to finish.
			Runtime.getRuntime().exec(
					new String[] { "rundll32", "url.dll,FileProtocolHandler",
							url });
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is printed and then rethrown, so callers still see the failure.
			throw e;
		}

	}
}
