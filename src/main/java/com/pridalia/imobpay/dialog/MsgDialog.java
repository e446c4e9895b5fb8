/*
 * Single-message dialog whose text is set through setTip and which closes from its OK button.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;

public class MsgDialog extends Dialog {

	Context context;
	TextView dialogok,tv_msg;
	
	public MsgDialog(Context context) {
		super(context);
		this.context=context;
	}
	public MsgDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	/**
	 * tv_msg is assigned in onCreate, so this must be called after the dialog has been created,
	 * for example after show().
	 */
	public void setTip(String tips) {
		tv_msg.setText(tips);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_msg);
		dialogok=(TextView) findViewById(R.id.dialogok);
		tv_msg=(TextView) findViewById(R.id.tv_msg);
		dialogok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MsgDialog.this.dismiss();
			}
		});
	}
}
