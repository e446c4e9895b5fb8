/*
 * Shows the card balance passed in the CardBalance extra, formatted by MoneyEncoder.decodeFormat,
 * and hands the user's choice back to the calling activity as a result code. When the showunplugin
 * extra is "show", an ICSuccesDialog is shown on top at creation. The redo button returns
 * QT_RESULT_OK with result "Balance", and the done button returns CLOSE_AT_SWIPER with no data.
 */
package com.pridalia.imobpay.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.payresources.R;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.ICSuccesDialog;

public class BankCardBalanceInquiry extends BaseActivity implements
		View.OnClickListener {
	String balance, showunplugin;
	TextView tv_balance;
	Button bt_redo, bt_next;
	ICSuccesDialog dialog_icsucces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_balance_inquiry);
		balance = getIntent().getStringExtra("CardBalance");
		showunplugin = getIntent().getStringExtra("showunplugin");
		// initView formats balance, so the extras must be read before it runs.
		initView();
		// Calling equals on the literal means a missing extra (null) just skips the dialog instead
		// of throwing.
		if ("show".equals(showunplugin)) {
			dialog_icsucces = new ICSuccesDialog(BankCardBalanceInquiry.this,
					R.style.mydialog);
			dialog_icsucces.show();
		}

	}

	public void initView() {
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.balance_inquiry));
		tv_balance = (TextView) findViewById(R.id.tv_yue);
		tv_balance.setText(MoneyEncoder.decodeFormat(balance));
		bt_redo = (Button) findViewById(R.id.bt_redo);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_redo.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	/**
	 * Both buttons close this screen; the caller tells them apart only by the result code, plus
	 * the "result" extra on redo.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_redo: // 重新查询
			intent.putExtra("result", "Balance");
			setResult(PridaliaAppConfig.QT_RESULT_OK, intent);
			finish();

			break;
		case R.id.bt_next: // 完成
			setResult(PridaliaAppConfig.CLOSE_AT_SWIPER);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();

	}

}
