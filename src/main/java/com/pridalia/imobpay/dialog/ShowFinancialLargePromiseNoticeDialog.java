package com.pridalia.imobpay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.tongyi.zhangguibao.bianmin.R;

/**
 * 承诺书大图: the card-change promise notice at full size; a tap closes it. The content is set
 * in onCreate, so the caller may still request window features after construction.
 */
public class ShowFinancialLargePromiseNoticeDialog extends Dialog {

	public ShowFinancialLargePromiseNoticeDialog(Activity context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_large_promise_notice);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.iv_large_notice).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
