/*
 * Stand-in for com.inventec.base64.Base64Coder, which no registry serves under that name. It has
 * only the members the client calls and hands on to biz.source_code.base64Coder.Base64Coder
 * (Maven artifact biz.source_code:base64coder), the same coder under its current package.
 */
package com.inventec.base64;

public class Base64Coder {

	private Base64Coder() {
	}

	public static String encodeString(String s) {
		return biz.source_code.base64Coder.Base64Coder.encodeString(s);
	}

	public static String decodeString(String s) {
		return biz.source_code.base64Coder.Base64Coder.decodeString(s);
	}

	public static byte[] decode(String s) {
		return biz.source_code.base64Coder.Base64Coder.decode(s);
	}
}
