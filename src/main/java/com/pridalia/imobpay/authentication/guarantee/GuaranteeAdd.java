package com.pridalia.imobpay.authentication.guarantee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.authentication.AuthenticateAgreement;
import com.pridalia.imobpay.tools.LOG;

/**
 * Offer a guarantee ("我要担保"). Started without extras by UserInfoView, MerchantInfoView and
 * GuaranteeList. The guarantor's name (at least 2 characters) and 11-digit phone are checked, then
 * the guarantee agreement opens: AuthenticateAgreement with type "guarantee", which leads on to
 * AuthenticateSignature (type "guarantee"). Name and phone go along as extras "guaranteeName" and
 * "guaranteePhone".
 */
public class GuaranteeAdd extends BaseActivity {

	EditText et_name, et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guarantee_add);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.guar_add_title));
		et_name = (EditText) findViewById(R.id.et_guarantee_name);
		et_phone = (EditText) findViewById(R.id.et_guarantee_phone);
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_next) {
			return;
		}
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		if (name.length() < 2) {
			LOG.showToast(this, "请输入正确的担保人姓名");
			return;
		}
		if (!phone.matches("1\\d{10}")) {
			LOG.showToast(this, "请输入正确的担保人手机号");
			return;
		}
		Intent intent = new Intent(this, AuthenticateAgreement.class);
		intent.putExtra("type", "guarantee");
		intent.putExtra("guaranteeName", name);
		intent.putExtra("guaranteePhone", phone);
		startActivity(intent);
		finish();
	}
}
