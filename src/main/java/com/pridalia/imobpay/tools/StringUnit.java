package com.pridalia.imobpay.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text helpers for amounts, card numbers, names and ID numbers shown on screen.
 */
public class StringUnit {

	/** An amount with two decimals, "1234.50". */
	public static String formatPriceToString(double price) {
		return formatPriceToString(price, 2);
	}

	/** An amount with the given number of decimals, rounded half up. */
	public static String formatPriceToString(double price, int scale) {
		return new BigDecimal(Double.toString(price)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/** The last four digits of a card number ("" when it has fewer). */
	public static String getcardlastFour(String cardNo) {
		if (cardNo == null) {
			return "";
		}
		String no = cardNo.replace(" ", "");
		return no.length() < 4 ? no : no.substring(no.length() - 4);
	}

	/** A card number with all but the first four and last four digits hidden. */
	public static String cardJiaMi(String cardNo) {
		if (cardNo == null) {
			return "";
		}
		String no = cardNo.replace(" ", "");
		if (no.length() <= 8) {
			return no;
		}
		return no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4);
	}

	/** A name with its first character hidden: "张三" becomes "*三". */
	public static String realNameJiaMi(String name) {
		if (name == null || name.length() == 0) {
			return "";
		}
		return "*" + name.substring(1);
	}

	/** An ID number with all but its first and last four characters hidden. */
	public static String certPidJiaMi(String certPid) {
		if (certPid == null || certPid.length() <= 8) {
			return certPid == null ? "" : certPid;
		}
		StringBuilder sb = new StringBuilder(certPid.substring(0, 4));
		for (int i = 4; i < certPid.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(certPid.substring(certPid.length() - 4)).toString();
	}

	/** A name with all but its last character starred: "张三丰" becomes "**丰". */
	public static String formatNameWithStar(String name) {
		if (name == null || name.length() < 2) {
			return name;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length() - 1; i++) {
			sb.append('*');
		}
		return sb.append(name.charAt(name.length() - 1)).toString();
	}
}
