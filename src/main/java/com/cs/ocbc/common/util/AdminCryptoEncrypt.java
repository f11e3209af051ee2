package com.cs.ocbc.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class AdminCryptoEncrypt {
	/**
	 * One-way encoding of a password as the server stores it: SHA-256 of its UTF-8 bytes, in
	 * lower-case hex.
	 */
	public static String encrypt(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return HexFormat.of().formatHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
