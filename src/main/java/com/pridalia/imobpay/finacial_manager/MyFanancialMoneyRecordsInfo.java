/*
 * Holds one money-record row as plain strings for the records list. prepareData creates each row
 * with the no-argument constructor and fills acctType, date, money, name and status through the
 * setters. The four-argument constructor sets name, date, money and status through the same
 * setters, and no value is transformed or validated. localDate and localTime have accessors, but
 * the shown activity never sets them.
 */
package com.pridalia.imobpay.finacial_manager;

import java.io.Serializable;

public class MyFanancialMoneyRecordsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String myFanancialMoneyRecordsName;
	/**
	 * Field spelled with a lowercase "d"; it is read and written only through
	 * get/setMyFanancialMoneyRecordsDate.
	 */
	private String myFanancialMoneyRecordsdate;
	private String myFanancialMoneyRecordsMoney;
	private String myFanancialMoneyRecordsStatus;

	private String localDate;
	private String localTime;

	/**
	 * Receives the acctType code from the activity, the same value that decided the sign of the
	 * money text.
	 */
	private String acctType;

	public void setAcctType(String acctType) {
		this.acctType = acctType;
	}

	public String getAcctType() {
		return acctType;
	}

	// 构造函数
	public MyFanancialMoneyRecordsInfo() {
		super();
	}

	/**
	 * Leaves acctType, localDate and localTime null; callers that need the account type must set
	 * it separately.
	 */
	public MyFanancialMoneyRecordsInfo(String name, String date, String money, String status) {
		setMyFanancialMoneyRecordsName(name);
		setMyFanancialMoneyRecordsDate(date);
		setMyFanancialMoneyRecordsMoney(money);
		setMyFanancialMoneyRecordsStatus(status);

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

	public void setMyFanancialMoneyRecordsName(String Name) {
		myFanancialMoneyRecordsName = Name;
	}

	public String getMyFanancialMoneyRecordsName() {
		return myFanancialMoneyRecordsName;
	}

	// 时间
	public void setMyFanancialMoneyRecordsDate(String Date) {
		myFanancialMoneyRecordsdate = Date;
	}

	public String getMyFanancialMoneyRecordsDate() {
		return myFanancialMoneyRecordsdate;
	}

	// 金额
	public void setMyFanancialMoneyRecordsMoney(String Money) {
		myFanancialMoneyRecordsMoney = Money;
	}

	public String getMyFanancialMoneyRecordsMoney() {
		return myFanancialMoneyRecordsMoney;
	}

	// 状态
	public void setMyFanancialMoneyRecordsStatus(String Status) {
		myFanancialMoneyRecordsStatus = Status;
	}

	public String getMyFanancialMoneyRecordsStatus() {
		return myFanancialMoneyRecordsStatus;
	}

}
