/*
 * Drives a withdrawal screen. After login it queries the account balance, then the day's remaining
 * withdrawal quota, and lets the user pick a payout card and a fee option before handing an order
 * to CreateOrder2. Every server call goes through the inherited doRequest with the shared
 * pridaliaApplication parameter, and the overridden doAfterRequestSuccess branches on that
 * parameter's value, so the balance response chains into the quota query. The fee response fills a
 * list shown in a Dialog_Bottoms, and a message with arg1 101 on myHandler then refreshes the fee
 * row. The next button works only when a fee option is shown, a card is chosen and an amount is
 * typed, a rule re-checked in three places.
 */
package com.pridalia.imobpay.drawing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.activity.CreateOrder2;
import com.pay.bean.BankCardInfo;
import com.pay.bean.OrderInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.tool.OrderList;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.authentication.Authenticate;
import com.pridalia.imobpay.authentication.MerchantInfoAdd;
import com.pridalia.imobpay.authentication.MerchantInfoView;
import com.pridalia.imobpay.authentication.SeniorList;
import com.pridalia.imobpay.authentication.UserInfoAdd;
import com.pridalia.imobpay.authentication.UserInfoView;
import com.pridalia.imobpay.dialog.Dialog_Bottoms;
import com.pridalia.imobpay.tools.BanksUtils;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.usercenter.LoginPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugins.Dialog_Tips;

public class WithdrawIm2 extends BaseActivity implements View.OnClickListener {

	private LinearLayout linear_back, linear_bank;
	private RelativeLayout rela_bank, rela_getBank, rela_gettime, rela_showtime;
	private ImageView iv_icon;
	private Button bt_next, bt_tips;

	private String accountday = MoneyEncoder.decodeFormat("0"), // 今日还可提现
			availableAmt = MoneyEncoder.decodeFormat("0"); // 账户余额
	
	/**
	 * Passed as the PowerMsg extra to the view pages opened by intentAuth, which resets it to "0"
	 * before each use.
	 */
	private String powermsg="0";

	private TextView tv_today,tv_enough, tv_Allout, tv_time, tv_account, tv_bank, tv_banknum, tv_name,
			tv_type, tv_estimate, tv_counterFee;

	private EditText et_Quota; // 提现金额输入框

	private Param pridaliaAcctType;				//账户类型

	private OrderInfo orderinfo;

	private BankCardInfo bankCardInfo; // 银行选择对象

	private Dialog_Tips dialog_tips; // 提示弹窗信息

	private Dialog_Bottoms dialog; // 提现手续费选择弹窗

	/**
	 * Read by CalculationRate, SureProducAndroidMer and updatUITimer but never assigned in this
	 * class, so they must be filled before the next button is pressed. fee is expected as "免手续费",
	 * "" or "手续费 x%", the labels analyzeWithdrawalsFree builds.
	 */
	public String btctype, tradeName, des, feeMin, feeMax, fee; // 下发手续费

	/**
	 * Arriva and Counter hold the arrival amount and fee text from CalculationRate.
	 * transactionType, MerchantId and ProductId come from SureProducAndroidMer. All are copied
	 * into orderinfo on submit.
	 */
	private String Arriva = "", Counter = "", transactionType = "", MerchantId,
			ProductId;

	/**
	 * Set together with the next button's colour wherever the enable rule is re-checked; onClick
	 * ignores the next button while it is false.
	 */
	private Boolean IsCanPress = false; // 标志金额输入框是否为0
	
	/**
	 * Becomes true in updatUITimer once a fee option is shown and is never reset; it lets the
	 * Quota_iv_right text fill the whole balance into the amount box.
	 */
	private Boolean IsCanOut = false;

	/**
	 * Rebuilt on each fee response: doAfterRequestSuccess clears it, analyzeWithdrawalsFree
	 * appends one map per option, and the new Dialog_Bottoms receives this same list.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(); // 系统传过来的弹窗列表

	private HashMap<String, String> map = null; // 所需列表集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawim2);
		init();
		initQtPatParams();
		// The balance query is sent only for a logged-in user; otherwise the screen keeps the zero
		// amounts from the field initialisers.
		if (QtpayAppData.getInstance(this).isLogin())
			doBalanceInquiry();
		else {
			LOG.showToast(this, getResources().getString(com.example.payresources.R.string.please_login_first));
		}
		
	}

	public void init() {
		setTitleName("提现");
		setRightName("交易规则");
		rela_showtime = (RelativeLayout) findViewById(R.id.rela_time);
		rela_getBank = (RelativeLayout) findViewById(R.id.withrraw_rela_getbank);
		rela_gettime = (RelativeLayout) findViewById(R.id.withrraw_rela_time);
		rela_bank = (RelativeLayout) findViewById(R.id.withrraw_rela_bank);
		linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		linear_bank = (LinearLayout) findViewById(R.id.linear_bank);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		bt_tips = (Button) findViewById(com.example.payresources.R.id.tips_bt);
		tv_account = (TextView) findViewById(R.id.withrraw_tv_account);
		tv_Allout = (TextView) findViewById(R.id.Quota_iv_right);
		tv_today = (TextView) findViewById(R.id.withrraw_tv_today);
		tv_bank = (TextView) findViewById(R.id.bankName);
		tv_banknum = (TextView) findViewById(R.id.bankcardNo);
		tv_name = (TextView) findViewById(R.id.username);
		tv_time = (TextView) findViewById(R.id.time_tv_desc2);
		tv_type = (TextView) findViewById(R.id.rela_tv_type);
		tv_estimate = (TextView) findViewById(R.id.rela_tv_Estimate);
		tv_counterFee = (TextView) findViewById(R.id.rela_tv_Counter_Fee);
		tv_enough = (TextView) findViewById(R.id.withrraw_tv_Amount_is_not_enough);
		iv_icon = (ImageView) findViewById(R.id.bankIco);
		et_Quota = (EditText) findViewById(R.id.Quota_et_desc2);
		et_Quota.addTextChangedListener(textWatcher);
		rela_getBank.setOnClickListener(this);
		rela_gettime.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		bt_tips.setOnClickListener(this);
		tv_Allout.setOnClickListener(this);
		linear_back.setOnClickListener(this);
		tv_enough.setOnClickListener(this);
		dialog_tips = new Dialog_Tips(this, "ImWithdraw.info");
		orderinfo = new OrderInfo();
		
		// VIP level "6" hides the link that opens intentAuth; a null level keeps it visible.
		if(QtpayAppData.getInstance(getApplicationContext()).getVipLevel()!=null && QtpayAppData.getInstance(getApplicationContext()).getVipLevel().equals("6")){
			tv_enough.setVisibility(View.GONE);
			
		}
		
		
	}
	
	@Override
	public void initQtPatParams(){
		super.initQtPatParams();
		
		// Starts as the balance query name. doGetWithdrawBalance and doGetWithdrawalsFee overwrite
		// the value later, so doBalanceInquiry sends this name only when it runs before them, as
		// onCreate does.
		pridaliaApplication = new Param("application","JFPalAcctEnquiry.Req");
		pridaliaAcctType = new Param("acctType", "00");	
	}
	

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		// Login is checked before any view id, so even the back button sends a logged-out user to
		// LoginPage and finishes this screen.
		if (!QtpayAppData.getInstance(CTX).isLogin()) {
			intent.setClass(this, LoginPage.class);
			startActivity(intent);
			finish();
		} else {
			switch (arg0.getId()) {
			// 提现按钮
			case com.example.payresources.R.id.bt_next:
				if (IsCanPress) {
				if (et_Quota.getText().toString().length() == 0) {
					LOG.showToast(this, "金额不能为空！");
				} else {
					// Validation works on the encoded amount with commas and ￥ removed. For
					// "12.345", length 6 minus dot index 2 is 4, above 3, so more than two
					// decimals are refused. A stripped length over nine, such as "1234567.00" (ten
					// characters), is refused as over the limit.
					String money = MoneyEncoder.EncodeFormat(et_Quota.getText().toString());
					if(money.equals("￥0.00"))
						LOG.showToast(this, "金额不能为零！");
					else if((money.replace(",", "").replace("￥", "").length()-money.replace(",", "").replace("￥", "").indexOf(".")>3)){
						LOG.showToast(this, "金额单位过小！");
					}else if((money.replace(",", "").replace("￥", "").length()) >9 ){
						LOG.showToast(this, "金额超限！");
					}else{
					// Both run before the balance checks, so Arriva, Counter, transactionType,
					// MerchantId and ProductId are ready when orderinfo is filled below.
					CalculationRate(); // 手续费试算
					SureProducAndroidMer(); // 选择产品号跟商户号
					// The amount is compared with the balance first; the daily quota in accountday
					// is checked only when btctype is "0".
					if (Double.parseDouble(et_Quota.getText().toString().replace(",", "")) > Double
							.parseDouble(
							availableAmt.replace("￥", "").replace(",", ""))) {
						LOG.showToast(this, "提款金额超出可提现余额");
					} else if (btctype != null
							&& btctype.equals("0")
							&& Double.parseDouble(et_Quota.getText().toString()
									.replace(",", "")) > Double.parseDouble(accountday
									.replace("￥", "").replace(",", ""))) {
						LOG.showToast(this, "提款金额超出今日可用额度");
					} else {
						// 添加列表
						OrderList orderList = new OrderList();
						orderList.addList("交易类型", transactionType);
						orderList.addList("入账账号",
								tv_bank.getText() + " " + bankCardInfo.getAccountNo());
						orderinfo.setOrderTypeDescription("提款-余额提现");
						orderinfo.setRece_Arrival(Arriva);
						orderinfo.setRece_Counter(Counter);
						orderinfo.setOrderAmt(MoneyEncoder.EncodeFormat(
								et_Quota.getText().toString()));
						orderinfo.setMerchantId(MerchantId);
						orderinfo.setProductId(ProductId);
						Log.i("TAG", "m " + MerchantId + " p " + ProductId);
						orderinfo.setPaytype(2);
						orderinfo.setOrderDesc(des);
						// The package prefix and the activity name together name this class for
						// the order screen.
						orderinfo.setOrderPackname("com.pridalia.imobpay.drawing.");
						orderinfo.setOrderActivity("WithdrawIm2");
						orderinfo.setOrderIntentText("还有余额 继续提款");
						orderinfo.setOrderSureText("确认提现");
						orderinfo.setOrderSource("TWO");
						intent.setClass(this, CreateOrder2.class);
						intent.putExtra("orderinfo", orderinfo);
						intent.putExtra("bankCardInfo", bankCardInfo);
						// The btctype extra is inverted: "0" is sent as "1" and any other value as
						// "0".
						if (btctype.equals("0")) {
							intent.putExtra("btctype", "1");
						} else {
							intent.putExtra("btctype", "0");
						}
						intent.putExtra("orderData",
								(Serializable) orderList.getList());
						// Request code 8888 has no branch in onActivityResult, which reacts only
						// to result code 10.
						startActivityForResult(intent, 8888);

					}
				}}
			}
				break;
			case com.example.payresources.R.id.tips_bt:
				dialog_tips.show();
				break;
			case com.example.payresources.R.id.backbutton_layout:
				finish();
				break;
			case R.id.withrraw_rela_getbank:
				intent.setClass(this, DrawingAccountList.class);
				// The chosen card comes back through onActivityResult, which tests the result code
				// 10, not this request code.
				startActivityForResult(intent, 10);
				break;
			// 获取提款下发手续费
			case R.id.withrraw_rela_time:
				doGetWithdrawalsFee();
				break;
			case R.id.withrraw_tv_Amount_is_not_enough:
				intentAuth();
				break;
			case R.id.Quota_iv_right:
				// Stays inert until updatUITimer has shown a fee option; the balance is entered
				// without commas or the ￥ sign.
				if(IsCanOut)
					et_Quota.setText(availableAmt.replace("￥", "").replace(",", ""));
				break;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with code 10 is read as a card selection, so the extras must then carry
		// bankCardInfo.
		if (resultCode == 10) {
			bankCardInfo = (BankCardInfo) data.getExtras().get("bankCardInfo");
			updateUi();
		}
	}

	/**
	 * 获取提款下发手续费
	 */
	public void doGetWithdrawalsFee() {

		// The value is set before the request so the response is parsed as a fee list; the empty
		// failure callbacks below leave the screen unchanged.
		pridaliaApplication.setValue("GetWithdrawalsFee.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new onRequestSuccessListener(){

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

	/**
	 * 获取今日可提现额度
	 */
	public void doGetWithdrawBalance() {
		// Called from the balance response, so the quota query runs only after a successful
		// balance query; its response goes to analyzeBalance.
		pridaliaApplication.setValue("GetWithdrawBalance.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new onRequestSuccessListener(){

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

	// 所有请求解析都在此方法进行
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// One shared pridaliaApplication is used for every request. Its value when the response
		// arrives decides which branch parses the result, so each request sets it just before
		// sending.
		if(pridaliaApplication.getValue().equals("JFPalAcctEnquiry.Req")){
			// The balance is stored with ￥ and commas for the comparisons in onClick, but shown
			// stripped.
			availableAmt = MoneyEncoder.decodeFormat(pridaliaResult.getAvailableAmt());
			tv_account.setText(availableAmt.replace("￥", "").replace(",", ""));
			doGetWithdrawBalance();
		}else if(pridaliaApplication.getValue().equals("GetWithdrawBalance.Req")){
			analyzeBalance(pridaliaResult.getResXml());
		}else if(pridaliaApplication.getValue().equals("GetWithdrawalsFee.Req")){
			list.clear(); // 清空列表信息
			LOG.showLog("TAG", pridaliaResult.getData());
			analyzeWithdrawalsFree(pridaliaResult.getData());
			
			// A fresh dialog is built for each response around the list that was just rebuilt.
			dialog = new Dialog_Bottoms(this, list);
			dialog.show();
		}
	}

	/**
	 * 解析余额返回的报文
	 */
	public void analyzeBalance(String jsonString){
		if (jsonString!=null && jsonString.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// The key is searched for in the whole JSON text. When it is absent, or the input
				// is null or empty, accountday keeps its earlier value.
				if(jsonObj.toString().contains("ruleDayParam")){
					accountday = MoneyEncoder.decodeFormat(JsonUtils.getValueFromJSONObject(jsonObj, "ruleDayParam"));
					tv_today.setText(accountday.replace("￥", "").replace(",", ""));
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		
	}
	
	/**
	 * 解析 余额返回的数据 只获取今日可用余额
	 */
	public void analyzeJson(String jsonstring) {
		try {
			if (jsonstring != null && jsonstring.length() > 0) {
				JSONObject jsonObj = new JSONObject(jsonstring);
				// Only result code "0000" updates accountday from resultBean. Other codes and JSON
				// errors keep the old value, while null or empty input clears it to an empty
				// string.
				String resultCode = jsonObj.getJSONObject("result").getString(
						"resultCode");
				if ("0000".equals(resultCode)) {
					JSONObject resultBeanObj = jsonObj
							.getJSONObject("resultBean");
					accountday = JsonUtils.getValueFromJSONObject(resultBeanObj,
							"accountday");
				}
			} else
				accountday = "";

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析 提现手续费返回的数据
	 */
	public void analyzeWithdrawalsFree(String jsonstring) {
		if (jsonstring != null && jsonstring.length() > 0) {
			try {
				JSONObject j = new JSONObject(jsonstring);
				JSONArray ja = j.getJSONArray("resultBean");
				// Each array element becomes one map. A missing key makes getString throw out of
				// the loop, leaving the options already added in list.
				for (int i = 0; i < ja.length(); i++) {
					map = new HashMap<String, String>();
					map.put("tradeName", ja.getJSONObject(i).getString(
							"tradeName"));
					map.put("des", ja.getJSONObject(i).getString("des"));

					map.put("feeMin", ja.getJSONObject(i).getString("feeMin"));
					map.put("feeMax", ja.getJSONObject(i).getString("feeMax"));

					// A server fee of "0" becomes the label "免手续费", which CalculationRate treats
					// as no fee. Any other value becomes "手续费 x%", from which CalculationRate
					// strips the text again to get the rate.
					if (ja.getJSONObject(i).getString("fee").equals("0")) {
						map.put("fee", "免手续费");
					} else {
						map.put("fee", "手续费 "
								+ ja.getJSONObject(i).getString("fee") + "%");
					}
					map.put("type", ja.getJSONObject(i).getString("type"));

					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 余额查询
	 */
	public void doBalanceInquiry() {
		// 添加AAC信息到列表
		pridaliaAttributeList.add(pridaliaApplication);
		// Sends the account type "00" along with the application name set by initQtPatParams.
		pridaliaParameterList.add(pridaliaAcctType);

		// 向服务器发送请求
		doRequest(new onRequestSuccessListener(){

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

	// 银行卡添加后
	public void updateUi() {
		// Swaps the placeholder for the card panel, with the card number and holder name formatted
		// by StringUnit.
		rela_bank.setVisibility(View.GONE);
		linear_bank.setVisibility(View.VISIBLE);
		tv_bank.setText(BanksUtils.selectshortname(bankCardInfo.getBankId(),
				bankCardInfo.getBankName()));
		tv_banknum.setText(StringUnit.cardJiaMi(bankCardInfo.getAccountNo()));
		tv_name.setText(StringUnit.realNameJiaMi(bankCardInfo.getName()));
		iv_icon.setImageResource(BanksUtils.selectIcoid(bankCardInfo.getBankId()));
		// Same enable rule as updatUITimer and the text watcher. Within this class only
		// updatUITimer hides tv_time, so its hidden state marks that a fee option was shown.
		if (tv_time.getVisibility() == View.GONE
				&& bankCardInfo != null
				&& et_Quota.getText().toString().length() > 0) {
			bt_next.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			bt_next.setTextColor(getResources().getColor(R.color.tv_white));
			IsCanPress = true;
		} else {
			bt_next.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			bt_next.setTextColor(getResources().getColor(R.color.tv_gray));
			IsCanPress = false;
		}
	}

	// 发送更新UI的消息
	public void sendMessage() {
		// arg1 101 routes to updatUITimer in myHandler, which runs on the thread that created this
		// activity.
		Message msg = new Message();
		msg.arg1 = 101;
		myHandler.sendMessage(msg);
	}

	/**
	 * 更新UI 选择提现手续费后
	 */
	public void updatUITimer() {

		// Fills the fee row from the public fee fields, then hides tv_time, which the enable
		// checks use as the fee-chosen marker. A null accountday is shown as 0.00.
		tv_type.setText(tradeName);
		tv_estimate.setText(des);
		tv_counterFee.setText(fee);
		rela_showtime.setVisibility(View.VISIBLE);
		tv_time.setVisibility(View.GONE);
		tv_today.setText(" " + (null != accountday ? accountday.replace("￥", "").replace(",", "") : "0.00"));
		if (tv_time.getVisibility() == View.GONE && bankCardInfo != null
				&& et_Quota.getText().toString().length() > 0) {
			bt_next.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			bt_next.setTextColor(getResources().getColor(R.color.tv_white));
			IsCanPress = true;
		} else {
			bt_next.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			bt_next.setTextColor(getResources().getColor(R.color.tv_gray));
			IsCanPress = false;
		}
		if (tv_time.getVisibility() == View.GONE) {
			tv_Allout.setTextColor(getResources()
					.getColor(com.example.payresources.R.color.blue_text));
			IsCanOut = true;
		}

	}

	// 主要用于控制金额框最多两位小数
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			// A lone "." is skipped so it is not encoded as a number.
			if (arg0.length() > 0 && !arg0.toString().equals(".")) {

				String money_ed = MoneyEncoder.EncodeFormat(et_Quota.getText()
						.toString());
				money_ed = money_ed.replace(",", "").replace("￥", "");
				int index = money_ed.indexOf(".");
				// setText below re-enters this watcher with the reformatted text, and setSelection
				// moves the cursor back to the end.
				if (money_ed.length() - index > 3) {
					// 超过两位小数时格式化为两位小数
					et_Quota.setText(StringUnit.formatPriceToString(
							Double.valueOf(et_Quota.getText().toString()), 2));
					et_Quota.setSelection(et_Quota.getText().toString().length());
				}
			}
			// Enable rule: a fee option shown, a card chosen and a non-empty amount.
			if (tv_time.getVisibility() == View.GONE
					&& bankCardInfo != null
					&& arg0.length() > 0) {
				bt_next.setBackgroundColor(getResources().getColor(R.color.bg_blue));
				bt_next.setTextColor(getResources().getColor(R.color.tv_white));
				IsCanPress = true;
			} else {
				bt_next.setBackgroundColor(getResources().getColor(R.color.bg_gray));
				bt_next.setTextColor(getResources().getColor(R.color.tv_gray));
				IsCanPress = false;
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	// 更新UI的Handler
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 101:
				updatUITimer();
				break;
			}
		}
	};

	/**
	 * 计算 到账金额 手续费
	 */
	public void CalculationRate() {
		// With no fee the whole amount arrives, and Counter holds the label instead of a number.
		if (fee.equals("免手续费") || fee.equals("")) {
			Arriva = MoneyEncoder
					.EncodeFormat(et_Quota.getText().toString())
					.replace("￥", "").replace(",", "");
			Counter = "免手续费";
			Arriva = StringUnit.formatPriceToString(Double.valueOf(Arriva));
		} else {
			// Fee is amount × rate / 100, raised to feeMin if lower and capped at feeMax if higher. For example, 1000 at "手续费
			// 0.6%" gives 6; 100 with feeMin 2 gives 0.6, which is raised to 2, so 98 arrives.
			Double shouxufei = Double.parseDouble(et_Quota.getText()
					.toString())
					* Double.parseDouble(fee.replace("%", "")
							.replace("手续费", "").trim()) / 100;
			Double dfeeMin = Double.parseDouble(feeMin);
			if (shouxufei <= dfeeMin)
				shouxufei = dfeeMin;
			Double dfeeMax = Double.parseDouble(feeMax);
			if (shouxufei > dfeeMax)
				shouxufei = dfeeMax;
			Double shijidaozhang = Double.parseDouble(et_Quota.getText()
					.toString()) - shouxufei;
			Arriva = MoneyEncoder.EncodeFormat("" + shijidaozhang).replace("￥", "").replace(",", "");
			Counter = MoneyEncoder.EncodeFormat("" + shouxufei).replace("￥", "").replace(",", "");
			Counter = StringUnit.formatPriceToString(Double.valueOf(Counter));
			// Arriva is recomputed from the rounded Counter, so arrival plus fee matches the typed
			// amount; for 100 with a fee of 2, Arriva is 98.
			Arriva = StringUnit.formatPriceToString(Double.parseDouble(et_Quota.getText().toString())-Double.valueOf(Counter));
			
		}
	}

	/**
	 * 选择商户号产品号
	 */
	public void SureProducAndroidMer() {
		// Every branch uses the same merchant id and copies tradeName; only btctype "0" selects a
		// different product id.
		if (btctype.equals("0")) {
			transactionType = tradeName;
			MerchantId = "0009000001";
			ProductId = "0000000001";
		} else if (btctype.equals("1")) {
			transactionType = tradeName;
			MerchantId = "0009000001";
			ProductId = "0000000000";
		} else {
			transactionType = tradeName;
			MerchantId = "0009000001";
			ProductId = "0000000000";
		}
	}

	/**
	 * 处理认证请求(认证中或者已经认证就跳转到查看页面，反之进入添加页面)
	 */
	public void intentAuth() {
		Intent intent = null;
		// Reset on each call, so the view pages always receive PowerMsg "0".
		powermsg = "0";
		switch (QtpayAppData.getInstance(getApplicationContext())
				.getAuthenFlag()) {
		// Auth flag 0 opens Authenticate; 1 and 5 open an add page and 2 and 4 a view page, chosen
		// by user type "00" or "01"; 3 opens SeniorList. Other flags or user types leave intent
		// null, so nothing opens.
		case 0:
			intent = new Intent(getApplicationContext(), Authenticate.class);
			break;
		case 1:
		case 5:
			if (QtpayAppData.getInstance(getApplicationContext()).getUserType()
					.equals("00")) {
				intent = new Intent(getApplicationContext(), UserInfoAdd.class);
			} else if (QtpayAppData.getInstance(getApplicationContext())
					.getUserType().equals("01")) {
				intent = new Intent(getApplicationContext(),
						MerchantInfoAdd.class);
			}
			break;
		case 2:
		case 4:
			if (QtpayAppData.getInstance(getApplicationContext()).getUserType()
					.equals("00")) {
				intent = new Intent(getApplicationContext(), UserInfoView.class).putExtra("PowerMsg", powermsg);
			} else if (QtpayAppData.getInstance(getApplicationContext())
					.getUserType().equals("01")) {
				intent = new Intent(getApplicationContext(),
						MerchantInfoView.class).putExtra("PowerMsg", powermsg);
			}
			break;
		case 3:
			intent = new Intent(this, SeniorList.class);
			break;
		default:
			break;
		}
		// 未匹配到认证页面时不跳转
		if (intent != null) {
			startActivity(intent);
		}
	}
}
