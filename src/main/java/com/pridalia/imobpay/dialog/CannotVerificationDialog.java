package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;

/** 收不到验证码: what to check when the SMS code does not come, and a button to close it. */
public class CannotVerificationDialog extends Dialog {

	public CannotVerificationDialog(Context context) {
		super(context, R.style.mydialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cannot_verification);
		findViewById(R.id.bt_cannot_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
