package com.pridalia.imobpay.bean;

import java.io.Serializable;

/** A merchant (product) entry of FreeInfo's list, shown by MerchantTypeInfoAdapter. */
public class MPInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String merchantName;

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
}
