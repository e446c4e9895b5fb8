/*
 * Wait dialog in the mydialog style. Only outside taps are blocked, so the back key can still
 * cancel it because cancelable is left at its default.
 */
package com.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pay.tool.MResource;

/**
 * 请求进行中的等待框
 */
public class Dialog_Loading extends Dialog {

	public Dialog_Loading(Context context) {
		super(context, MResource.getIdByName(context, "style", "mydialog"));
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "dialog_loading"));
	}
}
