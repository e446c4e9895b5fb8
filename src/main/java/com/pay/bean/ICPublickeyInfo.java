/*
 * Serializable holder for one card public-key parameter record, made of string fields with plain
 * getters and setters and no checks.
 */
package com.pay.bean;

import java.io.Serializable;

/**
 * @ClassName: ICPublickeyInfo
 * @Description: 各种卡公钥参数
 */
public class ICPublickeyInfo implements Serializable {

	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/** 报文版本号 */
	private String verNo;
	/**
	 * Starts as an empty string, unlike the other fields, which stay null until set.
	 */
	private String downFlag = "";
	/** 应用系列字 */
	private String rid;
	/**
	 * Kept as one string; nothing here parses or splits it.
	 */
	private String icKeys;
	private String expiDate;
	private String timesTamp;
	private String keyIndex;

	public String getVerNo() {
		return verNo;
	}

	public void setVerNo(String verNo) {
		this.verNo = verNo;
	}
	
	public String getDownFlag() {
		return downFlag;
	}

	public void setDownFlag(String downFlag) {
		this.downFlag = downFlag;
	}
	
	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}
	
	
	public String getIcKeys() {
		return icKeys;
	}

	public void setIcKeys(String icKeys) {
		this.icKeys = icKeys;
	}
	
	public String getExpiDate() {
		return expiDate;
	}

	public void setExpiDate(String expiDate) {
		this.expiDate = expiDate;
	}
	
	
	public String getTimesTamp() {
		return timesTamp;
	}

	public void setTimesTamp(String timesTamp) {
		this.timesTamp = timesTamp;
	}
	
	
	public String getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(String keyIndex) {
		this.keyIndex = keyIndex;
	}
	
}
