/*
 * Holds one merchant's fee settings (a per-transaction amount or a rate, fee floor and cap, type
 * and value strings, merchant and product ids) plus a list of MPInfo entries for a merchant with
 * several rates. It has no logic; every accessor reads or writes a field unchanged.
 */
package com.pridalia.imobpay.bean;

import java.util.ArrayList;

/**
 * 商户费率信息，处理一个商户有多个费率
 */
public class FreeInfo {
	// 商户费率，单笔(元)，或者费率（比如1%）
	private double free;
	// 最大手续费
	private double feeMax;
	// 最小手续费
	private double feeMin;
	// 商户费率值
	private String merchantValue;
	// 商户费率类型
	private String merchantType;
	// 商户编号
	private String merchantId;
	// 产品编号
	private String productId;

	/**
	 * Starts as an empty list, so a fresh object never returns null here. The getter hands out the
	 * live list, and the setter replaces it with whatever is passed, null included.
	 */
	private ArrayList<MPInfo> merchantInfoList = new ArrayList<MPInfo>();

	public ArrayList<MPInfo> getMerchantInfoList() {
		return merchantInfoList;
	}

	public void setMerchantInfoList(ArrayList<MPInfo> merchantInfoList) {
		this.merchantInfoList = merchantInfoList;
	}

	public double getFree() {
		return free;
	}

	public void setFree(double free) {
		this.free = free;
	}

	public double getFeeMax() {
		return feeMax;
	}

	public void setFeeMax(double feeMax) {
		this.feeMax = feeMax;
	}

	public double getFeeMin() {
		return feeMin;
	}

	public void setFeeMin(double feeMin) {
		this.feeMin = feeMin;
	}

	public String getMerchantValue() {
		return merchantValue;
	}

	public void setMerchantValue(String merchantValue) {
		this.merchantValue = merchantValue;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public void setMerchantType(String merchantType) {
		this.merchantType = merchantType;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

}
