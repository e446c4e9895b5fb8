/*
 * Runs the first step of senior credit-card verification: the button opens the Cardno swipe
 * screen, and when that screen returns with QT_RESULT_OK the swiped card number is sent as a
 * CheckAdvancedVip.Req request with flag 01. The request outcome picks the next screen. A pay
 * status of "0" opens SeniorCredit2Step21 with the card number and the incoming BankcardId, while
 * any other status or a failed request opens SeniorCredit2Step22 with a description. The request
 * parameters are rebuilt by initQtPatParams before every upload, and resultSwipeStr and bankcardid
 * carry the card data between the callbacks.
 */
package com.pridalia.imobpay.authentication.senior;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.convenience.Cardno;

/**
 * 高级用户认证（信誉卡）第一步，跳转到刷卡页面获取本人信用卡号。
 * 
 */
public class SeniorCredit2Step1 extends BaseActivity {

	Button bt_next;
	TextView tv_tip;
	TextView tv_tip2;
	/**
	 * Request code passed when the swipe screen is opened.
	 */
	private int SWIPING_CARD = 50; // 刷卡界面
	final int TAKE_PHOTO = 11; // 拍照界面的requestcode

	/**
	 * Card number from the swipe screen; it is both uploaded for checking and forwarded to the
	 * expiry step.
	 */
	String resultSwipeStr = "";
	String bankcardid = "";

	public SeniorCredit2Step1() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit_step20);
		initView();
	}

	public void initView() {
		setTitleLeftBack();
		// BankcardId is only carried through here and passed on to SeniorCredit2Step21 after a
		// successful check.
		bankcardid = getIntent().getStringExtra("BankcardId");
		setTitleName(getResources().getString(com.example.payresources.R.string.senior_creditcard));
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CARDNOType SENIOR is passed to the swipe screen, whose result comes back through
				// onActivityResult.
				startActivityForResult(new Intent(SeniorCredit2Step1.this, Cardno.class).putExtra("CARDNOType", "SENIOR"),
						SWIPING_CARD);
			}
		});

		tv_tip.setText(Html
				.fromHtml("刷卡验证时需要使用<font color=#117ffa>您本人的信用卡</font>我们只验证信用卡的真实性及有效性，不会扣除您任何费用，也不涉及您的信用卡安全问题。"));
		
		tv_tip2.setText(Html
				.fromHtml("会员费只从账户余额中扣除，请确保进行认证前，账户中有足够余额进行支付，<font color=#117ffa>会员费标准请参照《信用认证及升级规则》</font>。如认证未通过，系统会自动将会员费退回您的账户余额。"));

	}

	/**
	 * 初始化参数
	 */
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Fresh Param objects are built on each call, so each upload fills in new objects rather
		// than ones left from an earlier swipe.
		pridaliaApplication = new Param("application");
		qtpayflag = new Param("flag", "01");
		pridaliaAccountNo = new Param("accountNo");
	}

	Param qtpayflag;
	Param pridaliaAccountNo;

	/**
	 * 刷卡上送卡号
	 */
	public void uploadcardno() {

		// Requires initQtPatParams to have run first, since these setValue calls need the Param
		// objects it creates.
		pridaliaApplication.setValue("CheckAdvancedVip.Req");
		pridaliaAccountNo.setValue(resultSwipeStr);

		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(qtpayflag);
		pridaliaParameterList.add(pridaliaAccountNo);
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
				// The other-status message is posted only when the response carries a description.
				if (null != pridaliaResult.getRespDesc()) {
					handler.sendEmptyMessage(Other_status);
				}
			}

			@Override
			public void onLoginAnomaly() {
			}
		});

	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// The application name tells which request finished, so only the card-check response
		// drives navigation here.
		if (pridaliaApplication.getValue().equals("CheckAdvancedVip.Req")) {
			// Pay status "0" sends the card number and BankcardId on to the expiry step; any other
			// status shows the failure page with the response's old text as its description.
			if ("0".equals(pridaliaResult.getPayStatus())) {
				startActivityForResult(
						new Intent(this, SeniorCredit2Step21.class).putExtra("CARDNO", resultSwipeStr).putExtra(
								"BankcardId", bankcardid), 8888);
			} else {
				startActivityForResult(new Intent(this, SeniorCredit2Step22.class).putExtra("RespDesc",
						pridaliaResult.getOldText()), 8888);
			}

		}
	}

	@Override
	protected void doAfterRequestFailure() {
		super.doAfterRequestFailure();
		// A failed request also ends on the failure page, here with the response description.
		if (pridaliaApplication.getValue().equals("CheckAdvancedVip.Req")) {
			startActivityForResult(
					new Intent(this, SeniorCredit2Step22.class).putExtra("RespDesc", pridaliaResult.getRespDesc()), 8888);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 刷卡页面回调的值
		if (resultCode == PridaliaAppConfig.QT_RESULT_OK) {
			Bundle bundle = data.getExtras();
			resultSwipeStr = bundle.getString("result");// 刷卡后得到的卡号
			LogUtil.printInfo("Cardno result received");
			initQtPatParams(); 
			uploadcardno(); // 上送卡号到服务器校验
		}
	}

}
