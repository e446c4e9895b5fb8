/*
 * Builds a list of dial rows from the numbers given at construction. onCreate inflates one row per
 * non-blank, trimmed number into ll_hotline_phones. A row tap closes the dialog and opens the
 * dialer with that number, or shows a toast when no app handles dialing.
 */
package com.pridalia.imobpay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.tools.LOG;

/** 客服热线: one row a service number; tapping one opens the dialer with it. */
public class HotlineDialog extends Dialog {

	private final Activity activity;
	private final String[] phones;

	public HotlineDialog(Activity activity, int theme, String[] phones) {
		super(activity, theme);
		this.activity = activity;
		// A null array becomes empty, so onCreate adds no rows instead of failing, and only the
		// cancel button remains useful.
		this.phones = phones == null ? new String[0] : phones;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_hotline);
		LinearLayout list = (LinearLayout) findViewById(R.id.ll_hotline_phones);
		for (String phone : phones) {
			// Trimming first means " 95000 " shows and dials as "95000", and an entry of only
			// spaces is skipped instead of shown as a blank row.
			final String number = phone.trim();
			if (number.length() == 0) {
				continue;
			}
			TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.dialog_hotline_item, list, false);
			row.setText(number);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					try {
						// ACTION_DIAL only fills in the number, and the user still places the
						// call, so no call permission is needed here.
						activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
					} catch (ActivityNotFoundException e) {
						LOG.showToast(activity, "无法拨打电话");
					}
				}
			});
			list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		findViewById(R.id.bt_hotline_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
