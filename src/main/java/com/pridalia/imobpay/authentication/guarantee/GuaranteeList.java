package com.pridalia.imobpay.authentication.guarantee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The user's guarantees. Started without extras by UserInfoView and MerchantInfoView. No request
 * for the list is named anywhere in the app, so it shows the guarantors passed as the optional
 * String-list extra "guarantees" (none today) and otherwise says there are none. The button opens
 * GuaranteeAdd.
 */
public class GuaranteeList extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guarantee_list);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.guar_list_title));
		ArrayList<String> guarantees = getIntent().getStringArrayListExtra("guarantees");
		if (guarantees == null) {
			guarantees = new ArrayList<String>();
		}
		ListView list = (ListView) findViewById(R.id.lv_guarantee);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, guarantees));
		TextView empty = (TextView) findViewById(R.id.tv_empty);
		empty.setText(guarantees.isEmpty() ? getResources().getString(R.string.guar_list_empty) : "");
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_next) {
			startActivity(new Intent(this, GuaranteeAdd.class));
		}
	}
}
