/*
 * Describes one wealth-management product in a list: ids, name, type, return, term range,
 * countdown, remaining amount, prices and description texts. It is Serializable, so an instance
 * can be written into an Intent or Bundle. Most setters store their argument unchanged.
 * setRedPacketFlag and setSaleRatio turn null or empty input into "0", and realRate is an int that
 * starts at 0.
 */
package com.pridalia.imobpay.bean;

import java.io.Serializable;

/**
 * 理财产品列表
 */
public class ManagementsInfo implements Serializable{

	/**
	 * A fixed ID stops Java serialization from deriving one from the class shape, so adding or
	 * removing a field does not by itself make earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String productId;
	private String productName;
	private String productType;
	private String annualizedReturn;
	private String minTerm;
	private String maxTerm;
	private String termType;
	private String countDown;
	private String surplus;
	private String productPrice;
	private String startPrice;
	private String securityInfo;
	private String financingInfo;
	private String pdesc;
	private String saleRatio;
	private String timesDesc;
	/**
	 * Null until setRedPacketFlag runs; after any call it is never null or empty.
	 */
	private String redPacketFlag;
	private int realRate = 0;
	public void setRedPacketFlag(String redPacketFlag) {
		// For example, null or "" stores "0", while "1" is stored as given. Text made only of
		// whitespace is not empty and is kept.
		if (redPacketFlag != null && redPacketFlag.length() != 0) {
			this.redPacketFlag = redPacketFlag;
		} else {
			this.redPacketFlag = "0";
		}
	}

	public String getRedPacketFlag() {
		return redPacketFlag;
	}

	public void setTimesDesc(String timesDesc) {
		this.timesDesc = timesDesc;
	}

	public String getTimesDesc() {
		return timesDesc;
	}

	public String getPdesc() {
		return pdesc;
	}

	public void setPdesc(String pdesc) {
		this.pdesc = pdesc;
	}

	public String getSaleRatio() {
		return saleRatio;
	}

	public void setSaleRatio(String saleRatio) {

		// Same rule as setRedPacketFlag: null or "" becomes "0", so code parsing the ratio after a
		// set never meets an empty string. Before any set, the getter still returns null.
		if (saleRatio != null && saleRatio.length() != 0) {
			this.saleRatio = saleRatio;
		} else {
			this.saleRatio = "0";
		}

	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getAnnualizedReturn() {
		return annualizedReturn;
	}

	public void setAnnualizedReturn(String annualizedReturn) {
		this.annualizedReturn = annualizedReturn;
	}

	public String getMinTerm() {
		return minTerm;
	}

	public void setMinTerm(String minTerm) {
		this.minTerm = minTerm;
	}

	public String getMaxTerm() {
		return maxTerm;
	}

	public void setMaxTerm(String maxTerm) {
		this.maxTerm = maxTerm;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getCountDown() {
		return countDown;
	}

	public void setCountDown(String countDown) {
		this.countDown = countDown;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public String getSecurityInfo() {
		return securityInfo;
	}

	public void setSecurityInfo(String securityInfo) {
		this.securityInfo = securityInfo;
	}

	public String getFinancingInfo() {
		return financingInfo;
	}

	public void setFinancingInfo(String financingInfo) {
		this.financingInfo = financingInfo;
	}

	public int getRealRate() {
		return realRate;
	}

	public void setRealRate(int realRate) {
		this.realRate = realRate;
	}

}
