/*
 * Maps a bank's id or full name to its short name through the BANKS table. The id is tested before
 * the name, and the first matching row wins.
 */
package com.pay.tool;

/**
 * 银行简称：按总行行号（bankId 前三位，或四位编码去掉首位 0）或银行全称里的关键字
 */
public class BanksUtils {
	/** 行号, 全称关键字, 简称 */
	protected static final String[][] BANKS = {
		{ "102", "工商", "工商银行" }, { "103", "农业", "农业银行" }, { "104", "中国银行", "中国银行" },
		{ "105", "建设", "建设银行" }, { "301", "交通", "交通银行" }, { "302", "中信", "中信银行" },
		{ "303", "光大", "光大银行" }, { "304", "华夏", "华夏银行" }, { "305", "民生", "民生银行" },
		{ "306", "广发", "广发银行" }, { "307", "平安", "平安银行" }, { "308", "招商", "招商银行" },
		{ "309", "兴业", "兴业银行" }, { "310", "浦", "浦发银行" }, { "403", "邮", "邮储银行" } };

	/** BANKS 中的下标，找不到为 -1 */
	protected static int indexOf(String bankId, String bankName) {
		if (bankId != null) {
			// A four-digit code with a leading zero drops it, so "0105" becomes "105" and matches
			// the 建设 row.
			String code = bankId.length() == 4 && bankId.startsWith("0") ? bankId.substring(1) : bankId;
			for (int i = 0; i < BANKS.length; i++) {
				if (code.startsWith(BANKS[i][0])) {
					return i;
				}
			}
		}
		if (bankName != null) {
			for (int i = 0; i < BANKS.length; i++) {
				if (bankName.contains(BANKS[i][1])) {
					return i;
				}
			}
		}
		return -1;
	}

	public static String selectshortname(String bankId, String bankName) {
		int i = indexOf(bankId, bankName);
		if (i >= 0) {
			return BANKS[i][2];
		}
		// With no match, the full name comes back unchanged, or "" when it is null.
		return bankName == null ? "" : bankName;
	}
}
