package com.pridalia.imobpay.view.custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small "加载中..." box with a spinner, shown while a request runs. It stays up when the screen
 * is touched outside it.
 */
public class Dialog_Loading extends Dialog {

	public Dialog_Loading(Context context) {
		super(context, com.example.payresources.R.style.my_dialog);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		box.setBackgroundColor(0xCC000000);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(0xFFFFFFFF);
		box.addView(text);
		setContentView(box);
		setCanceledOnTouchOutside(false);
	}
}
