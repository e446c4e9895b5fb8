/*
 * Confirmation dialog with OK and cancel buttons. OK reports back through myListener.getcardpwd
 * with an empty string and then closes, while cancel only closes. Only the three-argument
 * constructor sets myListener, which the OK handler needs.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.inteface.CardpwdListener;

public class Infoupdate_Dialog extends Dialog {
	TextView tv_ok,tv_cancel,tv_tips;
	InputMethodManager inputManager;
	CardpwdListener myListener;
	
	Context context;
	
	public Infoupdate_Dialog(Context context) {
		super(context);
	}
	public Infoupdate_Dialog(Context context, int theme,CardpwdListener myListener) {
		super(context, theme);
		this.context=context;
		this.myListener=myListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_senior);
		tv_ok=(TextView) findViewById(R.id.dialogok);
		tv_cancel=(TextView) findViewById(R.id.dialogcancel);
		
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty string is passed as the result, and the callback runs before the
				// dismiss.
				myListener.getcardpwd("");
				Infoupdate_Dialog.this.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Infoupdate_Dialog.this.dismiss();
			}
		});
	}
}
