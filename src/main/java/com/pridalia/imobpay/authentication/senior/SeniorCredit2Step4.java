/*
 * Shows why a credit card was rejected, lets the user resubmit or delete it, using the
 * BankCardInfo passed in the intent. bindData picks one pair of texts when the status is "2" and
 * another for any other status, and always shows the reject reason. The next button reopens
 * SeniorCredit2Step1 with the card id; delete opens a DeleteDialog that has this activity as its
 * CardpwdListener, and that callback sends DeleteCreditCard.Req with the card id, after which a
 * successful request closes the screen.
 */
package com.pridalia.imobpay.authentication.senior;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.dialog.DeleteDialog;
import com.pridalia.imobpay.inteface.CardpwdListener;

public class SeniorCredit2Step4 extends BaseActivity implements
		View.OnClickListener, CardpwdListener {
	TextView tv_1, tv_reason, tv_2;
	Button bt_delete,bt_next;
	Param qtpayflag;
	Param pridaliaAccountNo;
	String resultScanStr = "", resultSwipeStr = "";
	DeleteDialog deletedialog;
	BankCardInfo bankcardinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit_step24);
		initView();
		// The extras must hold "BankCardInfo", because bindData and both buttons read from it.
		bankcardinfo = (BankCardInfo) getIntent().getExtras().get(
				"BankCardInfo");
		bindData();
	}

	@Override
	protected void onResume() {
		initQtPatParams();
		super.onResume();
	}

	public void initView() {
		setTitleLeftBack();
		setTitleName(getResources().getString(com.example.payresources.R.string.senior_creditcard));

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		bt_delete = (Button) findViewById(R.id.bt_delete);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		bt_next.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		deletedialog = new DeleteDialog(SeniorCredit2Step4.this, com.example.payresources.R.style.mydialog,this);
	}
	public void bindData(){
		// Comparing with the literal first keeps a null status on the else branch.
		if("2".equals(bankcardinfo.getStatus())){
			tv_1.setText(getResources().getString(com.example.payresources.R.string.senior_txt210));
			tv_2.setText(getResources().getString(com.example.payresources.R.string.senior_txt217));
		}else{
			tv_1.setText(getResources().getString(com.example.payresources.R.string.senior_txt215));
			tv_2.setText(getResources().getString(com.example.payresources.R.string.senior_txt211));
		}
		tv_reason.setText(bankcardinfo.getRejectReason());
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application");// 交易
		// Named qtpayflag but carries the card id that deletecard sends.
		qtpayflag = new Param("id");

	}

	public void deletecard() {
		// doAfterRequestSuccess compares against this value, so the two strings must match.
		pridaliaApplication.setValue("DeleteCreditCard.Req");
		qtpayflag.setValue(bankcardinfo.getId());
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(qtpayflag);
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
		super.doAfterRequestSuccess();
		if (pridaliaApplication.getValue().equals(
				"DeleteCreditCard.Req")) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.bt_next:
			// The card id is passed on, so the resubmission updates this card instead of adding a
			// new one.
			this.startActivityForResult(new Intent(this,
					SeniorCredit2Step1.class).putExtra("BankcardId", bankcardinfo.getId()), 8888);
			break;
		case R.id.bt_delete:
			showDeleteDialog();
			break;
		}
	}
    public void showDeleteDialog(){
		deletedialog.show();
    	deletedialog.setTip("确认删除该信用卡吗?", 2);
    }
	@Override
	public void getcardpwd(String paypwd) {
		deletecard();
	}
}
