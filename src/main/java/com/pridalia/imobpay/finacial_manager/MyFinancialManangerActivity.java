/*
 * Shows a user's investment summary and bound bank card, and links to the record, card and WeChat
 * screens. Each resume can start a chain of two requests: the personal-money request runs first,
 * and whether it succeeds or fails, the financing-card-list request follows. Both responses are
 * stored in cardListJson, so the value last set on pridaliaApplication is what tells
 * doAfterRequestSuccess and doAfterRequestFailure which parser or fallback to run. The
 * isRequesting flag stops a new chain from starting on resume while one is still in flight.
 */
package com.pridalia.imobpay.finacial_manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.bean.BankCardInfo;
import com.pay.param.Param;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.tools.BanksUtils;
import com.pridalia.imobpay.tools.JsonUtils;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFinancialManangerActivity extends com.pridalia.imobpay.activity.BaseActivity
implements android.view.View.OnClickListener {
	
	
	public static  int FINANCIAL_INVEST_RECORDS_FLAG = 1048577;
	public static  int FINANCIAL_MONEY_RECORDS_FLAG = 1048578; 
	public static  int FINANCIAL_WITHDRAW_RECORDS_FLAG = 1048579; 
	/**
	 * Set in onResume and cleared by the card-list callbacks or by a money-request failure or
	 * login anomaly; it is left set after money-request success because the card-list request
	 * still has to run.
	 */
	private boolean isRequesting = false;
	private com.pridalia.imobpay.view.RiseNumberTextView my_money_textview;
	private TextView total_products_textview;
	private com.pridalia.imobpay.view.RiseNumberTextView total_my_money_textview;
	private com.pridalia.imobpay.view.RiseNumberTextView total_waiting_money_textview;
	private com.pridalia.imobpay.view.RiseNumberTextView total_money_textview;
	private com.pridalia.imobpay.view.RiseNumberTextView total_waiting_benifit_textview;
	private TextView bank_name_textview;
	private TextView bank_no_textview;
	private ImageView bank_ico_imageview;
	private ImageView bank_next;
	/**
	 * Holds the last card parsed by resolveCardInfo; it stays null until at least one card has
	 * been parsed, and onClick uses that null to block opening the card screen.
	 */
	private BankCardInfo bankCardInfo;
	private LinearLayout  myBnakCardLayout;
	private RelativeLayout myWechatLayout;
	private TextView tv_changed_card_successful;
	private View ivDivider;
	/**
	 * Raw data of the most recent response, either the money summary or the card list, depending
	 * on which request filled it.
	 */
	String cardListJson;
	/**
	 * These three parameters are built once in initQtPatParams and are sent only with the
	 * card-list request.
	 */
	Param pridaliaTradeCode;
	Param pridaliaCheckStatus;
	Param qtpaybindType;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.my_financial_mananger_activity);
		initView();
		// Must run after initView and before onResume, because getPersonMoney dereferences
		// pridaliaApplication, which is created there.
		initQtPatParams();
	}
	
	
	private void initView(){
		setTitleName(getString(R.string.str_my_financial_mananger_title));
		findViewById(com.example.payresources.R.id.iv_left).setOnClickListener(this);
		my_money_textview = (com.pridalia.imobpay.view.RiseNumberTextView)findViewById(R.id.my_money_textview);
		total_products_textview = (TextView)findViewById(R.id.total_products_textview);
		total_my_money_textview = (com.pridalia.imobpay.view.RiseNumberTextView)findViewById(R.id.total_my_money_textview);
		total_waiting_money_textview = (com.pridalia.imobpay.view.RiseNumberTextView)findViewById(R.id.total_waiting_money_textview);
		total_money_textview = (com.pridalia.imobpay.view.RiseNumberTextView)findViewById(R.id.total_money_textview);
		total_waiting_benifit_textview = (com.pridalia.imobpay.view.RiseNumberTextView)findViewById(R.id.total_waiting_benifit_textview);
		bank_name_textview = (TextView)findViewById(R.id.tv_BankName);
		bank_no_textview = (TextView)findViewById(R.id.tv_BankNo);
		bank_ico_imageview = (ImageView)findViewById(R.id.iv_BankIco);
		bank_next = (ImageView)findViewById(R.id.ib_BankNavIcon);
		bank_next.setOnClickListener(this);
		bank_next.setVisibility(View.VISIBLE);
		myBnakCardLayout = (LinearLayout)findViewById(R.id.MyBankCard_layout);
		// Hidden until resolveCardInfo finds at least one card.
		myBnakCardLayout.setVisibility(View.GONE);
		myBnakCardLayout.setOnClickListener(this);
		myWechatLayout  = (RelativeLayout)findViewById(R.id.My_Wechat_layout);
		myWechatLayout.setOnClickListener(this);
		tv_changed_card_successful = (TextView)findViewById(R.id.tv_changed_card_successful);
		ivDivider = (View)findViewById(R.id.iv_devider);
		
	
		findViewById(R.id.ib_BackMoneyNavIcon).setOnClickListener(this);
		findViewById(R.id.ib_InvestRecordNavIcon).setOnClickListener(this);
		findViewById(R.id.ib_MoneyRecordNavIcon).setOnClickListener(this);
		findViewById(R.id.tv_BankNo).setOnClickListener(this);
		findViewById(R.id.Bank_layout).setOnClickListener(this);
		findViewById(R.id.BackMoney_layout).setOnClickListener(this);
		findViewById(R.id.InvestRecord_layout).setOnClickListener(this);
		findViewById(R.id.MoneyRecord_layout).setOnClickListener(this);
	}


	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// A single Param is reused for both requests; its value is overwritten with the request
		// name before each send and is later read back to route the response.
		pridaliaApplication = new Param("application");
		pridaliaTradeCode = new Param("tradeCode",PridaliaAppConfig.MY_FINANCIAL_HOMEPAGE_TRADECODE);
		// Sent as the status filter for the card list; resolveCardInfo treats status "1" as the
		// normal state and shows the description for any other status.
		pridaliaCheckStatus = new Param("status","1,2");
		qtpaybindType = new Param("bindType","L");

	}
     
	@Override
	protected void onResume() {
		super.onResume();
		// Prevents a second request chain when the activity resumes again before the current chain
		// has finished.
		if(!isRequesting){
			isRequesting = true;
			getPersonMoney();
		}
	}
	public void getPersonMoney(){
		pridaliaApplication.setValue("GetPersonalMoney.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				// isRequesting is not cleared here because the success handling goes on to request
				// the card list, and that request's callbacks clear the flag.
				cardListJson= pridaliaResult.getData();
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			@Override
			public void onTradeFailed() {
				// Ends the chain here: no failure message is posted, so the card list is not
				// requested.
				isRequesting = false;
			}
			
			@Override
			public void onOtherState() {
				// Posts a failure message instead of ending, so that doAfterRequestFailure can
				// still show a zero product count and fetch the card list.
				handler.sendEmptyMessage(REQUEST_Failure);
			}

			@Override
			public void onLoginAnomaly() {
				isRequesting = false;
			}
		});
	}
	

	/**
	 * The second step of the chain; it is started from both the success handler and the failure
	 * handler of the money request.
	 */
	public void getMyCardList(){
		pridaliaApplication.setValue("GetFinancingCardList.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaTradeCode);
		pridaliaParameterList.add(pridaliaCheckStatus);
		pridaliaParameterList.add(qtpaybindType);
		doRequest(new onRequestSuccessListener() {
		@Override
		public void onTradeSuccess() {
			isRequesting = false;
			cardListJson = pridaliaResult.getData();
			handler.sendEmptyMessage(After_REQUEST_SUCCESS);
		}

		@Override
		public void onTradeFailed() {
			isRequesting = false;
		}
		
		@Override
		public void onOtherState() {
			isRequesting =false;
			// Posts a different message from the money request's REQUEST_Failure.
			handler.sendEmptyMessage(Other_status);
		}

		@Override
		public void onLoginAnomaly() {
			isRequesting = false;
		}
	});
	}

	/**
	 * Fills the summary counters from cardListJson; a field that is missing or empty leaves its
	 * counter untouched, except the product count, which falls back to "0".
	 */
	public void resolveMoneyInfo(){
		try {
			JSONObject returnjsonObj = null;
			JSONObject jsonObj = new JSONObject(cardListJson);
			int jsonNum = jsonObj.length();
			// Every iteration reads the same key, so the net effect is to take resultFinancingInfo
			// once when the object has any keys; for an empty object returnjsonObj stays null and
			// nothing is shown. If the key is missing, a JSONException ends parsing.
			for(int i = 0;i<jsonNum;i++){
			   returnjsonObj = jsonObj.getJSONObject("resultFinancingInfo");
			}
			if(returnjsonObj != null){
				// amounts are sent multiplied by 100
				String totalInvestment = JsonUtils.getValueFromJSONObject(returnjsonObj,"totalInvestment");
				if(totalInvestment !=null&&totalInvestment.length()>0){
				   // For example, "12345" becomes 123.45, which the counter animates up to.
				   float myMoney = Float.valueOf(totalInvestment)/100;
				   my_money_textview.withNumber(myMoney).start();
				}
				String productNum = JsonUtils.getValueFromJSONObject(returnjsonObj,"productNum");
				if(productNum != null&&productNum.length()>0){
					String products = getResources().getString(R.string.str_financial_product_include);
					// The product count is inserted into the resource pattern's {0} placeholder.
					String content_str = MessageFormat.format(products,productNum);
					total_products_textview.setText(content_str);
				}else {
					String products = getResources().getString(R.string.str_financial_product_include);
					String content_str = MessageFormat.format(products,"0");
					total_products_textview.setText(content_str);
				}
				String financingMoney = JsonUtils.getValueFromJSONObject(returnjsonObj,"financingMoney");
				if(financingMoney != null&&financingMoney.length()>0){
					float inputMoney = Float.valueOf(financingMoney)/100;
					total_my_money_textview.withNumber(inputMoney).start();
				}
				String dueInMoney = JsonUtils.getValueFromJSONObject(returnjsonObj,"dueInMoney");
				if(dueInMoney != null&&dueInMoney.length()>0){
					float waitModney = Float.valueOf(dueInMoney)/100;
					total_waiting_money_textview.withNumber(waitModney).start();
				}
				String dueInProfit = JsonUtils.getValueFromJSONObject(returnjsonObj,"dueInProfit");
				if(dueInProfit != null&&dueInProfit.length()>0){
					float waitBenifit = Float.valueOf(dueInProfit)/100;
					total_waiting_benifit_textview.withNumber(waitBenifit).start();
				}
				String totalProfit = JsonUtils.getValueFromJSONObject(returnjsonObj,"totalProfit");
				if(totalProfit != null&&totalProfit.length()>0){
					float totalbenifit = Float.valueOf(totalProfit)/100;
					total_money_textview.withNumber(totalbenifit).start();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Resets the card row to its no-card state first, so a response with no cards, or one that
	 * fails to parse, leaves the row hidden and the divider shown.
	 */
	public void resolveCardInfo(){
		myBnakCardLayout.setVisibility(View.GONE);
		ivDivider.setVisibility(View.VISIBLE);
		tv_changed_card_successful.setVisibility(View.INVISIBLE);
		try {
			JSONObject jsonObj = new JSONObject(cardListJson);
			// The cards are expected at resultBean[0][0], an array nested two levels deep; any
			// other shape throws a JSONException that skips the rest of the method.
			JSONArray asaJsonArray = jsonObj.getJSONArray("resultBean").getJSONArray(0).getJSONArray(0);
		    int length = asaJsonArray.length();
			// the last card in the list is the one shown
			for (int i = 0; i < length; i++) {
				bankCardInfo = new BankCardInfo();
				JSONObject itemObject = asaJsonArray.getJSONObject(i);
				bankCardInfo.setBankId(JsonUtils.getValueFromJSONObject(itemObject, "bankId"));
				bankCardInfo.setBankName(JsonUtils.getValueFromJSONObject(itemObject, "bankName"));
				bankCardInfo.setcardLastNumber(JsonUtils.getValueFromJSONObject(itemObject, "cardLastNumber"));
				bankCardInfo.setBranchNumber(JsonUtils.getValueFromJSONObject(itemObject, "branchNumber"));
				bankCardInfo.setBranchBankName(JsonUtils.getValueFromJSONObject(itemObject, "branchName"));
				bankCardInfo.setStatus(JsonUtils.getValueFromJSONObject(itemObject, "status"));
				bankCardInfo.setStatusDesc(JsonUtils.getValueFromJSONObject(itemObject, "statusDesc"));
				bankCardInfo.setAccountNo(JsonUtils.getValueFromJSONObject(itemObject, "cardNo"));
			}
			// bankCardInfo now refers to the last card; with zero cards it keeps whatever an
			// earlier parse left, but the row stays hidden.
			if (length != 0) {
				bank_name_textview.setText(BanksUtils.selectshortname(bankCardInfo.getBankId(),bankCardInfo.getBankName()));
				bank_ico_imageview.setImageResource(BanksUtils.selectIcoid(bankCardInfo.getBankId()));
				bank_no_textview.setText("尾号"+bankCardInfo.getCardLastNumber()); 
				bank_next.setVisibility(View.VISIBLE);
				myBnakCardLayout.setVisibility(View.VISIBLE);
				ivDivider.setVisibility(View.GONE);
				String desString = bankCardInfo.getStatusDesc();
				// A status other than "1" with a non-empty description shows that description,
				// e.g. status "2" shows its statusDesc text; status "1" leaves the message
				// invisible.
				if(!bankCardInfo.getStatus().equals("1")&&desString != null&&desString.length()>0){
				  tv_changed_card_successful.setText(desString);
				  tv_changed_card_successful.setVisibility(View.VISIBLE);
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Overload that opens a screen by class alone, with no extras.
	 */
	public void startActivity(Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.iv_left:
			finish();
			break;
		case R.id.tv_BankNo:
		case R.id.Bank_layout:
		case R.id.ib_BankNavIcon:
			// Ignored until a card has been parsed, so the card screen always receives a card
			// object.
			if(bankCardInfo != null){
				Intent intent = new Intent();
				intent.setClass(this, MyBankCardsMainActivity.class);
				intent.putExtra("bankCardInfo", bankCardInfo);
				startActivity(intent);
			}
			break;
		case R.id.MoneyRecord_layout:
		case R.id.ib_MoneyRecordNavIcon:
			startActivity(MyFanancialMoneyRecordsActivity.class);
			break;
		case R.id.InvestRecord_layout:
		case R.id.ib_InvestRecordNavIcon:
			startActivity(MyFanancialInvestRecordsActivity.class);
			break;
		case R.id.BackMoney_layout:
		case R.id.ib_BackMoneyNavIcon:
			startActivity(MyFanancialBackMoneyRecordsActivity.class);
			break;
		case R.id.My_Wechat_layout:
			startActivity(MyFanancialWeChatActivity.class);
			break;
		default:
			break;
		}
	}


	@Override
	protected void doAfterRequestFailure() {
		// A failed money request still shows the product count as 0 and goes on to the card list,
		// so the card row can still fill.
		if(pridaliaApplication.getValue().equals("GetPersonalMoney.Req")){
			String products = getResources().getString(R.string.str_financial_product_include);
			String content_str = MessageFormat.format(products,"0");
			total_products_textview.setText(content_str);
			getMyCardList();
		}else if(pridaliaApplication.getValue().equals("GetFinancingCardList.Req")){
			// A failed card-list request hides the card row; the flag is not cleared here, so the
			// shown code does not end the chain in this branch.
			myBnakCardLayout.setVisibility(View.GONE);
			
		}
	}
	
	
	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// Routes the shared cardListJson to the parser that matches the request name last set on
		// pridaliaApplication.
		if(pridaliaApplication.getValue().equals("GetFinancingCardList.Req")){
			resolveCardInfo();
		}else if(pridaliaApplication.getValue().equals("GetPersonalMoney.Req")){
			resolveMoneyInfo();
			// The card list is requested only after the money summary has been parsed, because the
			// response fields share cardListJson and a request fired earlier would overwrite it.
			getMyCardList();
		}
	}
	
	
}
