package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;

/** IC卡交易完成: tells the user the chip card has been read and can be pulled out. */
public class ICSuccesDialog extends Dialog {

	public ICSuccesDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ic_success);
		findViewById(R.id.bt_ic_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
