package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReportList;
import com.cs.ocbc.common.dao.ResponseReturn;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JTextField;

public class ApplicationUtil {
	/**
	 * Return code of the answer made here when the server can't be reached.
	 */
	private static final String RETURN_CODE_SERVER_UNREACHABLE = "9999";

	/**
	 * POSTs the serialized request to the server address (DESKTOP_SERVER_URL) and returns the
	 * serialized answer. When that fails, the answer's object is a ResponseReturn with the
	 * server-unreachable code.
	 */
	public static OCBCDesktopResponse getResponse(OCBCDesktopRequest request) {
		try {
			URL url = URI.create(ApplicationConstants.getStringValue("DESKTOP_SERVER_URL")).toURL();
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-java-serialized-object");

			ObjectOutputStream oos = new ObjectOutputStream(con.getOutputStream());
			oos.writeObject(request);
			oos.close();

			ObjectInputStream ois = new ObjectInputStream(con.getInputStream());
			try {
				return (OCBCDesktopResponse) ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

			ResponseReturn rr = new ResponseReturn();
			rr.setReturnCode(RETURN_CODE_SERVER_UNREACHABLE);

			OCBCDesktopResponse response = new OCBCDesktopResponse();
			response.setResponseObject(rr);
			return response;
		}
	}

	/**
	 * Where the program was loaded from, judged by the location of the given class: inside the
	 * jar named jarName this is the jar's root as a URL ("jar:file:/dir/name.jar!"); from a
	 * folder on disk it is that folder's path with '/' separators; from anywhere else the URL of
	 * the folder.
	 */
	public static String initAppPath(Class<?> cls, String jarName) throws URISyntaxException {
		String res = cls.getName().replace('.', '/') + ".class";
		URL url = cls.getResource("/" + res);
		String loc = url.toString();

		int j = loc.indexOf(jarName + "!");
		if (j >= 0) {
			return loc.substring(0, j + jarName.length() + 1);
		}

		if (loc.startsWith("file:")) {
			String path = new File(url.toURI()).getAbsolutePath().replace(File.separatorChar, '/');
			return path.substring(0, path.length() - res.length() - 1);
		}

		return loc.substring(0, loc.length() - res.length() - 1);
	}

	/**
	 * A year of four digits.
	 */
	public static boolean isValidYear(String year) {
		return year.matches("\\d{4}");
	}

	/**
	 * A whole number, e.g. "42" or "-7".
	 */
	public static boolean isValidNumber(String value) {
		try {
			Long.parseLong(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * A decimal number written with digits and at most one point, e.g. "150.00" or "-0.5".
	 */
	public static boolean isValidDouble(String value) {
		return value != null && value.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	public static long getNumber(String value) {
		return Long.parseLong(value);
	}

	public static double getDouble(String value) {
		return Double.parseDouble(value);
	}

	/**
	 * For a keyTyped handler: drops the typed key when the field already holds max characters.
	 */
	public static void validateMaxLength(JTextField field, int max, KeyEvent evt) {
		if (field.getText().length() >= max) {
			evt.consume();
		}
	}

	/**
	 * The markers (DAT_SHEET_BREAKS, separated by ;) of the DAT lines that begin a new sheet.
	 */
	public static ArrayList<String> getDatBreaks() {
		ArrayList<String> alBreaks = new ArrayList<String>();
		for (String mark : ApplicationConstants.getStringValue("DAT_SHEET_BREAKS").split(";")) {
			if (mark.length() > 0) {
				alBreaks.add(mark);
			}
		}
		return alBreaks;
	}

	/**
	 * The dynamic reports of the constants (DYNAMIC_REPORTS, ids separated by ;): each is named by
	 * DYNAMIC_REPORT_<id>_NAME and runs on the server by its id, its actual name.
	 */
	public static ResponseReportList getDynamicReportList() {
		ArrayList<ResponseReport> alReports = new ArrayList<ResponseReport>();
		for (String id : ApplicationConstants.getStringValue("DYNAMIC_REPORTS").split(";")) {
			id = id.trim();
			if (id.length() > 0) {
				ResponseReport rr = new ResponseReport();
				rr.setReportId(id);
				rr.setReportActualName(id);
				rr.setReportName(ApplicationConstants.getStringValue("DYNAMIC_REPORT_" + id + "_NAME"));
				rr.setDynamicReport(true);
				alReports.add(rr);
			}
		}

		ResponseReportList rrl = new ResponseReportList();
		rrl.setReportList(alReports);
		return rrl;
	}
}
