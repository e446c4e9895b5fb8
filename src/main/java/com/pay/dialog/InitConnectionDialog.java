/*
 * Shows the init_connection layout in the mydialog style. Outside taps do not close it, while back
 * can still cancel it because cancelable keeps its default.
 */
package com.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pay.tool.MResource;

/**
 * 连接刷卡器中：提示插入刷卡器并等待，返回键取消
 */
public class InitConnectionDialog extends Dialog {

	public InitConnectionDialog(Context context) {
		super(context, MResource.getIdByName(context, "style", "mydialog"));
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "init_connection"));
	}
}
