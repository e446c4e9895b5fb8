/*
 * Shows the user's guarantor ids one per row, refreshed by a UserInfoQuery.Req on every resume.
 * initQtPatParams builds the application and transType params once and sets the mobile number.
 * onResume appends those params to the base request lists and calls doRequest.
 * doAfterRequestSuccess parses the response into the guarantees list that backs the ArrayAdapter.
 */
package com.pridalia.imobpay.authentication.guarantee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.tools.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's guarantees. Started without extras by UserInfoView and MerchantInfoView. Each time it
 * is shown it asks UserInfoQuery.Req (as UserInfoView does) and shows one row for each id of the
 * comma-separated guarantorId, so a guarantee just signed shows on return. The button opens
 * GuaranteeAdd.
 */
public class GuaranteeList extends BaseActivity {

	ArrayList<String> guarantees = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	TextView empty;
	/**
	 * Built once in initQtPatParams and appended again on every resume.
	 */
	Param pridaliaTransType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guarantee_list);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.guar_list_title));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, guarantees);
		((ListView) findViewById(R.id.lv_guarantee)).setAdapter(adapter);
		empty = (TextView) findViewById(R.id.tv_empty);
		findViewById(R.id.bt_next).setOnClickListener(this);
		// Must run before onResume, which uses pridaliaApplication and pridaliaTransType.
		initQtPatParams();
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application", "UserInfoQuery.Req");
		pridaliaTransType = new Param("transType", "00");
		// Sets the base class's mobile-number param, so the query is for the stored user's number.
		pridaliaMobileNO.setValue(QtpayAppData.getInstance(this).getMobileNo());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same Param objects are appended on each resume. Unlike SeniorCreditList, no login
		// check is made before the request.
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

	@Override
	protected void doAfterRequestSuccess() {
		try {
			JSONObject jsonObj = new JSONObject(pridaliaResult.getData());
			// Only resultCode "0000" updates the rows. Any other code leaves the rows from the
			// previous load.
			if ("0000".equals(jsonObj.getJSONObject("result").getString("resultCode"))) {
				guarantees.clear();
				// guarantorId is split on commas and empty pieces are dropped. For example,
				// "12,,34," gives the rows 12 and 34, and a value with no ids gives no rows.
				for (String id : JsonUtils.getValueFromJSONObject(jsonObj.getJSONObject("resultBean"), "guarantorId").split(",")) {
					if (id.length() > 0) {
						guarantees.add(id);
					}
				}
				adapter.notifyDataSetChanged();
				// The empty label is cleared to "" once rows exist rather than being hidden.
				empty.setText(guarantees.isEmpty() ? getResources().getString(R.string.guar_list_empty) : "");
			}
		} catch (JSONException e) {
			// A malformed response is only logged, and the adapter is not notified.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_next) {
			startActivity(new Intent(this, GuaranteeAdd.class));
		}
	}
}
