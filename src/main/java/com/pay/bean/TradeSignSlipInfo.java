/*
 * Holds a transaction signature slip's fields, all strings, each with a getter and setter that
 * store and return it unchanged. Nothing validates, formats or links the fields, so date, account
 * and amount keep whatever form the caller supplied.
 */
package com.pay.bean;

import java.io.Serializable;

/** 
 * @ClassName: TradeSignSlipInfo 
 * @Description: 交易签字字段 
 */
public class TradeSignSlipInfo implements Serializable {
	
	/**
	 * Fixed at 1L; changing it stops older serialized slips from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept apart from tradeType2. The two are stored and read independently, and neither is
	 * derived from the other.
	 */
	private String tradeType;
	/**
	 * Stored as a string with no format imposed here.
	 */
	private String valid;
	private String batchNo;
	private String hostLogNo;
	/** 主机授权号*/
	private String hostAuthCode;
	private String bankNo; 
	private String bankName; 
	/**日期 */
	private String date;
	/**
	 * Plain string; nothing here ties it to OrderInfo's field of the same name.
	 */
	private String orderId;
	/** 账户 */
	private String account;
	/** 主机参考号*/
	private String hostRefNo;
	/** 交易金额*/
	private String amount;
	/** 分行名*/
	private String acqBranchName;
	private String acqMerchantId;
	/**操作员号*/
	private String operatorNum;
	/**终端 */
	private String acqTermId;
	private String hostMerchantName; 
	/**交易类别*/
	private String tradeType2;
	
	/**
	 * The accessors below do not follow field order; each reads or writes only its own field.
	 */
	public String getHostMerchantName() {
		return hostMerchantName;
	}
	public void setHostMerchantName(String hostMerchantName) {
		this.hostMerchantName = hostMerchantName;
	}
	public String getAcqMerchantId() {
		return acqMerchantId;
	}
	public void setAcqMerchantId(String acqMerchantId) {
		this.acqMerchantId = acqMerchantId;
	}
	public String getAcqTermId() {
		return acqTermId;
	}
	public void setAcqTermId(String acqTermId) {
		this.acqTermId = acqTermId;
	}
	public String getOperatorNum() {
		return operatorNum;
	}
	public void setOperatorNum(String operatorNum) {
		this.operatorNum = operatorNum;
	}
	public String getBankNo() {
		return bankNo;
	}
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAcqBranchName() {
		return acqBranchName;
	}
	public void setAcqBranchName(String acqBranchName) {
		this.acqBranchName = acqBranchName;
	}
	
	public String getTradeType() {
		return tradeType;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	public String getValid() {
		return valid;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	public String getBatchNo() {
		return batchNo;
	}
	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}
	public String getHostLogNo() {
		return hostLogNo;
	}
	public void setHostLogNo(String hostLogNo) {
		this.hostLogNo = hostLogNo;
	}
	public String getHostAuthCode() {
		return hostAuthCode;
	}
	public void setHostAuthCode(String hostAuthCode) {
		this.hostAuthCode = hostAuthCode;
	}
	/**
	 * Returns the stored text; no date parsing or formatting happens here.
	 */
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getHostRefNo() {
		return hostRefNo;
	}
	public void setHostRefNo(String hostRefNo) {
		this.hostRefNo = hostRefNo;
	}
	/**
	 * Returned exactly as set; no currency or decimal handling happens here.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTradeType2() {
		return tradeType2;
	}
	public void setTradeType2(String tradeType2) {
		this.tradeType2 = tradeType2;
	}

}
