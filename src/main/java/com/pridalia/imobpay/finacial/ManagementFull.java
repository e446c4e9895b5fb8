/*
 * Opens a static management details screen: it loads the managements_full layout, then init adds
 * the back button and sets the title from the shared resources.
 */
package com.pridalia.imobpay.finacial;

import android.os.Bundle;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;

public class ManagementFull extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managements_full);
		init();
	}

	public void init() {
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.management_details));
	}
}
