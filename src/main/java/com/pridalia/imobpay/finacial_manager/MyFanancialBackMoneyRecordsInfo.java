/*
 * Holds one repayment record as display-ready strings, and is serializable so it can be passed
 * between components. The three money setters wrap the raw amount in a Chinese label and a
 * currency suffix, so the getters return finished text rather than the number. Equality and
 * hashing use only the parent title, so records that share a parent title count as the same entry
 * in hash-based collections.
 */
package com.pridalia.imobpay.finacial_manager;

import java.io.Serializable;

/**
 * 回款记录实体类
 */
public class MyFanancialBackMoneyRecordsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String localDate;
	private String localTime;
	private String parentTitle;
	private String childTitle;
	private String recordsDate;
	private String deadMoney;
	private String totalMoney;
	private String totalValue;
	private String recordsStatus;

	public MyFanancialBackMoneyRecordsInfo() {
	}

	/**
	 * Goes through the setters so the money arguments get their label, e.g. deadMoney "100" is
	 * stored as "本金: 100元"; localDate and localTime stay null.
	 */
	public MyFanancialBackMoneyRecordsInfo(String pTitle, String cTitle,
			String date, String deadMoney, String totalMoney,
			String totalValue, String status) {
		this.setParentTitle(pTitle);
		this.setChildTitle(cTitle);
		this.setRecordsDate(date);
		this.setDeadMoney(deadMoney);
		this.setTotalMoney(totalMoney);
		this.setTotalValue(totalValue);
		this.setRecordsStatus(status);
	}

	/**
	 * Sets only the field that equals and hashCode compare, so an object built this way can be
	 * used as a lookup key.
	 */
	public MyFanancialBackMoneyRecordsInfo(String pTitle) {
		this.setParentTitle(pTitle);
	}

	public boolean equals(Object object) {
		// For null or a different type this falls back to Object identity, which returns false for
		// both.
		if (object == null || !(object instanceof MyFanancialBackMoneyRecordsInfo)) {
			return super.equals(object);
		}

		MyFanancialBackMoneyRecordsInfo b = (MyFanancialBackMoneyRecordsInfo) object;
		String title = b.getParentTitle();
		// Null-safe title comparison; every other field is ignored, so records with different
		// amounts or dates can still be equal.
		return title == null ? this.getParentTitle() == null : title.equals(this.getParentTitle());
	}

	public int hashCode() {
		// Matches equals: a null title hashes to 0, and equal titles give equal hashes.
		return getParentTitle() == null ? 0 : getParentTitle().hashCode();
	}

	public void setLocalDate(String localDate) {
		this.localDate = localDate;
	}

	public String getLocalDate() {
		return localDate;
	}

	public void setLocalTime(String localTime) {
		this.localTime = localTime;
	}

	public String getLocalTime() {
		return localTime;
	}

	public void setParentTitle(String title) {
		this.parentTitle = title;
	}

	public String getParentTitle() {
		return parentTitle;
	}

	public void setChildTitle(String title) {
		this.childTitle = title;
	}

	public String getChildTitle() {
		return childTitle;
	}

	public void setRecordsDate(String date) {
		this.recordsDate = date;
	}

	public String getRecordsDate() {
		return recordsDate;
	}

	public void setDeadMoney(String money) {
		// The formatted text is stored, so passing getDeadMoney() back in would double the label,
		// and a null argument becomes "本金: null元".
		this.deadMoney = "本金: " + money + "元";
	}

	public String getDeadMoney() {
		return deadMoney;
	}

	public void setTotalMoney(String money) {
		this.totalMoney = "总计: " + money + "元";
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalValue(String value) {
		this.totalValue = "收益: " + value + "元";
	}

	public String getTotalValue() {
		return totalValue;
	}

	public void setRecordsStatus(String status) {
		this.recordsStatus = status;
	}

	public String getRecordsStatus() {
		return recordsStatus;
	}
}
