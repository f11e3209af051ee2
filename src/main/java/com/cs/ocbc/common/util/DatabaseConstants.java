package com.cs.ocbc.common.util;

public class DatabaseConstants {
	/**
	 * The text of a server return code (RETURN_CODE_<code> in the constants).
	 */
	public static String getReturnCodeDescription(String code) {
		String text = ApplicationConstants.getStringValue("RETURN_CODE_" + code);
		if (text == null) {
			return ApplicationConstants.getStringValue("RETURN_CODE_UNKNOWN") + " " + code;
		}
		return text;
	}
}
