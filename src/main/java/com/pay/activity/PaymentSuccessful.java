/*
 * Shows a payment success screen with two buttons. onCreate sets the layout by resource name,
 * initView finds the views and bindData sets the click listener. The details button finishes with
 * result CLOSE_AT_SWIPER, and the next button finishes without setting a result.
 */
package com.pay.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.payresources.R;
import com.pay.tool.MResource;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.ICSuccesDialog;

public class PaymentSuccessful extends BaseActivity implements View.OnClickListener {
	Button bt_lookmxi, bt_next;
	ICSuccesDialog dialog_icsucces;
	String succedwords;
	String showunplugin;
	String payFortype = "";
	TextView tv_h1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are resolved by name through MResource.
		setContentView(MResource.getIdByName(getApplicationContext(), "layout",
				"convenience_payment_successful"));
		initView();
		bindData();
	}

	public void initView() {

		bt_lookmxi = (Button) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "bt_lookmxi"));
		bt_next = (Button) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "bt_next"));
		tv_h1 = (TextView) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "tv_h1"));
	}

	public void bindData() {
		bt_lookmxi.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Cases compare against R.id constants while the views were found by name, so both must
		// resolve to the same ids.
		switch (v.getId()) {
		// 查看详情
		case R.id.bt_lookmxi:
			// Tells the caller to close as well.
			setResult(PridaliaAppConfig.CLOSE_AT_SWIPER);
			finish();

			break;
		case R.id.bt_next:
			// No result is set, so a caller waiting for a result gets the default RESULT_CANCELED.
			finish();
			break;

		}

	}

}
