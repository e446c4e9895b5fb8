/*
 * Holds one investment record as plain strings for serialization and display. Almost every
 * accessor stores or returns its value unchanged, with two kinds of exception. Customer and user
 * names go through StringUnit.formatNameWithStar when set. The "元" suffix is added to the wanted
 * value when it is set but to the actual value when it is read. The nine-argument constructor
 * fills its fields through the setters, so it applies the same suffix rule; nothing is validated
 * and null inputs are stored as given.
 */
package com.pridalia.imobpay.finacial_manager;

import com.pridalia.imobpay.tools.StringUnit;

import java.io.Serializable;

public class MyFanancialInvestRecordsInfo implements Serializable {
	/**
	 * Fixed stream version; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String usererName;
	private String customerName;
	private String myFanancialInvestRecordsTitle;
	private String myFanancialInvestRecordsMoney;
	private String myFanancialInvestRecordsRate;
	private String myFanancialInvestRecordsDeadDate;
	private String myFanancialInvestRecordsExtraDate;
	private String myFanancialInvestRecordsInfoSearchMode;
	private String productId;
	private String myFanancialInvestRecordsWantedValue;
	private String myFanancialInvestRecordsActualValue;
	private String myFanancialInvestRecordsPaydate;
	private String myFanancialInvestRecordsStatus;
	private String localDate;
	private String tradeDate;
	private String localTime;
	private String customerType;

	/**
	 * Accessor pair spelled getcustomerType/setcustomerType with a lowercase "c"; callers must use
	 * this exact spelling.
	 */
	public String getcustomerType() {
		return customerType;
	}

	public void setcustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	// 构造函数
	public MyFanancialInvestRecordsInfo() {
		super();
	}

	/**
	 * Every argument goes through its setter, so wantedValue already carries "元" after
	 * construction; names, productId, search mode, local and trade dates and customerType stay
	 * null.
	 */
	public MyFanancialInvestRecordsInfo(String title, String money, String rate,
			String deadDate, String extraDate, String wantedValue, String actualValue,
			String payDate, String status) {
		setMyFanancialInvestRecordsTitle(title);
		setMyFanancialInvestRecordsMoney(money);
		setMyFanancialInvestRecordsRate(rate);
		setMyFanancialInvestRecordsDeadDate(deadDate);
		setMyFanancialInvestRecordsExtraDate(extraDate);
		setMyFanancialInvestRecordsWantedValue(wantedValue);
		setMyFanancialInvestRecordsActualValue(actualValue);
		setMyFanancialInvestRecordsPaydate(payDate);
		setMyFanancialInvestRecordsStatus(status);
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public void setCustomerName(String customerName) {
		// The raw name is never kept, only the output of formatNameWithStar, so getCustomerName
		// returns the formatted form; passing that result back in formats it a second time.
		this.customerName = StringUnit.formatNameWithStar(customerName);
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setUsererName(String usererName) {
		// Same rule as setCustomerName: only the formatted form of the user name is stored.
		this.usererName = StringUnit.formatNameWithStar(usererName);
	}

	public String getUsererName() {
		return usererName;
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

	public void setMyFanancialInvestRecordsInfoSearchMode(String records_info_searchmode) {
		myFanancialInvestRecordsInfoSearchMode = records_info_searchmode;
	}

	public String getMyFanancialInvestRecordsInfoSearchMode() {
		return myFanancialInvestRecordsInfoSearchMode;
	}

	public void setMyFanancialInvestRecordsTitle(String Title) {
		myFanancialInvestRecordsTitle = Title;
	}

	public String getMyFanancialInvestRecordsTitle() {
		return myFanancialInvestRecordsTitle;
	}

	public void setMyFanancialInvestRecordsMoney(String InvestRecordsMoney) {
		myFanancialInvestRecordsMoney = InvestRecordsMoney;
	}

	public String getMyFanancialInvestRecordsMoney() {
		return myFanancialInvestRecordsMoney;
	}

	public void setMyFanancialInvestRecordsRate(String InvestRecordsRate) {
		myFanancialInvestRecordsRate = InvestRecordsRate;
	}

	public String getMyFanancialInvestRecordsRate() {
		return myFanancialInvestRecordsRate;
	}

	public void setMyFanancialInvestRecordsDeadDate(String InvestRecordsDeadDate) {
		myFanancialInvestRecordsDeadDate = InvestRecordsDeadDate;
	}

	public String getMyFanancialInvestRecordsDeadDate() {
		return myFanancialInvestRecordsDeadDate;
	}

	public void setMyFanancialInvestRecordsExtraDate(String InvestRecordsExtraDate) {
		myFanancialInvestRecordsExtraDate = InvestRecordsExtraDate;
	}

	public String getMyFanancialInvestRecordsExtraDate() {
		return myFanancialInvestRecordsExtraDate;
	}

	public void setMyFanancialInvestRecordsWantedValue(String InvestRecordsWantedValue) {
		// Suffix is appended on write, e.g. "100" is stored as "100元"; a null argument is stored
		// as "null元" because string concatenation turns null into "null".
		myFanancialInvestRecordsWantedValue = InvestRecordsWantedValue + "元";
	}

	public String getMyFanancialInvestRecordsWantedValue() {
		return myFanancialInvestRecordsWantedValue;
	}

	public void setMyFanancialInvestRecordsActualValue(String InvestRecordsActualValue) {
		myFanancialInvestRecordsActualValue = InvestRecordsActualValue;
	}

	public String getMyFanancialInvestRecordsActualValue() {
		// Unlike the wanted value, this field is stored raw and the suffix is added on every read,
		// e.g. stored "80" is returned as "80元", and an unset field is returned as "null元".
		return myFanancialInvestRecordsActualValue + "元";
	}

	public void setMyFanancialInvestRecordsPaydate(String InvestRecordsPaydate) {
		myFanancialInvestRecordsPaydate = InvestRecordsPaydate;
	}

	public String getMyFanancialInvestRecordsPaydate() {
		return myFanancialInvestRecordsPaydate;
	}

	public void setMyFanancialInvestRecordsStatus(String InvestRecordsStatus) {
		myFanancialInvestRecordsStatus = InvestRecordsStatus;
	}

	public String getMyFanancialInvestRecordsStatus() {
		return myFanancialInvestRecordsStatus;
	}

}
