/*
 * Bean with setters and no getters: its five private strings are read only through
 * reflection-based mapping or serialization.
 */
package com.pridalia.imobpay.bean;

import java.io.Serializable;

/** A merchant of a merchant type (the second level of the receivables reasons). */
public class MerchantTypeInfo implements Serializable {

	/**
	 * Fixed so serialized copies deserialize into this class.
	 */
	private static final long serialVersionUID = 1L;

	private String merchantId;
	private String merchantName;
	private String id;
	private String status;
	private String productId;

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
