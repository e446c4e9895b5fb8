/*
 * Holds fields of a server reply beside those of QtPayResult. Every member is a plain getter or
 * setter with no parsing, checks or defaults of its own. Unset String fields read as null and
 * authenFlag reads as 0, so callers must tell an absent value from a real one themselves.
 */
package com.pridalia.imobpay.qtpayparams;

import com.pay.param.QtPayResult;

/**
 * A reply of the payment server as the app's screens read it (log-in and account fields besides the payment ones).
 */
public class PridaLiaResult extends QtPayResult {

	private String token;
	private String mobileNo;
	private String userName;
	private String realName;
	/**
	 * The only numeric field; it reads 0 when never set, which can't be told apart from a 0 that
	 * was set.
	 */
	private int authenFlag;
	private String customerId;
	private String certPid;
	private String certType;
	private String userType;
	private String email;
	private String tagDesc;
	private String authKey;
	/**
	 * Kept as text; compare it as a string, not as a number or boolean.
	 */
	private String payPassFlag;
	private String merchantName;
	/**
	 * The amount is kept as the text given to the setter; turn it into a number and format it
	 * before showing or comparing it.
	 */
	private String availableAmt;
	private String dtOrct;
	private String oldText;
	private String payStatus;
	/**
	 * A single string as given; no splitting into separate entries happens here.
	 */
	private String ipList;

	/**
	 * Returns the stored reference, which is null until setToken is called.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getAuthenFlag() {
		return authenFlag;
	}

	/**
	 * No range check: any int is stored.
	 */
	public void setAuthenFlag(int authenFlag) {
		this.authenFlag = authenFlag;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCertPid() {
		return certPid;
	}

	public void setCertPid(String certPid) {
		this.certPid = certPid;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTagDesc() {
		return tagDesc;
	}

	public void setTagDesc(String tagDesc) {
		this.tagDesc = tagDesc;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getPayPassFlag() {
		return payPassFlag;
	}

	public void setPayPassFlag(String payPassFlag) {
		this.payPassFlag = payPassFlag;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getAvailableAmt() {
		return availableAmt;
	}

	public void setAvailableAmt(String availableAmt) {
		this.availableAmt = availableAmt;
	}

	public String getDtOrct() {
		return dtOrct;
	}

	public void setDtOrct(String dtOrct) {
		this.dtOrct = dtOrct;
	}

	public String getOldText() {
		return oldText;
	}

	public void setOldText(String oldText) {
		this.oldText = oldText;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getIpList() {
		return ipList;
	}

	public void setIpList(String ipList) {
		this.ipList = ipList;
	}
}
