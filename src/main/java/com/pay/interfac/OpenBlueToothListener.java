package com.pay.interfac;

/**
 * 打开蓝牙对话框回调：status 为 "setting"（打开蓝牙）或 "again"（重新搜索）
 */
public interface OpenBlueToothListener {
	void getOpenBlueToothStatus(String status);
}
