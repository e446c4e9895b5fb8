/*
 * Shows the final success screen of card verification, with an optional heading taken from the
 * convenicepaysucced extra. The next button closes the screen with PridaliaAppConfig.CLOSE_ALL as
 * the result code.
 */
package com.pridalia.imobpay.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.payresources.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.ICSuccesDialog;

public class SeniorCreditSucced extends BaseActivity implements View.OnClickListener{

	TextView tv_h1;
	Button bt_next,bt_lookmxi;
	String showunplugin;
	ICSuccesDialog dialog_icsucces;
	String succedwords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit_succed);
		initView();
		bindData();
		
	}
	/*初始化*/
	public void initView(){
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.senior_credit_step40));
		bt_next = (Button) findViewById(R.id.bt_next);
		tv_h1 = (TextView) findViewById(R.id.tv_h1);
		if(getIntent() != null){
			succedwords = getIntent().getStringExtra("convenicepaysucced");
		}
		// A missing or empty extra leaves the layout's default heading.
		if(succedwords != null && !succedwords.isEmpty()){
			tv_h1.setText(succedwords);
		}
	}
	
	/*bind listeners.*/
	public void bindData(){
		bt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			// The result code goes to the activity that started this screen for a result, such as
			// either credit step through request code 8888.
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
			break;
		}
	}
	
}
