package com.cs.ocbc.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The year rule that the bill listing, search and downloads check through MainApp.updateSelection. */
public class ApplicationUtilTest {
	@Test
	public void aYearIsExactlyFourDigits() {
		assertTrue(ApplicationUtil.isValidYear("2026"));
		assertFalse(ApplicationUtil.isValidYear("202"));
		assertFalse(ApplicationUtil.isValidYear("20266"));
		assertFalse(ApplicationUtil.isValidYear("2O26"));
		assertFalse(ApplicationUtil.isValidYear("-202"));
	}
}
