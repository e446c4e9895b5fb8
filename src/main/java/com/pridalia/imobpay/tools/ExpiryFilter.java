package com.pridalia.imobpay.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an expiry date field in the form "MM/YY": digits only, at most four, a month of 01-12
 * (a first digit above 1 becomes "0d"), and the "/" put in before the third digit.
 */
public class ExpiryFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (end <= start) {
			return null; // deleting
		}
		String before = dest.subSequence(0, dstart).toString();
		String after = dest.subSequence(dend, dest.length()).toString();
		String digits = (before + source.subSequence(start, end) + after).replaceAll("[^0-9]", "");
		if (digits.length() > 0 && digits.charAt(0) > '1') {
			digits = "0" + digits;
		}
		if (digits.length() > 4) {
			return "";
		}
		if (digits.length() >= 2) {
			int month = Integer.parseInt(digits.substring(0, 2));
			if (month < 1 || month > 12) {
				return "";
			}
		}
		String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
		if (!formatted.startsWith(before) || !formatted.endsWith(after)
				|| formatted.length() < before.length() + after.length()) {
			return "";
		}
		return formatted.substring(before.length(), formatted.length() - after.length());
	}
}
