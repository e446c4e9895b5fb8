/*
 * Dialog that displays a card number and password, or only a password, in one text view that
 * setTip fills after creation.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;

/**
 *	卡号密码专用Dialog
 */

public class MypwdDialog extends Dialog {
	InputMethodManager inputManager;
	TextView tv_msg;

	
	Context context;
	
	public MypwdDialog(Context context) {
		super(context);
	}
	public MypwdDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	public void setTip(String num,String pwd) {
		// num must not be null; an empty num leaves out the card number block, showing only the
		// password label and value, each on its own line.
		if (num.isEmpty()) {
			tv_msg.setText("密码：\r\n"+pwd);
		}else{
			tv_msg.setText("卡号：\r\n"+num+"\r\n"+"密码：\r\n"+pwd);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_passno);
		tv_msg=(TextView) findViewById(R.id.tv_msg);
		
	}
}
