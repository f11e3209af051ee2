package com.cs.ocbc.common.util;

import java.math.BigInteger;
import java.security.SecureRandom;

public class MockUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A random password of letters and digits.
	 */
	public static String getRandomString() {
		return new BigInteger(80, RANDOM).toString(36);
	}
}
