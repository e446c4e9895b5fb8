package com.pridalia.imobpay.authentication.senior;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.authentication.SeniorCreditStep1;

/**
 * The senior-certification offer shown after the real-name documents are uploaded (started
 * without extras from UserCredentialsUpload / MerchantCredentialsUpload, which finish). The button
 * starts the credit-card certification at SeniorCreditStep1 and closes this screen.
 */
public class SeniorCredit extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.senior_credit_title));
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_next) {
			startActivity(new Intent(this, SeniorCreditStep1.class));
			finish();
		}
	}
}
