/*
 * Holds the authentication details as a plain Serializable bean with getters and setters. No field
 * is checked, and each one stays null until it is set. The fixed serialVersionUID lets a
 * serialized copy passed as an extra be read back into this class.
 */
package com.pridalia.imobpay.bean;

import java.io.Serializable;

/** The authentication details a user or merchant entered, passed between the info screens as extra "AUTHINFO". */
public class AuthUserInfo implements Serializable {

	/**
	 * Kept at 1 so serialized instances remain readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String idcard;
	private String merchantname;
	private String merchantaddress;
	private String bussinessnumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}

	public String getMerchantaddress() {
		return merchantaddress;
	}

	public void setMerchantaddress(String merchantaddress) {
		this.merchantaddress = merchantaddress;
	}

	public String getBussinessnumber() {
		return bussinessnumber;
	}

	public void setBussinessnumber(String bussinessnumber) {
		this.bussinessnumber = bussinessnumber;
	}
}
