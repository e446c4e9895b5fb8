/*
 * Full-screen, title-less hint screen that closes itself when the user taps either the hint image
 * or the surrounding content layout; it keeps no state and returns no result.
 */
package com.pridalia.imobpay.salesofgoods;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.tongyi.zhangguibao.bianmin.R;

public class MerchandiseAddGuide extends Activity implements View.OnClickListener{
	ImageView iv_tishi;
	LinearLayout content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.salesofgoods_merchandise_guide);
		initView();
		bindData();
	}
	
	public void initView(){
		iv_tishi=(ImageView)findViewById(R.id.iv_tishi);
		content=(LinearLayout)findViewById(com.example.payresources.R.id.content);
	}
	
	public void bindData(){
		iv_tishi.setOnClickListener(this);
		content.setOnClickListener(this);
	}

	/**
	 * Both tap targets just finish the activity, so a tap anywhere the layout covers dismisses the
	 * guide.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_tishi:
			finish();
			break;
		case com.example.payresources.R.id.content:
			finish();
			break;

		default:
			break;
		}
		
	}

}
