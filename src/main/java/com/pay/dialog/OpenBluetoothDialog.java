/*
 * Two-button dialog that reports a fixed status string to its listener. Neither button dismisses
 * it, so the listener decides whether it closes.
 */
package com.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pay.interfac.OpenBlueToothListener;
import com.pay.tool.MResource;

/**
 * 蓝牙未打开：“打开蓝牙”回调 setting，“重试”回调 again
 */
public class OpenBluetoothDialog extends Dialog {
	private final OpenBlueToothListener listener;

	public OpenBluetoothDialog(Context context, OpenBlueToothListener listener) {
		super(context, MResource.getIdByName(context, "style", "mydialog"));
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "open_bluetooth_dialog"));
		findViewById(MResource.getIdByName(getContext(), "id", "center_tv_setting")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sent without closing the dialog, so a listener that leaves it open can receive
				// "again" several times.
				listener.getOpenBlueToothStatus("setting");
			}
		});
		findViewById(MResource.getIdByName(getContext(), "id", "center_tv_try_again")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.getOpenBlueToothStatus("again");
			}
		});
	}
}
