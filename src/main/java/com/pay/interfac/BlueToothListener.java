/*
 * Receives the picked reader's deviceid as address, plus its name.
 */
package com.pay.interfac;

/**
 * 蓝牙设备选择回调：用户在设备列表中选中一台刷卡器
 */
public interface BlueToothListener {
	void getBlueToothMac(String address, String name);
}
