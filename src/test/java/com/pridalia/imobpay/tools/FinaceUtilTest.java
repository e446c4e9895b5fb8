/*
 * Checks FinaceUtil.millionRevenue: a rate of 3.65% over 11 gives "0.1", and a blank rate or an
 * empty term gives "--".
 */
package com.pridalia.imobpay.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FinaceUtilTest {

	@Test
	public void revenueOfAMillionFollowsRateAndTermAndIsUnknownWithoutEither() {
		assertEquals("0.1", FinaceUtil.millionRevenue("3.65%", "11"));
		assertEquals("--", FinaceUtil.millionRevenue(" ", "11"));
		assertEquals("--", FinaceUtil.millionRevenue("3.65%", ""));
	}
}
