/*
 * Shows a confirmation screen after materials are submitted; its close button in the title bar
 * returns PridaliaAppConfig.CLOSE_ALL as the result code to the activity that started it, then
 * finishes.
 */
package com.pridalia.imobpay.finacial_manager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;

/**
 * 提交资料成功提示
 * 
 */
public class FinancialSupplySucessfulActivty extends BaseActivity {
	TextView tv_h1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_supply_successful);
		initView();
	}

	public void initView() {

		String title = getResources().getString(R.string.str_supply_successful_title);
		setTitleName(title);
		// The title bar back button is hidden, which leaves the close button as the on-screen way
		// out, and that button reports CLOSE_ALL instead of finishing plainly.
		findViewById(com.example.payresources.R.id.backbutton_layout).setVisibility(View.GONE);

		Button close = (Button) findViewById(com.example.payresources.R.id.tips_bt);
		close.setText(R.string.str_close);
		close.setVisibility(View.VISIBLE);
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(PridaliaAppConfig.CLOSE_ALL);
				finish();
			}
		});

	}

}
