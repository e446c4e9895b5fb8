/*
 * Shows a payment notice and lets the user forward its text by SMS. The title and message are held
 * until onCreate puts them into the layout. The SMS button closes the dialog and opens a messaging
 * app with the message filled in, while cancel only closes it.
 */
package com.pridalia.imobpay.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.tools.LOG;

/** 通知收款人: shows the payment message and offers to send it by SMS. */
public class PaymentDialog extends Dialog {

	private final Context context;
	private final String title, message;

	public PaymentDialog(Context context, String title, String message) {
		super(context, R.style.mydialog);
		this.context = context;
		this.title = title;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_payment);
		TextView tv_title = (TextView) findViewById(R.id.tv_payment_title);
		// A null or empty title hides the title view instead of leaving a blank line above the
		// message.
		if (title == null || title.length() == 0) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		((TextView) findViewById(R.id.tv_payment_msg)).setText(message);
		findViewById(R.id.bt_payment_sms).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// The bare smsto: URI leaves the recipient to the user, and sms_body carries the
				// message. A device with no SMS app gets a toast instead of a crash.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				intent.putExtra("sms_body", message);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LOG.showToast(context, "无法发送短信");
				}
			}
		});
		findViewById(R.id.bt_payment_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
