/*
 * Serializable record of one card transaction whose fields are all Strings that stay null until
 * set, so a screen can hand it to another as an extra.
 */
package com.pay.bean;

import java.io.Serializable;

/**
 * 刷卡交易明细（由签购单打印信息解析而来）
 */
public class TradeDetailInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps older serialized records readable when fields are added; the
	 * new fields read as null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Values are kept as given: amount, localDate and localTime are not parsed or formatted here,
	 * so display code must do that.
	 */
	private String termId, branchId, branchName, account, localDate, localTime, localLogNo,
			transName, amount, orderId, longitude, latitude;

	public String getTermId() { return termId; }
	public void setTermId(String termId) { this.termId = termId; }
	public String getBranchId() { return branchId; }
	public void setBranchId(String branchId) { this.branchId = branchId; }
	public String getBranchName() { return branchName; }
	public void setBranchName(String branchName) { this.branchName = branchName; }
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getLocalDate() { return localDate; }
	public void setLocalDate(String localDate) { this.localDate = localDate; }
	public String getLocalTime() { return localTime; }
	public void setLocalTime(String localTime) { this.localTime = localTime; }
	public String getLocalLogNo() { return localLogNo; }
	public void setLocalLogNo(String localLogNo) { this.localLogNo = localLogNo; }
	public String getTransName() { return transName; }
	public void setTransName(String transName) { this.transName = transName; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getOrderId() { return orderId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	/**
	 * Coordinates are strings, matching the longitude and latitude string extras that
	 * OrderSignature returns.
	 */
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
}
