package com.pridalia.imobpay.authentication;

import android.os.Bundle;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;

/**
 * End of the authentication forms: the documents are submitted and wait for review (authenFlag 2).
 * Started for result 8888 without extras by UserCredentialsUpload and MerchantCredentialsUpload.
 * The button answers 8886, the code that closes a whole chain of screens, like SeniorCreditSucced.
 */
public class AuthenticateSuccess extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_success_view);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.auth_success_title));
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_next) {
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
		}
	}
}
