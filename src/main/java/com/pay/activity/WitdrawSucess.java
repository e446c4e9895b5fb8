/*
 * Shows the outcome of a withdrawal. onCreate loads the layout by name, initView looks up the
 * views and registers this activity as their click listener, and getData fills them from the
 * "orderinfo" and "bankCardInfo" intent extras. getData also caches the order's package name,
 * activity name and intent text in fields. Those fields decide both the confirm button's label and
 * where a tap on it leads. Each button path that finishes returns WILL_BE_CLOSED to the caller
 * first.
 */
package com.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pay.bean.BankCardInfo;
import com.pay.bean.OrderInfo;
import com.pay.tool.BanksUtils;
import com.pay.tool.MResource;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.PridaliaAppConfig;

/**
 * 提现成功
 */
public class WitdrawSucess extends BaseActivity implements View.OnClickListener {
	private Button bt_sure, bt_conn;
	private TextView tv_money, tv_timer, tv_shiji, tv_bank, tv_free;
	private BankCardInfo bankCardInfo;
	private OrderInfo orderInfo;
	private String orderPackname,orderActivity,orderIntentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(MResource.getIdByName(getApplicationContext(),
				"layout", "wthdraw_success"));
		initView();
		getData();
	}

	public void initView() {
		bt_sure = (Button) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", ("tips_bt")));
		tv_money = (TextView) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", ("textView1")));
		tv_timer = (TextView) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", ("textView2")));
		tv_shiji = (TextView) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", ("textView3")));
		tv_free = (TextView) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", ("textView5")));
		tv_bank = (TextView) findViewById(MResource.getIdByName(
				getApplicationContext(), "id", ("textView4")));
		bt_conn = (Button) findViewById(MResource.getIdByName(getApplicationContext(), "id", ("order_sure")));
		
		// The text views get this listener too, but onClick only acts on the two buttons, so taps
		// on the texts do nothing.
		bt_sure.setOnClickListener(this);
		tv_money.setOnClickListener(this);
		tv_timer.setOnClickListener(this);
		tv_shiji.setOnClickListener(this);
		tv_free.setOnClickListener(this);
		tv_bank.setOnClickListener(this);
		bt_conn.setOnClickListener(this);
	}

	public void getData() {
		
		// getExtras is used without a null check, so the launching intent is expected to carry
		// extras.
		orderInfo = (OrderInfo) this.getIntent().getExtras().get("orderinfo");
		bankCardInfo = (BankCardInfo) this.getIntent().getExtras()
				.get("bankCardInfo");
		if (null != orderInfo) {
			orderPackname = orderInfo.getOrderPackname();
			orderActivity = orderInfo.getOrderActivity();
			orderIntentText = orderInfo.getOrderIntentText();
		}
		if (null != orderInfo){
			// The stored amount is decoded and formatted by MoneyEncoder, then shown with a
			// leading minus sign.
			if ((orderInfo.getOrderAmt() != null))
				tv_money.setText("-"
						+ MoneyEncoder.decodeFormat(orderInfo.getOrderAmt()));
			if (orderInfo.getOrderDesc() != null)
				tv_timer.setText(orderInfo.getOrderDesc());
			if (orderInfo.getRece_Arrival() != null)
				tv_shiji.setText("实际到账 " + orderInfo.getRece_Arrival());
			if (orderInfo.getRece_Counter() != null)
				tv_free.setText("手续费 " + orderInfo.getRece_Counter());
			// Shows the bank's short name followed by the last four characters of the account
			// number. For example, account "6222020012345678" ends in " 尾号5678". The account
			// number needs at least four characters for this substring.
			if (null != bankCardInfo)
				tv_bank.setText(BanksUtils.selectshortname(
						bankCardInfo.getBankId(), bankCardInfo.getBankName())
						+ " 尾号"
						+ bankCardInfo.getAccountNo().substring(
								bankCardInfo.getAccountNo().length() - 4,
								bankCardInfo.getAccountNo().length()));
			
			orderPackname = orderInfo.getOrderPackname();
			orderActivity = orderInfo.getOrderActivity();
			orderIntentText = orderInfo.getOrderIntentText();
			
			// The custom label needs all three order fields to be present; otherwise the button
			// reads "完成".
			if(orderPackname != null && orderActivity !=null && orderIntentText != null){
				bt_conn.setText(orderIntentText);
			}else{
				bt_conn.setText("完成");
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {

		if (v == bt_sure) {
			
			setResult(PridaliaAppConfig.WILL_BE_CLOSED);
			finish();
		}else{
			if (v == bt_conn ) {
				
				
				// Only the package and activity names are checked here, so the target is still
				// launched even when the label fell back to "完成".
				if(orderPackname != null && orderActivity !=null){
				
					Intent profileEdit;
					try {
						// The two strings are joined with no separator, so together they must form
						// a fully qualified class name, e.g. "com.shop." plus "OrderActivity".
						profileEdit = new Intent(this, Class.forName(orderPackname+orderActivity));
						startActivity(profileEdit);
						setResult(PridaliaAppConfig.WILL_BE_CLOSED);
						finish();
					} catch (ClassNotFoundException e) {
						// When the class is not found, the stack trace is printed and this screen
						// stays open with no result set.
						e.printStackTrace();
					}
					

				} else {
					setResult(PridaliaAppConfig.WILL_BE_CLOSED);
					finish();
				}
			}
		} 
		
	}

}
