/*
 * Shows a simple note dialog. The title, body and button label are kept from the constructor and
 * put into the layout only in onCreate, so they appear when the dialog is first shown. The single
 * button only dismisses it.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;

/** 说明框: a title, an explanation and one button that closes it. */
public class Dialog_Note extends Dialog {

	/**
	 * The three strings are stored rather than applied at once because the views exist only after
	 * setContentView runs in onCreate.
	 */
	private final String title, content, buttonText;

	public Dialog_Note(Context context, String title, String content, String buttonText) {
		super(context, R.style.mydialog);
		this.title = title;
		this.content = content;
		this.buttonText = buttonText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_note);
		((TextView) findViewById(R.id.tv_note_title)).setText(title);
		((TextView) findViewById(R.id.tv_note_content)).setText(content);
		Button ok = (Button) findViewById(R.id.bt_note_ok);
		ok.setText(buttonText);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
