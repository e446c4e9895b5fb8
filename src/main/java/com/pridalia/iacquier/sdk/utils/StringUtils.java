package com.pridalia.iacquier.sdk.utils;

public class StringUtils {

	/** True for null, "" and text of blanks only. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
