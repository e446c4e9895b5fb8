package com.pridalia.imobpay.bean;

import java.io.Serializable;

/** A city of a province in the bank-branch pickers. */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityCode;
	private String cityName;

	public CityInfo(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}
}
