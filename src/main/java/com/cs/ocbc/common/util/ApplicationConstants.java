package com.cs.ocbc.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The client's constants, read from ApplicationConstants.properties on the classpath.
 */
public class ApplicationConstants {
	/**
	 * Name of the jar the program runs from; Main's first argument replaces it.
	 */
	public static String JAR_FILE_NAME = "ocbc-desktop-client.jar";

	private static final String SERVER_URL_KEY = "DESKTOP_SERVER_URL";

	private static Properties constants = new Properties();

	/**
	 * Loads the constants file. Throws when it can't be read.
	 */
	public static void populateConstants() throws IOException {
		InputStream is = ApplicationConstants.class.getResourceAsStream("ApplicationConstants.properties");
		if (is == null) {
			throw new IOException("ApplicationConstants.properties not found on the classpath");
		}
		try {
			constants.load(new InputStreamReader(is, StandardCharsets.UTF_8));
		} finally {
			is.close();
		}
	}

	/**
	 * The value of key, or null for an unknown key or before the constants are loaded. A system
	 * property DESKTOP_SERVER_URL replaces the server address of the file.
	 */
	public static String getStringValue(String key) {
		if (SERVER_URL_KEY.equals(key) && System.getProperty(SERVER_URL_KEY) != null) {
			return System.getProperty(SERVER_URL_KEY);
		}
		return constants.getProperty(key);
	}

	/**
	 * The value of key as a number; throws NumberFormatException when it is missing or not one.
	 */
	public static int getIntValue(String key) {
		return Integer.parseInt(getStringValue(key));
	}
}
