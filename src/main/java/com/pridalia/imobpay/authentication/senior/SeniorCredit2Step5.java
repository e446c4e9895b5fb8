/*
 * Shows a membership fee beside the user's available balance and either starts payment for it or
 * sends the user to recharge. Every resume sends a balance inquiry; when doAfterRequestSuccess
 * handles its reply, the balance is stored and the fee request is sent, and the fee reply then
 * fills both amount views. Both requests write their name into the one shared pridaliaApplication
 * param, so they run in sequence and the reply handler branches on that name. The action type
 * "bing" chooses the fee key, product id, title text and whether the progress image shows.
 */
package com.pridalia.imobpay.authentication.senior;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.activity.CreateOrder2;
import com.pay.bean.OrderInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.tool.OrderList;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.DeleteDialog;
import com.pridalia.imobpay.inteface.CardpwdListener;
import com.pridalia.imobpay.receivables.Receivables;
import com.pridalia.imobpay.tools.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SeniorCredit2Step5 extends BaseActivity implements
		CardpwdListener {
	Button bt_next; // 下一步
	ImageView iv_process; // 进度条
	TextView tv_cardamount; // 会费支出
	TextView tv_money; // 可用余额
	TextView tv_lessamount; // 去充值
	TextView tv_expiry;

	String actiontype;
	String resultSwipeStr = "";
	String cardno;
	Param pridaliaAccountNo; // 账户号
	Param pridaliaAcctType; // 账户类型
	Param qtpayflag;
	/**
	 * Set from the balance reply but shown only once the fee reply arrives; null before the first
	 * balance reply.
	 */
	String availableAmt; // 可用余额
	/**
	 * Fee strings read from the GOTOFEE and BINGFEE keys of the fee reply; actiontype "bing"
	 * selects bingvalue, any other value selects gotovalue.
	 */
	String gotovalue;
	String bingvalue;
	String bankcardid = "";
	String orderStat = "F";
	DeleteDialog deletedialog;
	OrderInfo orderinfo;// 订单信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senior_credit_step50);
		initQtPatParams();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume means that coming back from the recharge screen refreshes both
		// the balance and the fee.
		doBalanceInquiry();
	}
	/**
	 * 界面显示初始化
	 */
	public void initView() {
		setTitleLeftBack();
		actiontype = getIntent().getStringExtra("ActionType");
		cardno = getIntent().getStringExtra("CARDNO");
		iv_process = (ImageView) findViewById(R.id.iv_process);
		tv_cardamount = (TextView) findViewById(R.id.tv_cardamount);
		tv_money = (TextView) findViewById(com.example.payresources.R.id.tv_money);
		tv_lessamount = (TextView) findViewById(R.id.tv_lessamount);
		tv_expiry=(TextView)findViewById(R.id.tv_expiry);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		tv_lessamount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goRecharge();	
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both displayed amounts are passed back through MoneyEncoder.encodeToPost and
				// compared. Only a fee strictly greater than the balance opens the recharge
				// prompt, so an equal fee goes on to payment.
				if (MoneyEncoder.encodeToPost(tv_cardamount.getText().toString()).compareTo(MoneyEncoder.encodeToPost(tv_money.getText().toString())) > 0) {
					showdialog();
				} else {
					Intent intent = new Intent(SeniorCredit2Step5.this,
							CreateOrder2.class);
					orderinfo = new OrderInfo();
					// Uses the same "bing" test as initView and the fee display, so the title, fee
					// and product id stay consistent.
					if ("bing".equals(actiontype)) {
						orderinfo.setProductId("0000000000");
					} else {
						orderinfo.setProductId("0000000001");
					}
					orderinfo.setMerchantId("0002000028");
					orderinfo.setOrderDesc(cardno);
					// The order amount is the fee text as shown, with the currency sign already
					// stripped in doAfterRequestSuccess.
					orderinfo.setOrderAmt(tv_cardamount.getText().toString());
					orderinfo.setOrderRemark(QtpayAppData.getInstance(
							SeniorCredit2Step5.this).getPhone());
					orderinfo.setPaytype(2);
					OrderList orderList = new OrderList();
					orderList.addList("交易类型", "高级认证");
					intent.putExtra("appuser", "YOUR_APP_USER");
					intent.putExtra("clientversion", "3.3.2");
					intent.putExtra("clientype", "02");
					intent.putExtra("api_sign_key",
							"YOUR_API_SIGN_KEY");
					intent.putExtra("host", PridaliaAppConfig.gethost());
					intent.putExtra("orderData", (Serializable) orderList.getList());
					intent.putExtra("orderinfo", orderinfo);
					intent.putExtra("PayForSenior", "paysenior");
					startActivityForResult(intent, 8888);
				}
			}
		});
		deletedialog = new DeleteDialog(SeniorCredit2Step5.this,
				com.example.payresources.R.style.mydialog, this);
		// Only "bing" shows the progress image. Every other action type, null included, hides it
		// and uses the other title and expiry text.
		if ("bing".equals(actiontype)) {
			iv_process.setVisibility(View.VISIBLE);
			setTitleName(getResources().getString(com.example.payresources.R.string.senior_creditcard));
			tv_expiry.setText(getResources().getString(com.example.payresources.R.string.senior_txt222));
		} else {
			iv_process.setVisibility(View.GONE);
			setTitleName(getResources().getString(com.example.payresources.R.string.senior_txt224));
			tv_expiry.setText(getResources().getString(com.example.payresources.R.string.senior_txt225));
		}
		
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// pridaliaApplication is one shared Param. Each request overwrites its value with the request
		// name, and doAfterRequestSuccess reads that name to tell the replies apart.
		pridaliaApplication = new Param("application");
		// Defaults fixed here. Of the params built in this method, doBalanceInquiry sends
		// pridaliaApplication and pridaliaAcctType.
		qtpayflag = new Param("flag", "01");
		pridaliaAccountNo = new Param("accountNo");
		pridaliaAcctType = new Param("acctType", "00");
	}

	/**
	 * 余额查询
	 */
	public void doBalanceInquiry() {
		// Adds the request name and account type to the inherited attribute and parameter lists
		// before doRequest sends them.
		pridaliaApplication.setValue("JFPalAcctEnquiry.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaAcctType);
		doRequest(new onRequestSuccessListener() {
			
			@Override
			public void onTradeSuccess() {
				// Only success is acted on. The other callbacks are empty, so after a failure the
				// amount views keep whatever text they had.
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

	/**
	 * 查询会费值
	 */
	public void getFeeValue() {
		// Sends only the request name; the fee reply carries both fee values as JSON in its data.
		pridaliaApplication.setValue("GetMemberShipFee.Req");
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
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// Matches on the name of the request that was sent last, since both requests reuse
		// pridaliaApplication.
		if (pridaliaApplication.getValue().equals("GetMemberShipFee.Req")) {
			// analyzeJson must run first so that the chosen fee string is current before it is
			// formatted.
			analyzeJson(pridaliaResult.getData());
			if ("bing".equals(actiontype)) {
				// The currency sign is removed so the view holds a bare amount that the next
				// button can encode and compare.
				tv_cardamount.setText(MoneyEncoder.decodeFormat(bingvalue)
						.replace("￥", ""));
			} else {
				tv_cardamount.setText(MoneyEncoder.decodeFormat(gotovalue)
						.replace("￥", ""));
			}

			tv_money.setText(MoneyEncoder.decodeFormat(availableAmt).replace(
					"￥", ""));
		} else if (pridaliaApplication.getValue().equals(
				"JFPalAcctEnquiry.Req")) {
			// Storing the balance and then asking for the fee chains the two requests, so the fee
			// is requested only after a balance reply.
			availableAmt = pridaliaResult.getAvailableAmt();
			getFeeValue();
		}

	}

	public void analyzeJson(String jsonstring) {
		try {
			// Null or empty data, or invalid JSON whose exception is only printed, leaves
			// gotovalue and bingvalue at their previous values.
			if (jsonstring != null && jsonstring.length() > 0) {
				JSONObject jsonObj = new JSONObject(jsonstring);
				gotovalue = JsonUtils.getValueFromJSONObject(jsonObj,
						"GOTOFEE");
				bingvalue = JsonUtils.getValueFromJSONObject(jsonObj,
						"BINGFEE");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showdialog() {
		deletedialog.show();
		deletedialog
				.setTip(
						"亲爱的用户，您的账户余额不足，\n请先进行充值！",
						2, "去充值");
	}

	/**
	 * CardpwdListener callback. Its argument is ignored and it opens the recharge screen, as the
	 * 去充值 link does.
	 */
	@Override
	public void getcardpwd(String pwd) {//立即充值
		goRecharge();
	}
	
	/**
	 * Shared by the 去充值 link and getcardpwd; the balance is refreshed on return by onResume.
	 */
	public void goRecharge(){//立即充值
		startActivity(new Intent(SeniorCredit2Step5.this,
				Receivables.class));
	}

}
