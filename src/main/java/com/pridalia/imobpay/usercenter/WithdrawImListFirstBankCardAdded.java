/*
 * Shows a guide layout without a title bar and closes when the user taps the hint image or the
 * content area. onCreate requests the no-title feature before setContentView, which Android
 * requires. It then finds the two views and makes this activity their click listener.
 */
package com.pridalia.imobpay.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.tongyi.zhangguibao.bianmin.R;

public class WithdrawImListFirstBankCardAdded extends Activity implements
		View.OnClickListener {

	LinearLayout content;
	ImageView iv_tishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usercenter_withdrawimlist_first_bankcard_guide);
		this.initView();
		this.bindData();
	}

	public void initView() {
		iv_tishi = (ImageView) this.findViewById(R.id.iv_tishi);
		content = (LinearLayout) this.findViewById(com.example.payresources.R.id.content);
	}

	public void bindData() {
		iv_tishi.setOnClickListener(this);
		content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Both registered ids simply finish the activity; no other view has this listener.
		switch (v.getId()) {
		case R.id.iv_tishi:
			finish();
			break;
		case com.example.payresources.R.id.content:
			finish();
			break;
		}
	}

}
