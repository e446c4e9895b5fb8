package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;

/** 提示框: a short notice ("设置成功") without buttons; the caller closes it after a moment. */
public class PromptDialog extends Dialog {

	private final String message;

	public PromptDialog(Context context, String message) {
		super(context, R.style.mydialog);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);
		((TextView) findViewById(R.id.tv_prompt_msg)).setText(message);
		setCanceledOnTouchOutside(false);
	}
}
