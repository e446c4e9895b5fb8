/*
 * Shows the user's authentication status by sending a UserInfoQuery.Req request as soon as the
 * screen opens. The request lists and pridaliaApplication are shared with the base class. A
 * success posts After_REQUEST_SUCCESS to the inherited handler, and doAfterRequestSuccess reads
 * the current pridaliaApplication value to choose between parsing user info and parsing the
 * power-message flag. analyzeJson fills the fields, and authenFlag then decides which rows appear.
 * With flag 4, the retry and failure-reason controls appear; retry reopens UserInfoAdd with the
 * parsed name and ID as AUTHINFO. A PowerMsg of "0", from the intent or a GetPowerMessage reply,
 * shows the notification dot.
 */
package com.pridalia.imobpay.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.authentication.guarantee.GuaranteeAdd;
import com.pridalia.imobpay.authentication.guarantee.GuaranteeList;
import com.pridalia.imobpay.bean.AuthUserInfo;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.StringUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoView extends BaseActivity implements View.OnClickListener {

	TextView tv_RealName, tv_certPid, tv_result;
	LinearLayout content;
	Button bt_next;
	ImageView iv_next;
	String realName, certPid,result ,remark,grauanteeadd,grauanteelist,tagdesc,vipname,viplevel;
	LinearLayout lin_level,lin_senior,lin_guarantee;
	TextView tv_user_level;
	Button bt_next_guarantee;
	/**
	 * Filled by analyzeJson; doAfterRequestSuccess handles the values 0 to 4 and ignores any
	 * others.
	 */
	int authenFlag;
	Param pridaliaTransType;
	String powermsg,datastring;
	ImageView iv_point;//消息提示点
	/**
	 * Created up front so analyzeJson can always set name and ID, even when the response is empty.
	 */
	AuthUserInfo authinfo = new AuthUserInfo();
	private String[] levels={"普通用户","一星级用户","二星级用户","三星级用户","四星级用户","五星级用户"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate_userinfo_view);
		initView();
		bindData();
	}

	public void initView() {
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.user_Info_view));
		powermsg = getIntent().getStringExtra("PowerMsg");
		tv_RealName = (TextView) findViewById(R.id.tv_RealName);
		tv_certPid = (TextView) findViewById(R.id.tv_certPid);
		tv_result = (TextView) findViewById(R.id.tv_result);
		content = (LinearLayout) findViewById(com.example.payresources.R.id.content);
		content.setVisibility(View.GONE);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		iv_next = (ImageView) findViewById(R.id.iv_next);
		lin_level = (LinearLayout) findViewById(R.id.lin_level);
		tv_user_level = (TextView) findViewById(R.id.tv_user_level);
		lin_senior = (LinearLayout) findViewById(R.id.lin_senior);
		bt_next_guarantee = (Button) findViewById(R.id.bt_next_guarantee);
		iv_point=(ImageView)findViewById(R.id.iv_point);
		iv_point.setVisibility(View.INVISIBLE);
		lin_senior.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(UserInfoView.this,SeniorList.class)
				.putExtra("PowerMsg", powermsg));
			}
		});
		lin_guarantee = (LinearLayout) findViewById(R.id.lin_guarantee);
		lin_guarantee.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfoView.this,GuaranteeList.class));
			}
		});
		// A missing PowerMsg extra gives null, which fails this test, so the dot stays hidden.
		if("0".equals(powermsg)){
			iv_point.setVisibility(View.VISIBLE);
		}else{
			iv_point.setVisibility(View.GONE);
		}
	}

	public void bindData() {
		bt_next.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		bt_next_guarantee.setOnClickListener(this);
		// Both stay hidden until a response arrives with authenFlag 4.
		bt_next.setVisibility(View.GONE);
		iv_next.setVisibility(View.GONE);
		// The parameters must exist before doRequest adds pridaliaApplication and
		// pridaliaTransType to the lists.
		initQtPatParams();
		doRequest();
	}
	
	
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application", "UserInfoQuery.Req");
		pridaliaTransType = new Param("transType", "00");
		// pridaliaMobileNO comes from the base class; here it takes the number stored in
		// QtpayAppData.
		pridaliaMobileNO.setValue(QtpayAppData.getInstance(this).getMobileNo());
	}
	
	public void doRequest() {
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaTransType);
		doRequest(new onRequestSuccessListener() {
			
			@Override
			public void onTradeSuccess() {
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
	public void doRequestPoint(){
		// This overwrites the shared pridaliaApplication value. Later success handling then takes the
		// GetPowerMessage branch rather than the user-info branch.
		pridaliaApplication.setValue("GetPowerMessage.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new onRequestSuccessListener() {
			
			@Override
			public void onTradeSuccess() {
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
	
	
	@Override
	public void doAfterRequestSuccess() {
		// The branch follows whichever request last set pridaliaApplication, not the response
		// body.
		if(pridaliaApplication.getValue().equals("UserInfoQuery.Req")){
			analyzeJson(pridaliaResult.getData());
			// The flag is stored before the switch, so QtpayAppData matches the server even for
			// values the switch ignores.
			QtpayAppData.getInstance(this).setAuthenFlag(authenFlag);
			switch (authenFlag) {
			case 0://未认证
				break;
			case 1://初级认证
				
				break;
			case 2://高级认证
				result = getResources().getString(com.example.payresources.R.string.audit_documents);
				break;
			// Only state 3 reveals the level row, filled from vipLevelDescription, and the senior
			// entry.
			case 3://认证成功
				result = getResources().getString(com.example.payresources.R.string.audit_success);
				lin_level.setVisibility(View.VISIBLE);
				
				tv_user_level.setText(vipname);
				
				lin_senior.setVisibility(View.VISIBLE);
				break;
			case 4://认证失败
				result = getResources().getString(com.example.payresources.R.string.audit_failure);
				break;

			default:
				break;
			}
			// StringUnit formats the raw name and ID before display; the label below shows the
			// server's tagDesc text.
			tv_RealName.setText(StringUnit.realNameJiaMi(realName));
			tv_certPid.setText(StringUnit.certPidJiaMi(certPid));
			tv_result.setText(tagdesc);
			
			content.setVisibility(View.VISIBLE);
			// Failure-reason clicks are wired only in this state, so tv_result does nothing for
			// other flags.
			if (authenFlag == 4) {
				iv_next.setVisibility(View.VISIBLE);
				bt_next.setVisibility(View.VISIBLE);
				tv_result.setOnClickListener(this);
				iv_next.setOnClickListener(this);
			}
		}else if(pridaliaApplication.getValue().equals("GetPowerMessage.Req")){
			// If the JSON fails to parse, powermsg keeps its previous value, so the dot state
			// stays unchanged.
			datastring=pridaliaResult.getData();
			//解析json
			try {
				JSONObject jsonObject=new JSONObject(datastring);
				powermsg=JsonUtils.getValueFromJSONObject(jsonObject, "FLAG");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if("0".equals(powermsg)){
				iv_point.setVisibility(View.VISIBLE);
			}else{
				iv_point.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * Expects a body shaped like {"result":{"resultCode":"0000"},"resultBean":{...}} and copies
	 * the bean fields into this activity.
	 */
	public void analyzeJson(String jsonstring) {
		

		try {
			if(jsonstring != null && jsonstring.length() > 0){
				JSONObject jsonObj = new JSONObject(jsonstring);
				JSONObject resultCode = jsonObj.getJSONObject("result");
				// With any other code the fields keep their earlier values (null on first load),
				// and those still reach authinfo below.
				if("0000".equals(resultCode.getString("resultCode"))){//成功
					JSONObject userinfo = jsonObj.getJSONObject("resultBean");
					realName = JsonUtils.getValueFromJSONObject(userinfo, "realName");
					certPid = JsonUtils.getValueFromJSONObject(userinfo, "certPid");
					// getInt throws when authenFlag is missing or not numeric. The catch then
					// skips the lines after it, so authinfo and the stored tag description are not
					// updated.
					authenFlag = userinfo.getInt("authenFlag");
					remark = JsonUtils.getValueFromJSONObject(userinfo, "remark");
					viplevel = JsonUtils.getValueFromJSONObject(userinfo, "vipLevel");
					tagdesc = JsonUtils.getValueFromJSONObject(userinfo, "tagDesc");
					grauanteelist = JsonUtils.getValueFromJSONObject(userinfo, "guarantorId");
					grauanteeadd = JsonUtils.getValueFromJSONObject(userinfo, "auditFlag");
					vipname =  JsonUtils.getValueFromJSONObject(userinfo, "vipLevelDescription");
				}
			}else{
				realName = "";
				certPid = "";
				authenFlag = 0;
				viplevel = "";
				tagdesc = "";
				grauanteelist = "";
				grauanteeadd = "";
				vipname = "";
			}
			
			// authinfo carries these values to UserInfoAdd when the user retries.
			authinfo.setName(realName);
			authinfo.setIdcard(certPid);
			QtpayAppData.getInstance(this).setTagDesc(tagdesc);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.bt_next:
			// UserInfoAdd reads this as AUTHINFO and prefills its fields; finishing here means a
			// later return from that form does not land on this stale view.
			startActivity(new Intent(this, UserInfoAdd.class).putExtra("AUTHINFO", authinfo));
			finish();
			break;
		case R.id.tv_result:
		case R.id.iv_next://失败原因
			// tv_result and iv_next lead to the same screen, passing the server's remark as the
			// failure reason.
			Intent intent = new Intent(this,AuthenticateCausesOfFailure.class);
			intent.putExtra("remark", remark);//传递失败原因参数
			startActivity(intent);
			break;
		case R.id.bt_next_guarantee://我要担保
			startActivity(new Intent(this, GuaranteeAdd.class));
			finish();
			break;
		}
	}
}
