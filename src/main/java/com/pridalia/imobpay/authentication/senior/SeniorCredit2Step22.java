/*
 * Shows why the senior card check did not pass by inserting the RespDesc extra into the
 * senior_txt216 text, and closes itself when the button is tapped.
 */
package com.pridalia.imobpay.authentication.senior;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;

import java.text.MessageFormat;

/**
 * 校验未通过
 * 
 */
public class SeniorCredit2Step22 extends BaseActivity{
	Button bt_next;
	TextView tv_desc;
	String desc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit_step22);
		initView();
	}

	public void initView() {
		setTitleLeftBack();
		desc = getIntent().getStringExtra("RespDesc");
		setTitleName(getResources().getString(com.example.payresources.R.string.senior_creditcard));
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		tv_desc = (TextView)findViewById(com.example.payresources.R.id.tv_desc);
		// An empty description keeps the layout's own text; otherwise MessageFormat fills the
		// string's argument placeholder with it.
		if (!"".equals(desc)){
			tv_desc.setText(MessageFormat.format(getResources().getString(com.example.payresources.R.string.senior_txt216), desc));
		}
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns to the screen below, which started this one with request code
				// 8888.
				finish();
			}
		});

	}

	/**
	 * 初始化参数
	 */
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Only the application parameter is created; this screen needs no card fields.
		pridaliaApplication = new Param("application");
	}

}
