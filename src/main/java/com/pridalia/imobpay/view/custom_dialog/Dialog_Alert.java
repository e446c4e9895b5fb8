package com.pridalia.imobpay.view.custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;

/**
 * Alert with a title, a message, a cancel (left) and a confirm (right) button. An empty text hides
 * its view. Both buttons just close the dialog until the caller sets its own listeners on the
 * public buttons.
 */
public class Dialog_Alert extends Dialog {
	public Button cancel_button;
	public Button confirm_button;

	public Dialog_Alert(Context context, String title, String msg, String cancel, String confirm) {
		super(context, com.example.payresources.R.style.my_dialog);
		setContentView(R.layout.dialog_alert);
		setCanceledOnTouchOutside(false);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		confirm_button = (Button) findViewById(R.id.confirm_button);
		showText((TextView) findViewById(R.id.title_textview), title);
		showText((TextView) findViewById(R.id.body_textview), msg);
		showText(cancel_button, cancel);
		showText(confirm_button, confirm);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		cancel_button.setOnClickListener(close);
		confirm_button.setOnClickListener(close);
	}

	private static void showText(TextView view, String text) {
		if (text == null || text.length() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}
}
