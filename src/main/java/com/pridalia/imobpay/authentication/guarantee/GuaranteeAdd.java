package com.pridalia.imobpay.authentication.guarantee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.authentication.AuthenticateAgreement;

/**
 * Offer a guarantee ("我要担保"). Started without extras by UserInfoView, MerchantInfoView and
 * GuaranteeList. The button opens the guarantee agreement: AuthenticateAgreement with type
 * "guarantee", which leads on to AuthenticateSignature (type "guarantee"), whose upload records the
 * guarantee.
 */
public class GuaranteeAdd extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guarantee_add);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.guar_add_title));
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_next) {
			return;
		}
		Intent intent = new Intent(this, AuthenticateAgreement.class);
		intent.putExtra("type", "guarantee");
		startActivity(intent);
		finish();
	}
}
