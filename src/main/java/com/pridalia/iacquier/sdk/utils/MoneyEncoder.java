package com.pridalia.iacquier.sdk.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Money as shown ("￥1,000.00") and as posted (cents, twelve digits, so that two posted amounts
 * compare as text).
 */
public class MoneyEncoder {

	/** Cents ("100000") as shown: "￥1,000.00". */
	public static String decodeFormat(String cents) {
		BigDecimal yuan = new BigDecimal(cents.trim()).movePointLeft(2);
		return "￥" + new DecimalFormat("#,##0.00").format(yuan);
	}

	/** Yuan typed ("1000", "1000.5") as shown: "￥1,000.50". */
	public static String EncodeFormat(String yuan) {
		String plain = yuan.replace("￥", "").replace(",", "").trim();
		return "￥" + new DecimalFormat("#,##0.00").format(new BigDecimal(plain.length() == 0 ? "0" : plain));
	}

	/**
	 * An amount as posted: twelve digits of cents. Shown text ("￥1,000.00") and yuan with a
	 * decimal point are read as yuan; plain digits, as the server sends them, as cents.
	 */
	public static String encodeToPost(String amount) {
		String plain = amount.replace("￥", "").replace(",", "").trim();
		BigDecimal cents = amount.contains("￥") || plain.contains(".")
				? new BigDecimal(plain).movePointRight(2) : new BigDecimal(plain.length() == 0 ? "0" : plain);
		return String.format("%012d", cents.setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
	}
}
