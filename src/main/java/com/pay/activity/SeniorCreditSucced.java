/*
 * Shows the final screen of the quick-payment flow. onCreate loads the layout by name, then
 * initView finds the views and lets the caller's "convenicepaysucced" extra replace the heading.
 * bindData then wires the next button, whose tap returns CLOSE_ALL to the launching activity and
 * closes this screen.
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

/**
 * 快捷支付 流程成功后界面
 */
public class SeniorCreditSucced extends BaseActivity implements View.OnClickListener {
	Button bt_next;
	TextView tv_h1;
	String showunplugin;
	ICSuccesDialog dialog_icsucces;
	String succedwords;
	Button bt_lookmxi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(MResource.getIdByName(getApplicationContext(),
				"layout", "senior_credit_succed"));
		initView();
		bindData();
	}

	@SuppressLint("NewApi")
	public void initView() {
		bt_next = (Button) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", ("bt_next")));
		tv_h1 = (TextView) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", ("tv_h1")));
		if(getIntent()!=null){
		succedwords  = getIntent().getStringExtra("convenicepaysucced");
		}
		// A null or empty extra leaves the heading text that the layout defines.
		if(succedwords != null && !succedwords.isEmpty()){
			tv_h1.setText(succedwords);
		}
	}

	public void bindData() {
		bt_next.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_next:
			// The result code is set before finish, so the launching activity receives it in its
			// result callback.
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
			break;
		default:
			break;
		}
		
	}
}
