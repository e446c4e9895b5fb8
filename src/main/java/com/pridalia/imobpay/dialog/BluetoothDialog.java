/*
 * Passes theme, device list and listener straight to the base dialog and adds no behaviour of its
 * own.
 */
package com.pridalia.imobpay.dialog;

import android.content.Context;

import com.pridalia.imobpay.bean.DeviceInfo;
import com.pridalia.imobpay.inteface.BlueToothListener;

import java.util.ArrayList;

/**
 * 与 com.pay.dialog.BluetoothDialog 相同
 */
public class BluetoothDialog extends com.pay.dialog.BluetoothDialog {
	public BluetoothDialog(Context context, int theme, ArrayList<DeviceInfo> devices, BlueToothListener listener) {
		super(context, theme, devices, listener);
	}
}
