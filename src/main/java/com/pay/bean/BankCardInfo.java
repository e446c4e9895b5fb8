/*
 * Holds one bank card's text fields so a screen can pass the whole card to another as a
 * Serializable extra. Every field is a String that stays null until set. No method validates,
 * trims or converts a value. Related fields such as names and their ids are set independently, so
 * nothing here keeps them consistent.
 */
package com.pay.bean;

import java.io.Serializable;

/**
 * 银行卡信息（提现卡、闪付卡、信用卡），在界面之间作为 extra 传递
 */
public class BankCardInfo implements Serializable {
	/**
	 * With a fixed serialVersionUID, Java serialization matches fields by name, so a field added
	 * later reads as null from an older stream rather than failing the whole object.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * cardLastNumber is stored on its own and is not derived from accountNo here.
	 */
	private String id, cardIdx, name, accountNo, cardLastNumber;
	/**
	 * Each location is kept twice, as a display name and an id, e.g. bankCity beside bankCityId.
	 */
	private String bankId, bankName, bankProvince, bankProvinceId, bankCity, bankCityId;
	private String branchBankId, branchBankName, branchNumber;
	/**
	 * statusDesc is separate text, not computed from status here.
	 */
	private String remark, flagInfo, status, statusDesc, shanstatus, bell;
	/**
	 * These three have getters but no setters in this class.
	 */
	private String feeDesc, renewFee, rejectReason;

	public String getId() { return id; }
	public String getCardIdx() { return cardIdx; }
	public void setCardIdx(String cardIdx) { this.cardIdx = cardIdx; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAccountNo() { return accountNo; }
	public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
	public String getCardLastNumber() { return cardLastNumber; }
	public void setcardLastNumber(String cardLastNumber) { this.cardLastNumber = cardLastNumber; }
	public String getBankId() { return bankId; }
	public void setBankId(String bankId) { this.bankId = bankId; }
	public String getBankName() { return bankName; }
	public void setBankName(String bankName) { this.bankName = bankName; }
	public void setBankProvince(String bankProvince) { this.bankProvince = bankProvince; }
	public String getBankProvinceId() { return bankProvinceId; }
	public void setBankProvinceId(String bankProvinceId) { this.bankProvinceId = bankProvinceId; }
	public void setBankCity(String bankCity) { this.bankCity = bankCity; }
	public String getBankCityId() { return bankCityId; }
	public void setBankCityId(String bankCityId) { this.bankCityId = bankCityId; }
	public String getBranchBankId() { return branchBankId; }
	public void setBranchBankId(String branchBankId) { this.branchBankId = branchBankId; }
	public String getBranchBankName() { return branchBankName; }
	public void setBranchBankName(String branchBankName) { this.branchBankName = branchBankName; }
	public void setBranchNumber(String branchNumber) { this.branchNumber = branchNumber; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getFlagInfo() { return flagInfo; }
	public void setFlagInfo(String flagInfo) { this.flagInfo = flagInfo; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStatusDesc() { return statusDesc; }
	public void setStatusDesc(String statusDesc) { this.statusDesc = statusDesc; }
	public String getShanstatus() { return shanstatus; }
	public void setShanstatus(String shanstatus) { this.shanstatus = shanstatus; }
	public String getBell() { return bell; }
	public void setBell(String bell) { this.bell = bell; }
	public String getFeeDesc() { return feeDesc; }
	public String getRenewFee() { return renewFee; }
	public String getRejectReason() { return rejectReason; }
}
