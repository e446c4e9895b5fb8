/*
 * Shows the user's advanced-verification entry and how many credit cards are already verified.
 * Each time the screen resumes while the user is logged in, it requests GetAdvancedVipList.Req
 * with flag 01 and offset 1. The success callback keeps the response data, and
 * doAfterRequestSuccess reads its allcount value to update the status label. Tapping the card row
 * opens SeniorCreditList with the PowerMsg extra passed on, and the rules link opens
 * BussinessInstruction.
 */
package com.pridalia.imobpay.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.convenience.BussinessInstruction;
import com.pridalia.imobpay.tools.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SeniorList extends BaseActivity implements View.OnClickListener{
	LinearLayout lin_senior_credit;
	TextView tv_credit_rules, tv_senior;
	String status = "";
	/*pridalia data.*/
	Param qtpayflag;
	Param qtpayoffset;
	String cardListJson;
	String powermsg,number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_senior_list);
		initView();
		bindData();
		// initQtPatParams runs here, before onResume, so qtpayflag and qtpayoffset exist when
		// getCreditCardList adds them.
		initQtPatParams();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The count is refreshed on every resume, for example after returning from
		// SeniorCreditList, but only for a logged-in user; otherwise the label keeps its default.
		if(QtpayAppData.getInstance(SeniorList.this).isLogin()){
			getCreditCardList();
		}
	}
	
	/*初始化*/
	public void initView(){
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.title_senior));
		lin_senior_credit = (LinearLayout) findViewById(R.id.lin_senior_credit);
		tv_credit_rules = (TextView) findViewById(R.id.tv_credit_rules);
		tv_senior = (TextView) findViewById(R.id.tv_senior);
		powermsg = getIntent().getStringExtra("PowerMsg");
	}
	
	/*qt pay initialize.*/
	@Override
	public void initQtPatParams(){
		super.initQtPatParams();
		qtpayflag = new Param("flag","01");
		qtpayoffset = new Param("offset", "1");
	}
	

	
	/*bind listeners and default status.*/
	public void bindData(){
		lin_senior_credit.setOnClickListener(this);
		tv_credit_rules.setOnClickListener(this);
		// Default status; doAfterRequestSuccess overwrites it only when a non-zero count arrives.
		tv_senior.setText("未认证");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_senior_credit:
			startActivity(new Intent(SeniorList.this,SeniorCreditList.class).putExtra("PowerMsg", powermsg));
			break;
		case R.id.tv_credit_rules:
			startActivity(new Intent(SeniorList.this, BussinessInstruction.class).putExtra("UrlType", "CreditRules"));
			break;

		}
	}
	
	
	/**
	 * 获取银行卡列表.
	 */
	public void getCreditCardList(){
					pridaliaApplication = new Param("application","GetAdvancedVipList.Req");
					pridaliaAttributeList.add(pridaliaApplication);
					pridaliaParameterList.add(qtpayflag);
					pridaliaParameterList.add(qtpayoffset);
					
					doRequest(new onRequestSuccessListener() {
		
						@Override
						public void onTradeSuccess() {
							cardListJson = pridaliaResult.getData();
							handler.sendEmptyMessage(After_REQUEST_SUCCESS);
						}
						
						@Override
						public void onTradeFailed() {
						}
		
							@Override
							public void onOtherState() {
						
							}
		
							@Override
							public void onLoginAnomaly() {
						
							}
				      });
	}
	
	/**
	 * 处理卡列表.
	 */
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		resolveCreditCardList();
		// An allcount of "2" shows 已认证2张; a null, empty or "0" count leaves the label unchanged.
		if(number!=null&&!"".equals(number)&&!"0".equals(number)){
			tv_senior.setText("已认证"+number+"张");
		}
	}
	
	public void resolveCreditCardList(){
		try {
			JSONObject jobj = new JSONObject(cardListJson);
			number = JsonUtils.getValueFromJSONObject(jobj, "allcount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
