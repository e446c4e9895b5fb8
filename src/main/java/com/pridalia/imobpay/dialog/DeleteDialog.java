package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.inteface.CardpwdListener;

/**
 * 确认对话框: a question with a confirm button (and a cancel button). Confirming closes it and
 * calls listener.getcardpwd(""). The views exist once shown, so setTip follows show().
 */
public class DeleteDialog extends Dialog {

	private final CardpwdListener listener;
	private TextView tv_tip, bt_cancel, bt_ok;

	public DeleteDialog(Context context, int theme, CardpwdListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		tv_tip = (TextView) findViewById(R.id.dialogtitle);
		bt_cancel = (TextView) findViewById(R.id.dialogcancel);
		bt_ok = (TextView) findViewById(R.id.dialogok);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.getcardpwd("");
				}
			}
		});
	}

	/** The question, and how many buttons: 1 = confirm only, 2 = cancel and confirm. */
	public void setTip(String tip, int buttons) {
		tv_tip.setText(tip);
		bt_cancel.setVisibility(buttons == 1 ? View.GONE : View.VISIBLE);
	}

	/** As setTip(tip, buttons), with the confirm button reading okText. */
	public void setTip(String tip, int buttons, String okText) {
		setTip(tip, buttons);
		bt_ok.setText(okText);
	}
}
