/*
 * Province bean holding its cities in a list that starts empty, not null. getCityslist returns
 * that same list, so callers who add to it change the province. setCityslist replaces the list,
 * and setting null makes the getter return null.
 */
package com.pridalia.imobpay.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A province with its cities, for the bank-branch pickers. */
public class ProvinceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String provinceCode;
	private String provinceName;
	private ArrayList<CityInfo> cityslist = new ArrayList<CityInfo>();

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public ArrayList<CityInfo> getCityslist() {
		return cityslist;
	}

	public void setCityslist(ArrayList<CityInfo> cityslist) {
		this.cityslist = cityslist;
	}
}
