package com.pridalia.imobpay.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the server's records. The server writes dates as digits with or without separators
 * ("20160318", "2016-03-18", "20160318143005", "2016-03-18 14:30:05"); the screens show
 * "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss". A date that can't be read is null and shows as "".
 */
public class DateUtil {

	/** Date part of a server date. */
	public static Date ShortStrToDate(String str) {
		String digits = digits(str);
		if (digits.length() < 8) {
			return null;
		}
		return parse(digits.substring(0, 8), "yyyyMMdd");
	}

	/** Date and time of a server date (missing time fields count as 0). */
	public static Date StrToDate(String str) {
		String digits = digits(str);
		if (digits.length() < 8) {
			return null;
		}
		while (digits.length() < 14) {
			digits += "0";
		}
		return parse(digits.substring(0, 14), "yyyyMMddHHmmss");
	}

	/** "yyyy-MM-dd". */
	public static String DateToShortStr(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public static String DateToString(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/** "yyyyMMddHHmmss", for file names. */
	public static String DateToStr(Date date) {
		return format(date, "yyyyMMddHHmmss");
	}

	private static String digits(String str) {
		return str == null ? "" : str.replaceAll("[^0-9]", "");
	}

	private static Date parse(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
