/*
 * Lets the user enter a real name and an 18-character ID number, then submits them with fixed
 * account fields as a UserUpdateInfo.Req request. onCreate reads an optional AUTHINFO extra, wires
 * the views, and builds the request parameters before any click can happen. Two text watchers keep
 * the isNameEntered and isIDEntered flags current, and those flags drive both the button colour
 * and checkInput. On success the name, authentication flag and user type go into QtpayAppData, and
 * the screen hands over to UserCredentialsUpload.
 */
package com.pridalia.imobpay.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.bean.AuthUserInfo;
import com.pridalia.imobpay.tools.LOG;

public class UserInfoAdd extends BaseActivity implements View.OnClickListener {

	EditText et_username, et_idcard;
	Button bt_next;
	/**
	 * Only the text watchers in bindData set these flags; checkInput reads them but never
	 * re-checks the text itself.
	 */
	boolean isNameEntered = false, isIDEntered = false;
	String realname, idcardnum;
	AuthUserInfo authinfo;
	String filltype;
	Param pridaliaCertType;//证件类型
	Param pridaliaUserType;//用户类型 00 普通用户 01 大客户用户  对公用户：当不等于商户号为空时，该值为“01”
	Param pridaliaEmail;//邮箱地址
	Param pridaliaMerchantName;//商户名称
	Param pridaliaMerchantAddres;//商户联系地址
	Param qtpayflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_userinfo_add);
		// AUTHINFO is read before bindData so the prefill there can run after the watchers are
		// attached.
		if(getIntent().getExtras() != null){
			authinfo = (AuthUserInfo) getIntent().getExtras().get("AUTHINFO");
		}
		initView();
		bindData();
		initQtPatParams();
	}

	public void initView() {
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.Perfect_information));
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_username = (EditText) findViewById(R.id.et_username);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
	}

	/**
	 * Copies both fields into realname and idcardnum before checking, so doRequest always sends
	 * the text that passed this check. It tests the name first, so with both fields invalid only
	 * the name toast appears.
	 */
	public boolean checkInput() {
		boolean seccess = false;
		realname = et_username.getText().toString() + "";

		idcardnum = et_idcard.getText().toString() + "";

		if (!isNameEntered) {
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_enter_correct_name));
			
		} else if (!isIDEntered) {
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_enter_the_correct_id_number));
		} else {
			seccess = true;
		}
		return seccess;
	}
	
	
	
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Cert type "01" and user type "00" are fixed here, and both merchant fields are empty
		// strings, so this screen always submits as the default user type.
		pridaliaApplication = new Param("application", "UserUpdateInfo.Req");
		pridaliaCertType = new Param("certType", "01");//证件类型
		pridaliaUserType = new Param("userType", "00");//用户类型 00 普通用户 01 大客户用户  对公用户：当不等于商户号为空时，该值为“01”
		pridaliaEmail = new Param("email", "test@163.com");//邮箱地址
		pridaliaMerchantName = new Param("merchantName", "");//商户名称
		pridaliaMerchantAddres = new Param("merchantAddres", "");//商户联系地址
		qtpayflag = new Param("flag", "1");
	}
	
	
	/**
	 * Appends to the request lists inherited from BaseActivity, using the Param objects from
	 * initQtPatParams plus two built from the values checkInput captured.
	 */
	public void doRequest() {
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaCertType);
		pridaliaParameterList.add(pridaliaUserType);
		pridaliaParameterList.add(pridaliaEmail);
		pridaliaParameterList.add(pridaliaMerchantName);
		pridaliaParameterList.add(pridaliaMerchantAddres);
		// These values exist only after checkInput has run, which is the order onClick enforces.
		pridaliaParameterList.add(new Param("realName",realname));
		pridaliaParameterList.add(new Param("certPid",idcardnum));
		doRequest(new onRequestSuccessListener() {
			
			@Override
			public void onTradeSuccess() {
				// Stores the typed name together with the authentication flag and user type from
				// the server result, then finishes so Back does not return to this form.
				QtpayAppData.getInstance(UserInfoAdd.this).setRealName(realname);
				QtpayAppData.getInstance(UserInfoAdd.this).setAuthenFlag(pridaliaResult.getAuthenFlag());
				QtpayAppData.getInstance(UserInfoAdd.this).setUserType(pridaliaResult.getUserType());
				Intent intent = new Intent(UserInfoAdd.this, UserCredentialsUpload.class);
				startActivity(intent);
				finish();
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

	public void bindData() {
		filltype = getIntent().getStringExtra("filltype");
		bt_next.setOnClickListener(this);
		
		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Greater than 1 means at least two characters: "Wu" sets the flag, while "W" or
				// an empty field clears it.
				if (s.toString().length() > 1) {
					et_username.setTextColor(getResources().getColor(com.example.payresources.R.color.text_b));
					isNameEntered = true;
				} else {
					et_username.setTextColor(getResources().getColor(com.example.payresources.R.color.text_a));
					isNameEntered = false;
				}
				changeButtonBg();
			}
		});
		et_idcard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is tested, so any 18 characters pass, while 17 or 19 fail.
				if ( s.toString().length() == 18) {
					isIDEntered = true;
					et_idcard.setTextColor(getResources().getColor(com.example.payresources.R.color.text_b));
				} else {
					isIDEntered = false;
					et_idcard.setTextColor(getResources().getColor(com.example.payresources.R.color.text_a));
				}
				changeButtonBg();
			}
		});
		// The prefill comes after the listeners are attached, so setText fires afterTextChanged. A
		// stored 18-character ID and two-character name therefore set both flags and turn the
		// button blue with no typing.
		if(authinfo != null){
			et_idcard.setText(authinfo.getIdcard());
			et_username.setText(authinfo.getName());
		}
	}

	/**
	 * Only the background changes; the button stays clickable, and checkInput blocks the request
	 * with a toast instead.
	 */
	public void changeButtonBg() {
		if (isNameEntered && isIDEntered) {
			bt_next.setBackgroundResource(com.example.payresources.R.drawable.bg_bt_blue);
		} else {
			bt_next.setBackgroundResource(com.example.payresources.R.drawable.bg_bt_gray);
		}
	}

	@Override
	public void onClick(View v) {
		// bt_next is the only view with this listener, so no other case is handled.
		switch (v.getId()) {
		case com.example.payresources.R.id.bt_next:
			if (checkInput()) {
				doRequest();
			}
			break;
		}
	}
}
