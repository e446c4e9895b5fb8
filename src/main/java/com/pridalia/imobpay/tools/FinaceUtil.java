/*
 * Computes the interest on one million as a string from a percentage rate and a day count.
 */
package com.pridalia.imobpay.tools;

import com.pridalia.iacquier.sdk.utils.StringUtils;

/**
 * 理财计息*/
public class FinaceUtil {
	/**
	 * 
	 * 收益 = （天数 -1）*收益率/365*/
	/**
	 * 
	 * @param fee 收益率
	 * @param dateCount 天数
	 */
	public static String millionRevenue(String fee, String dateCount) {
		String revenue = "";
if (StringUtils.isBlank(fee)) {
	revenue = "--";
} else
 if (StringUtils.isBlank(dateCount)) {
			revenue = "--";
} else {
			//100万计息计算公式
			double factFee = Double.parseDouble(fee.replace("%", ""));
			double factDateCount = Double.parseDouble(dateCount);
	// Blank input gives "--". The *100 and /100 cancel, so "3.65%" and "11" give about 0.1.
	revenue = (factFee / 365 * (factDateCount - 1) * 100) / 100 + "";
}
return revenue;
}
}
