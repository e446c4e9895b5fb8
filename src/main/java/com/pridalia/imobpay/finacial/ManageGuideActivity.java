/*
 * Shows the guide layout as a single screen that finishes, returning to the screen that launched
 * it, when the view with id content is tapped; init has to run after setContentView so that this
 * view can be found.
 */
package com.pridalia.imobpay.finacial;

import android.os.Bundle;
import android.view.View;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;

public class ManageGuideActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_financial_guide);
		init();
	}

	public void init(){
		findViewById(com.example.payresources.R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
