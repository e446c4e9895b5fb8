/*
 * Shows an order confirmation screen built from an OrderInfo and a list of name/value rows passed
 * in the launching Intent, then sends a chain of server requests through the base activity's
 * shared parameter lists and doRequest. When the order allows choosing a pay type, the screen is
 * shown first and the confirm button sends the order request; otherwise that request goes out at
 * once from onCreate. Each successful reply returns through doAfterRequestSuccess, which
 * dispatches on the current value of the shared pridaliaApplication param. Pay type 2 collects a
 * password, and a four-character code in checkoutMode "110", through Withdrawal_PayDialog and
 * getcardpwd; any other pay type opens Swiper.
 */
package com.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.adapter.OrderAdapter;
import com.pay.bean.BankCardInfo;
import com.pay.bean.OrderInfo;
import com.pay.dialog.Withdrawal_PayDialog;
import com.pay.interfac.CardpwdListener;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.tool.LOG;
import com.pay.tool.MResource;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.qtjni.PridaLiaEncode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CreateOrder2 extends BaseActivity implements CardpwdListener{
	private OrderInfo orderinfo;
	private Button bt_sure,left_bt,right_bt;
	private ListView lv;
	private TextView tv_money,tv_Counter_Fee,tv_Actual,tv_typeDescription;
	private LinearLayout linear_back,linear_paytype;
	private OrderAdapter adapter;
	/**
	 * Starts at -1, is replaced by the order's pay type in getData, then becomes 2 or 1 from the
	 * left and right buttons; 2 selects payTool "02" and the password dialog, any other value
	 * selects "01" and the Swiper screen.
	 */
	public int payType=-1;
	private String appuser,clientversion,clientype,api_sign_key,host,psw,mobileNo;
	private Param pridaliaAppType,pridaliaPayTool,pridaliaOrderId;
	private Param pridaliaMerchantId,pridaliaProductId,pridaliaOrderAmt,pridaliaOrderDesc,pridaliaOrderRemark,pridaliaCashType;
	private String orderTypeDescription=""	,sourceName,btctype;
	private BankCardInfo bankCardInfo;
	public String checkoutMode;
	/**
	 * Rebuilt from checkoutMode on every doJFPalAcctPay call, so it carries the mode from the
	 * latest order reply.
	 */
	private Param qtpayheckoutMode;
	private Withdrawal_PayDialog payDialog;
	/**
	 * False until getcardpwd accepts a password in checkoutMode "110"; NextStep resets it so each
	 * new dialog starts at the password step.
	 */
	private Boolean shouldMac = false;
	private String orderactivityName="";
	/**
	 * Replaced in getData by the Intent's orderData list; each row map is read through its "name"
	 * and "value" keys.
	 */
	private List<HashMap<String, String>> arrayList=new ArrayList();
	/**
	 * A cancelled java.util.Timer cannot schedule again, so a fresh Timer is created before each
	 * countdown; onDestroy cancels whichever one is current.
	 */
	private Timer timer = new Timer();
	private String orderPackname,orderActivity;

	
	private String orderIntentText;

	/**
	 * Keeps psw only when the entry is six characters long (or at full length); a shorter entry
	 * leaves the earlier value in psw.
	 */
	public GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {

		@Override
		public void onMaxLength(String password) {
			psw = password;
		}

		@Override
		public void onChanged(String password) {
			if (password.length() == 6) {
				psw = password;
			}
		}
	};
	
	/**
	 * Shows the server's data text as a toast, but only when both the result and its data are
	 * present.
	 */
	@Override
	protected void doAfterRequestFailure() {
		super.doAfterRequestFailure();
		if(pridaliaResult!=null&&pridaliaResult.getData()!=null){
			LOG.showToast(getApplicationContext(), pridaliaResult.getData());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplicationContext(), "layout",
				"convenience_ceeateorder2"));
		getData();
		init();
		// In choice mode no order exists yet, so the left button's pay type 2 is preselected and
		// the raw order amount is shown without asking the server. This assumes orderData has at
		// least one row.
		if(orderinfo.getChoicePayType()!=null&&orderinfo.getChoicePayType()){
			linear_paytype.setVisibility(View.VISIBLE);
			bt_sure.setVisibility(View.VISIBLE);
			payType=2;
			if(arrayList.get(0).get("name").equals("订单号")){
				arrayList.remove(0);
			}
			tv_money.setText(orderinfo.getOrderAmt());
			tv_Counter_Fee.setText("免手续费");
			showOrderInfo();
		}else{
			// Without choice mode the order is requested right away; bt_sure stays hidden until
			// the reply arrives.
			initQtPatParams(appuser,clientversion,clientype,api_sign_key,host,mobileNo);
			doOrderRequest();
		}
		
		
		
	}

	/**
	 * Must run after getData, because it reads orderinfo and orderTypeDescription. bt_sure is
	 * hidden here and shown later by onCreate's choice branch or by the order reply.
	 */
	public void init() {
		bt_sure = (Button) findViewById(MResource.getIdByName(this, "id",
				"order_sure"));
		lv = (ListView) findViewById(MResource.getIdByName(this, "id",
				"order_lv"));
		tv_money = (TextView) findViewById(MResource.getIdByName(this, "id",
				"money_tv_money"));
		tv_Actual = (TextView) findViewById(MResource.getIdByName(this, "id",
				"money_tv_desc_2"));
		tv_Counter_Fee = (TextView) findViewById(MResource.getIdByName(this,
				"id", "money_tv_desc_3"));
		linear_back = (LinearLayout) findViewById(MResource.getIdByName(this,
				"id", "backbutton_layout"));
		tv_typeDescription = (TextView) findViewById(MResource.getIdByName(this, "id",
				"money_tv_desc"));
		linear_paytype=(LinearLayout) findViewById(MResource.getIdByName(this,
				"id", "paytype_layout"));
		left_bt=(Button) findViewById(MResource.getIdByName(this,
				"id", "left_bt"));
		right_bt=(Button) findViewById(MResource.getIdByName(this,
				"id", "right_bt"));
		if(orderTypeDescription!=null){
			tv_typeDescription.setText(orderTypeDescription);
		}
		if(orderinfo.getOrderSureText()!=null){
			bt_sure.setText(orderinfo.getOrderSureText());
		}
		else {
			bt_sure.setText("去支付");
		}
		bt_sure.setVisibility(View.GONE);

		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In choice mode the order is only requested now, so payTool reflects the button
				// the user picked; otherwise the order already exists and payment starts directly.
				if(orderinfo.getChoicePayType()!=null&&orderinfo.getChoicePayType()){
					initQtPatParams(appuser,clientversion,clientype,api_sign_key,host,mobileNo);
					doOrderRequest();
				}else{
					NextStep();
				}
			}
		});
		
		linear_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		left_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left button means pay type 2 and the right means 1; disabling the chosen
				// button marks the current selection.
				payType=2;
				left_bt.setEnabled(false);
				right_bt.setEnabled(true);
			}
		});
		
		right_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payType=1;
				left_bt.setEnabled(true);
				right_bt.setEnabled(false);
			}
		});
		
	}

	/**
	 * Expects the Intent extras to be present and to hold an "orderinfo"; "orderData",
	 * "bankCardInfo" and "btctype" are read from the same Bundle.
	 */
	public void getData() {
		orderinfo = (OrderInfo) getIntent().getExtras().get("orderinfo");
		if(orderinfo.getOrderActivity()!=null){
			// orderactivityName keeps "" when the order names no activity, so the equals check in
			// doAfterRequestSuccess still has a string to compare.
			orderactivityName = orderinfo.getOrderActivity();
		}
		orderPackname=orderinfo.getOrderPackname();
		orderActivity=orderinfo.getOrderActivity();
		orderIntentText=orderinfo.getOrderIntentText();
		appuser = QtpayAppData.getInstance(getApplicationContext())
				.getAppuser();
		clientversion = QtpayAppData.getInstance(getApplicationContext())
				.getClientversion();
		clientype = QtpayAppData.getInstance(getApplicationContext())
				.getClientype();
		api_sign_key = QtpayAppData.getInstance(getApplicationContext())
				.getApi_sign_key();
		host = QtpayAppData.getInstance(getApplicationContext()).getHost();
		mobileNo=QtpayAppData.getInstance(getApplicationContext()).getMobileNo();
		// sourceName is always non-null after this step, which the fee display in
		// doAfterRequestSuccess relies on.
		if(orderinfo.getOrderSource()!=null){
			sourceName=orderinfo.getOrderSource();
		}else{
			sourceName="";
		}
		arrayList=(List<HashMap<String, String>>) getIntent().getExtras().get("orderData");
		payType=orderinfo.getPaytype();
		orderTypeDescription=orderinfo.getOrderTypeDescription();
		bankCardInfo=(BankCardInfo) getIntent().getExtras().get("bankCardInfo");
		btctype=getIntent().getExtras().getString("btctype");

	}

	/**
	 * Builds the order request params from orderinfo. payTool is read from payType at call time,
	 * so this must run after the pay type is chosen. A new pridaliaApplication set to
	 * "RequestOrder.Req" replaces the earlier object, and that value routes the reply.
	 */
	@Override
	public void initQtPatParams(String appuser, String clientversion,
			String clientype, String api_sign_key, String host,String mobileNo) {
		super.initQtPatParams(appuser, clientversion, clientype, api_sign_key,
				host, mobileNo);
		pridaliaApplication = new Param("application", "RequestOrder.Req");
		pridaliaMerchantId = new Param("merchantId", orderinfo.getMerchantId());
		pridaliaProductId = new Param("productId", orderinfo.getProductId());
		pridaliaOrderAmt = new Param("orderAmt", MoneyEncoder.encodeToPost(orderinfo.getOrderAmt()));
		if (payType == 2) {
			pridaliaPayTool = new Param("payTool", "02");
		} else {
			pridaliaPayTool = new Param("payTool", "01");
		}
		pridaliaOrderDesc = new Param("orderDesc", orderinfo.getOrderDesc());
		pridaliaOrderRemark = new Param("orderRemark", orderinfo.getOrderRemark());
		pridaliaAppType = new Param("appType", "JFPalCash");
		pridaliaOrderId = new Param("orderId", "");
	}

	/**
	 * Appends to the base class's attribute and parameter lists and sends them with payNo "V3".
	 * Only success and other-state results are posted to the handler; failure and login-anomaly
	 * callbacks do nothing here.
	 */
	public void doOrderRequest() {
		Param pridaliaVersionFlag = new Param("payNo", "V3");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaMerchantId);
		pridaliaParameterList.add(pridaliaProductId);
		pridaliaParameterList.add(pridaliaOrderAmt);
		pridaliaParameterList.add(pridaliaPayTool);
		pridaliaParameterList.add(pridaliaOrderDesc);
		pridaliaParameterList.add(pridaliaOrderRemark);
		pridaliaParameterList.add(pridaliaVersionFlag);
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onOtherState() {
				handler.sendEmptyMessage(Other_status);
			}

			@Override
			public void onTradeFailed() {

			}

			@Override
			public void onLoginAnomaly() {

			}

		});
	}
	
	/**
	 * Switches the shared pridaliaApplication to "GetMobileMac.Req", so a success reply takes the
	 * countdown branch of doAfterRequestSuccess; the token is set to "0002" for this request.
	 */
	public void getMobileMac(){
		pridaliaApplication.setValue("GetMobileMac.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaAppType);
		pridaliaParameterList.add(pridaliaOrderId);
		pridaliaToken.setValue("0002");
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onOtherState() {

			}

			@Override
			public void onTradeFailed() {

			}

			@Override
			public void onLoginAnomaly() {

			}

		});
	}
	
	/**
	 * The password is encrypted with the stored phone number by PridaLiaEncode.encryptUserPwd
	 * before sending. The order id and amount come from orderinfo, which the order reply has
	 * already updated.
	 */
	public void doJFPalAcctPay(String passworld,String mac){
		pridaliaApplication.setValue("JFPalAcctPay.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		Param acctType=new Param("acctType", "00");
		Param merchantId = new Param("merchantId", orderinfo.getMerchantId());
		Param productId = new Param("productId", orderinfo.getProductId());
		Param orderId=new Param("orderId",orderinfo.getOrderId());
		Param orderAmt = new Param("orderAmt", MoneyEncoder.encodeToPost(orderinfo.getOrderAmt()));
		Param password=new Param("password", PridaLiaEncode.encryptUserPwd(passworld,QtpayAppData.getInstance(this).getPhone(),PridaliaPayConfig.DEBUG));
		Param pridaliaVersionFlag= new Param("payNo", "ZF");
		Param mobileMac=new Param("mobileMac",mac);
		qtpayheckoutMode=new Param("checkoutMode",checkoutMode);
		pridaliaParameterList.add(acctType);
		pridaliaParameterList.add(password);
		pridaliaParameterList.add(merchantId);
		pridaliaParameterList.add(productId);
		pridaliaParameterList.add(orderId);
		pridaliaParameterList.add(orderAmt);
		pridaliaParameterList.add(mobileMac);
		pridaliaParameterList.add(qtpayheckoutMode);
		// The card index and cash type are sent only when a bank card with an index came in the
		// Intent.
		if(bankCardInfo!=null&&bankCardInfo.getCardIdx()!=null){
			Param paramCardIds = new Param("cardIdx", bankCardInfo.getCardIdx());
			Param paramCashType=new Param("cashType", btctype);
			pridaliaParameterList.add(paramCardIds);
			pridaliaParameterList.add(paramCashType);
		}
		// payNo "ZF" is appended last, after any card params.
		pridaliaParameterList.add(pridaliaVersionFlag);
		
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onOtherState() {

			}

			@Override
			public void onTradeFailed() {

			}

			@Override
			public void onLoginAnomaly() {

			}

		});
	}
	
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		Intent intent=new Intent();
		// The same pridaliaApplication Param is reused, and getMobileMac and doJFPalAcctPay overwrite
		// its value, so the value left by the most recent request decides which branch handles the
		// reply.
		if (pridaliaApplication.getValue().equals("GetMobileMac.Req")) {
			// java.util.Timer throws IllegalStateException when scheduled after cancel, so a new
			// one is created before startCountdown.
			timer.cancel();
			timer = new Timer();
			startCountdown();
			LOG.showToast(this, getResources().getString(MResource.getIdByName(
				this, "string", "sms_has_been_issued_please_note_that_check")));
		}else if (pridaliaApplication.getValue().equals("JFPalAcctPay.Req")) {
			// A withdrawal order goes to WitdrawSucess with the bank card; every other order goes
			// to OrderSuccess with the display rows. Both use request code 8888.
			if(orderactivityName.equals("WithdrawIm2")){
				intent.setClass(this, WitdrawSucess.class);
				intent.putExtra("orderinfo", orderinfo);
				intent.putExtra("appuser", appuser);
				intent.putExtra("clientversion", clientversion);
				intent.putExtra("clientype", clientype);
				intent.putExtra("api_sign_key", api_sign_key);
				intent.putExtra("host", host);
				intent.putExtra("bankCardInfo", bankCardInfo);
				this.startActivityForResult(intent, 8888);
			}else{
				intent.setClass(this, OrderSuccess.class);
				intent.putExtra("orderinfo", orderinfo);
				intent.putExtra("appuser", appuser);
				intent.putExtra("clientversion", clientversion);
				intent.putExtra("clientype", clientype);
				intent.putExtra("api_sign_key", api_sign_key);
				intent.putExtra("host", host);
				intent.putExtra("orderData", (Serializable) arrayList);
				this.startActivityForResult(intent, 8888);
			}

		}
		else if(pridaliaApplication.getValue().equals("RequestOrder.Req")){
		bt_sure.setVisibility(View.VISIBLE);
			// Copies the server's amounts, ids and checkout mode into orderinfo, so the later pay
			// request and the result screens use the server's values.
			orderinfo.setRealAmt(pridaliaResult.getRealAmt());
			orderinfo.setTransLogNo(pridaliaResult.getTransLogNo());
			orderinfo.setOrderId(pridaliaResult.getOrderId());
			orderinfo.setOrderAmt(pridaliaResult.getOrderAmt());
			orderinfo.setCheckoutMode(pridaliaResult.getCheckoutMode());

			// checkoutMode becomes "" when the reply has none, so the equals checks in NextStep
			// and getcardpwd still run and NextStep shows its toast.
			if(pridaliaResult.getCheckoutMode()!=null){
				checkoutMode=pridaliaResult.getCheckoutMode();
			}else{
				checkoutMode="";
			}
			LOG.showLog("checkoutMode"+checkoutMode);

			// In choice mode the user has already pressed confirm, so payment starts without
			// showing the fee details.
			if(orderinfo.getChoicePayType()!=null&&orderinfo.getChoicePayType()){
				NextStep();
			}else{
				if(sourceName!=null){
					// "ONE" shows only the arrival text, "ZERO" clears both labels, and "TWO" or
					// "NoneButton" show arrival and fee from orderinfo; any other source computes
					// the fee from the two amounts.
					if(sourceName.equals("ONE")){
						tv_Actual.setText(orderinfo.getRece_Arrival());
					}else if(sourceName.equals("ZERO")){
						tv_Actual.setText("");
						tv_Counter_Fee.setText("");
					}else if(sourceName.equals("TWO")||sourceName.equals("NoneButton")){
						tv_Actual.setText("实际到账 "+orderinfo.getRece_Arrival());
						tv_Counter_Fee.setText("手续费："+orderinfo.getRece_Counter());
					} else {
						if(orderinfo.getRealAmt().equals(orderinfo.getOrderAmt())){
							tv_Counter_Fee.setText("免手续费");
						}else{
							tv_Actual.setText("实际到账 "+MoneyEncoder.decodeFormat((orderinfo.getOrderAmt()+"")).replace("￥", ""));
							// The fee is realAmt minus orderAmt, parsed as integers; for example
							// realAmt "10100" and orderAmt "10000" pass the string "100" to
							// MoneyEncoder.decodeFormat, and the "￥" sign is stripped.
							tv_Counter_Fee.setText("手续费："+(orderinfo.getRealAmt().equals(orderinfo.getOrderAmt())?"免手续费":MoneyEncoder.decodeFormat((Integer.parseInt(orderinfo.getRealAmt())-Integer.parseInt(orderinfo.getOrderAmt())+"")).replace("￥", "")));
						}
					}
				}else{
					if(orderinfo.getRealAmt().equals(orderinfo.getOrderAmt())){
						tv_Counter_Fee.setText("免手续费");
					}else{
						tv_Actual.setText("实际到账 "+MoneyEncoder.decodeFormat((orderinfo.getOrderAmt()+"")).replace("￥", ""));
						tv_Counter_Fee.setText("手续费："+(orderinfo.getRealAmt().equals(orderinfo.getOrderAmt())?"免手续费":MoneyEncoder.decodeFormat((Integer.parseInt(orderinfo.getRealAmt())-Integer.parseInt(orderinfo.getOrderAmt())+"")).replace("￥", "")));
					}
				}
				// The header shows realAmt; NextStep later reads this label back.
				tv_money.setText(MoneyEncoder.decodeFormat(orderinfo.getRealAmt()).replace("￥", ""));
				// Puts the server's order id into the first row when it is the 订单号 row.
				if(arrayList.get(0).get("name").equals("订单号")){
					arrayList.get(0).put("value", pridaliaResult.getOrderId());	
				}
				showOrderInfo();
			}
		}
	}

	/**
	 * Builds a new adapter over the current rows on each call, so row edits made before the call
	 * are displayed.
	 */
	public void showOrderInfo() {
		adapter = new OrderAdapter(this,arrayList);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no more ticks reach timehandler after the screen closes.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Passes the order, session values, mobile number and rows on to the card step; either pay
	 * type starts Swiper with request code 8888.
	 */
	public void doOrder() {
		Intent intent=new Intent();
		intent.putExtra("orderinfo", orderinfo);
		intent.putExtra("appuser", appuser);
		intent.putExtra("clientversion", clientversion);
		intent.putExtra("clientype", clientype);
		intent.putExtra("api_sign_key", api_sign_key);
		intent.putExtra("host", host);
		intent.putExtra("MobileNo", mobileNo);
		intent.putExtra("orderData",(Serializable)arrayList);
		if (payType == 1) {
			intent.setClass(this, Swiper.class);
			this.startActivityForResult(intent, 8888);
		} else {
			intent.setClass(this, Swiper.class);
			this.startActivityForResult(intent, 8888);
		}
	}

	@Override
	public void getcardpwd(String text) {
		if (!shouldMac&&psw != null && psw.length() == 6&&payType==2) {
			if ( checkoutMode.equals("110")) {
				payDialog.setTip(getResources().getString(MResource.getIdByName(this, "string", "Please_enter_SMS_verification_code")));
				payDialog.setMac();
				shouldMac = true;		
			} else{
				doJFPalAcctPay(psw,"1111");
				payDialog.dismiss();
			}
		}
		if(shouldMac&&text != null&&text.length()==4&&payType==2){
			doJFPalAcctPay(psw,text);
			payDialog.dismiss();
		}
	}
	
	/**
	 * Created on the thread that builds the activity, so the TimerTask's messages update the
	 * dialog on that thread. A positive what shows the resend text with the seconds left and
	 * blocks clicks; zero or less cancels the timer and makes the prompt clickable again.
	 */
	Handler timehandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what > 0) {
				payDialog.tv_prompt.setTextColor(getResources()
						.getColor(
								MResource.getIdByName(getApplicationContext(),
										"color", "text_a")));
				payDialog.tv_prompt
						.setText(getResources()
								.getString(
										MResource.getIdByName(
												getApplicationContext(),
												"string", "resend"))
								+ "(" + msg.what + ")");
				payDialog.tv_prompt.setClickable(false);
			} else {
				timer.cancel();
				payDialog.tv_prompt
						.setText(getResources()
								.getString(
										MResource.getIdByName(
												getApplicationContext(),
												"string",
												"resend_verification_code")));
				payDialog.tv_prompt.setClickable(true);
				payDialog.tv_prompt.setTextColor(getResources()
						.getColor(
								MResource.getIdByName(getApplicationContext(),
										"color", "reg_tishi2")));
			}
		};
	};

	/**
	 * 启动定时器
	 */
	public void startCountdown() {
		// The first tick comes after one second and sends 60, then 59 and so on each second; the
		// tick at 61 seconds sends 0, which makes the handler cancel the timer.
		TimerTask task = new TimerTask() {
			int shyusecond = 60;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = shyusecond--;
				timehandler.sendMessage(msg);
			}
		};
		timer.schedule(task, 1000, 1000);
	}
	
	/**
	 * Resets shouldMac and, for pay type 2, opens a new dialog. Modes "010" and "110" both ask for
	 * the password first, "001" pays at once with an empty password and mac "1111" without showing
	 * the dialog, and any other mode only shows a toast. Other pay types go to doOrder.
	 */
	public void NextStep() {
		Intent intent=new Intent();
		
		String money = tv_money.getText().toString()
				.replace("￥", "").replace(".00", "");
		shouldMac = false;
		if (payType == 2) {
			payDialog = new Withdrawal_PayDialog(CreateOrder2.this, this);
			if (checkoutMode.equals("010")) {
				payDialog.show();
				payDialog.setTip(getResources().getString(MResource.getIdByName(this, "string", "Please_enter_the_payment_password")));
			}else if(checkoutMode.equals("110")){
				payDialog.show();
				payDialog.setTip(getResources().getString(MResource.getIdByName(this, "string", "Please_enter_the_payment_password")));
			} else if (checkoutMode.equals("001")) {
				doJFPalAcctPay("","1111");
			} else {
				LOG.showToast(getApplicationContext(), "checkoutMode不能为空");
			}	

		} else {
			doOrder();
		}
	}

}
