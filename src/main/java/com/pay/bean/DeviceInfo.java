/*
 * Serializable pair of a card reader's id and display name; BluetoothDialog lists the names and
 * passes the chosen deviceid as the address.
 */
package com.pay.bean;

import java.io.Serializable;

/**
 * 搜索到的蓝牙刷卡器：地址与名称
 */
public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceid;
	private String devicename;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
}
