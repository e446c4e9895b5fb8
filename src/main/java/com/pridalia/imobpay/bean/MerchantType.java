/*
 * Write-only bean: it has setters but no getters, so its five private string fields can be read
 * only through reflection, such as Gson, or through serialization.
 */
package com.pridalia.imobpay.bean;

import java.io.Serializable;

/** A merchant type of GetMerchantType.Req (the first level of the receivables reasons). */
public class MerchantType implements Serializable {

	/**
	 * Fixed so serialized instances stay readable by this class.
	 */
	private static final long serialVersionUID = 1L;

	private String merchantId;
	private String merchantType;
	private String merchantValue;
	private String status;
	private String productId;

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantType(String merchantType) {
		this.merchantType = merchantType;
	}

	public void setMerchantValue(String merchantValue) {
		this.merchantValue = merchantValue;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
