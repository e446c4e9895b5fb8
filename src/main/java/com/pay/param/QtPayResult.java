/*
 * Holds one server reply as Strings with plain getters and setters. XmlParse.getXmlList fills it
 * by reflection, calling the setter named after each child element. A field is set only when the
 * reply has an element of exactly that name, and stays null otherwise.
 */
package com.pay.param;

/**
 * A reply of the payment server: the fields of its PridaLia element, and the reply text.
 */
public class QtPayResult {

	/**
	 * Reply code and text are kept as sent; nothing here checks them for success.
	 */
	private String respCode;
	private String respDesc;
	private String data;
	private String resXml;
	private String icData;
	private String tradeDesc;
	private String balance;
	private String printInfo;
	/**
	 * Amounts stay server text, and neither is derived from the other here.
	 */
	private String realAmt;
	private String orderAmt;
	private String orderId;
	/**
	 * Example: <transLogNo>12</transLogNo> becomes setTransLogNo("12"), with the first letter
	 * upper-cased and the rest unchanged, so renaming a field's setter breaks that mapping.
	 */
	private String transLogNo;
	private String checkoutMode;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getResXml() {
		return resXml;
	}

	public void setResXml(String resXml) {
		this.resXml = resXml;
	}

	public String getIcData() {
		return icData;
	}

	public void setIcData(String icData) {
		this.icData = icData;
	}

	public String getTradeDesc() {
		return tradeDesc;
	}

	public void setTradeDesc(String tradeDesc) {
		this.tradeDesc = tradeDesc;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPrintInfo() {
		return printInfo;
	}

	public void setPrintInfo(String printInfo) {
		this.printInfo = printInfo;
	}

	public String getRealAmt() {
		return realAmt;
	}

	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTransLogNo() {
		return transLogNo;
	}

	public void setTransLogNo(String transLogNo) {
		this.transLogNo = transLogNo;
	}

	public String getCheckoutMode() {
		return checkoutMode;
	}

	public void setCheckoutMode(String checkoutMode) {
		this.checkoutMode = checkoutMode;
	}
}
