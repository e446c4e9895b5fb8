/*
 * Confirms that the card was submitted for review. When extras are present it shows the last four
 * digits of the "cardNo" extra. Its button returns PridaliaAppConfig.CLOSE_ALL to the caller and
 * finishes.
 */
package com.pridalia.imobpay.flashpay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.tools.StringUnit;

/**
 * 
 * <br>
 * 类描述:提交成功
 * 
 */
public class VerificationFlashPayCardStep5 extends BaseActivity {

	private Button bt_back;
	private TextView tv_desc;
	private String cardNo = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashpay_step5);
		// initView must run before init, because init writes to tv_desc.
		initView();
		init();
	}

	public void init() {
		setTitleName("提交成功");
		setTitleLeftBack();
		if (getIntent().getExtras() != null) {
			cardNo = getIntent().getExtras().getString("cardNo");
			tv_desc.setText("您的尾号"
					+ StringUnit.getcardlastFour(cardNo)
					+ "的信用卡已提交审核,请耐心等待1~3个工作日");
		} else {
			tv_desc.setText("您的的信用卡已提交审核,请耐心等待1~3个工作日");
		}
	}

	public void initView() {
		bt_back = (Button) findViewById(com.example.payresources.R.id.bt_next);
		tv_desc = (TextView) findViewById(R.id.flashpay_tv_desc);
		bt_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case com.example.payresources.R.id.bt_next:
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
			break;
		default:
			break;
		}
	}
}
