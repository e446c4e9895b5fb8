/*
 * Runs a payment screen where a logged-in user picks a fee scheme from a merchant/product list,
 * picks a payee from contacts, types an amount and sees the fee and net amount worked out, then
 * hands an OrderInfo to CreateOrder2. On start it requests fee schemes (GetRPFee.Req). The reply
 * fills freeInfo, which feeds the two-step picker in createDialog. Choosing a payee sends a
 * UserInfoQuery.Req whose reply sets the payee name. All requests share the pridaliaApplication
 * param, and doAfterRequestSuccess picks its parser by that param's current value.
 */
package com.pridalia.imobpay.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.activity.CreateOrder2;
import com.pay.bean.OrderInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.tool.OrderList;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.adapter.MerchantTypeAdapter;
import com.pridalia.imobpay.adapter.MerchantTypeInfoAdapter;
import com.pridalia.imobpay.authentication.Authenticate;
import com.pridalia.imobpay.authentication.MerchantInfoAdd;
import com.pridalia.imobpay.authentication.MerchantInfoView;
import com.pridalia.imobpay.authentication.SeniorList;
import com.pridalia.imobpay.authentication.UserInfoAdd;
import com.pridalia.imobpay.authentication.UserInfoView;
import com.pridalia.imobpay.bean.FreeInfo;
import com.pridalia.imobpay.bean.MPInfo;
import com.pridalia.imobpay.bean.MerchantType;
import com.pridalia.imobpay.invitation.ContactsActivity;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.StringUnit;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugins.Dialog_Tips;

public class Payment extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rela_type, rela_payee;
	private LinearLayout rela_left;
	private TextView tv_type, tv_desc, tv__Arrival, tv_Arrival_amount,
			tv_Counter_Fee, tv_phone, tv_name, tv_Quota;
	private EditText et_desc2;
	private ImageView iv_change;
	private Button bt_tips, bt_next;
	/**
	 * Direction of the amount field. With 1, the typed value is the card amount and the fee is
	 * taken out of it. With 2, the typed value is what the payee should receive and the card
	 * amount is grossed up. changeStatus toggles it.
	 */
	private int status = 1;
	/**
	 * Position in freeInfo of the merchant chosen in the first picker step; the product step and
	 * the stored selection both read freeInfo at this index.
	 */
	private int index = 0;
	/**
	 * Which list createDialog shows next, "merchant" or "product"; the item click moves it
	 * forward.
	 */
	private String dialogType = "merchant";
	private String powermsg = "0";
	private ArrayList<MerchantType> merchantlist = new ArrayList<MerchantType>();
	private MerchantType myreceivablesReason;
	private OrderInfo orderinfo;
	private Dialog_Tips tips;
	private String selectmerchantId, selectproductId, selectmerchantType,
			selectmerchantName, selectproductName;

	private Param pridaliaTransType, pridaliaMerchantTypeId,
			pridaliaMerchantId, pridaliaProductId, pridaliaAcctType;
	private boolean isRegisted = false;
	/**
	 * Gate for the Next button; the text watcher and the payee lookup set it only when all four
	 * entry conditions hold.
	 */
	private Boolean IsCanPress = false;
	private String realName;
	String payFortype = "";
	/**
	 * Becomes true once a product is picked. Until then the amount field cannot take focus and the
	 * swap icon only shows a toast.
	 */
	private Boolean IsSelect = false;

	// 手续费
	private FreeInfo mFreeInfo;
	/**
	 * Fee scheme of the chosen merchant. Calculation and the Next check read feeMin, feeMax and
	 * the rate from it, so both rely on a product having been picked first.
	 */
	private FreeInfo selectFreeInfor;

	/**
	 * Fee schemes parsed from the GetRPFee reply, kept in reply order; the picker lists them and
	 * index points into them.
	 */
	public ArrayList<FreeInfo> freeInfo = new ArrayList<FreeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		init();
		// init must run first because it builds the views. initQtPatParams must run before
		// AcquisitionRate, since that request sets values on the params created there.
		initQtPatParams();
		// Without a login no fee request is sent, so freeInfo stays empty and the merchant picker
		// opens with no rows.
		if (QtpayAppData.getInstance(this).isLogin()) {
			AcquisitionRate("aa", "bb");
		} else {
			LOG.showToast(this, getResources()
					.getString(com.example.payresources.R.string.please_login_first));
		}
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		setTitleName("付款");
		setRightName("交易规则");
		rela_type = (RelativeLayout) findViewById(R.id.withrraw_rela_bank);
		rela_payee = (RelativeLayout) findViewById(R.id.pay_rela_Payee);
		rela_left = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		tv_type = (TextView) findViewById(R.id.getback_tv_desc2);
		tv_desc = (TextView) findViewById(R.id.rela__tv_desc);
		tv__Arrival = (TextView) findViewById(R.id.rela__tv_Arrival);
		tv_Arrival_amount = (TextView) findViewById(R.id.rela_tv_Arrival_amount);
		tv_Counter_Fee = (TextView) findViewById(R.id.rela_tv_Counter_Fee);
		tv_phone = (TextView) findViewById(R.id.pay_tv_desc2);
		tv_name = (TextView) findViewById(R.id.pay_tv_name);
		tv_Quota = (TextView) findViewById(R.id.rela_tv_Quota);
		et_desc2 = (EditText) findViewById(R.id.rela_et_desc2);
		iv_change = (ImageView) findViewById(R.id.rela_iv_change);
		bt_tips = (Button) findViewById(com.example.payresources.R.id.tips_bt);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);

		rela_type.setOnClickListener(this);
		rela_payee.setOnClickListener(this);
		iv_change.setOnClickListener(this);
		rela_left.setOnClickListener(this);
		bt_tips.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		tv_Quota.setOnClickListener(this);
		et_desc2.setOnClickListener(this);
		
		// The amount field cannot take focus until a product is picked in createDialog. A tap
		// before that reaches onClick and shows a select-first toast.
		et_desc2.setFocusable(false);
		et_desc2.setFocusableInTouchMode(false);

		et_desc2.addTextChangedListener(edutTextChangeListener);

		tips = new Dialog_Tips(this, "");
		tips.url = "ImPay.info";
		orderinfo = new OrderInfo();
		orderinfo.setNeedSign(true);

		// A VIP level of "6" hides the quota link that leads to intentAuth; a null level leaves it
		// visible.
		if (QtpayAppData.getInstance(getApplicationContext()).getVipLevel() != null) {
			if (QtpayAppData.getInstance(getApplicationContext()).getVipLevel()
					.equals("6")) {
				tv_Quota.setVisibility(View.GONE);
			}
		}
		// On next, done or go the soft keyboard is toggled hidden; returning false lets the editor
		// still run its default action.
		et_desc2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO) {
					v.getText().toString();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				}
				return false;
			}
		});
		
		
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();

		// These Param objects are reused by every request. Each request method sets the values it
		// needs and adds the params to the base lists before doRequest.
		pridaliaApplication = new Param("application");
		pridaliaAcctType = new Param("acctType", "00");
		pridaliaMerchantTypeId = new Param("merchantTypeId");
		pridaliaMerchantId = new Param("merchantId");
		pridaliaProductId = new Param("productId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.bt_next:
			if (IsCanPress) {
				// The checks run in order: empty, zero, more than two decimals, then length. The
				// decimal check uses the encoded amount with commas and currency sign removed. For
				// "1.234", length 5 minus point index 1 gives 4 > 3, so it is refused; "1234.50"
				// gives 7 − 4 = 3 and passes.
				if(et_desc2.getText().toString().length()==0){
					LOG.showToast(this, "金额不能为空！");
				}else{
					String money=MoneyEncoder.EncodeFormat(et_desc2.getText().toString());
					if(money.equals("￥0.00")){
						LOG.showToast(this, "金额不能为零！");
					}else if(money.replace(",","").replace("￥","").length()-money.replace(",","").replace("￥","").indexOf(".")>3){
						LOG.showToast(this, "金额单位过小！");
					}else if(money.replace(",","").replace("￥","").length()>9){
						LOG.showToast(this, "金额超限！");
					} else{
						Intent intent = new Intent(this, CreateOrder2.class);
						// In mode 1 the typed amount is what is charged and the displayed arrival
						// is the net. A charge not above the minimum fee is refused, and break
						// leaves the switch without starting CreateOrder2.
						if (status == 1) {
							if(selectFreeInfor.getFeeMin()>=Double.valueOf(money.replace(",","").replace("￥",""))){
								LOG.showToast(this, "刷卡金额不能小于手续费！");
								break;
							}else{
								orderinfo.setOrderAmt(MoneyEncoder
										.EncodeFormat(et_desc2.getText().toString()));
								orderinfo.setRece_Arrival(tv_Arrival_amount.getText()
										.toString());
								// The fee text is stored with its label prefix removed, so only
								// the formatted number goes into the order.
								orderinfo.setRece_Counter(tv_Counter_Fee.getText()
										.toString().replace("手续费", ""));
							}
						} else if (status == 2) {
							// In mode 2 the roles swap: the charged amount comes from the computed
							// figure in tv_Arrival_amount, and the typed value is recorded as what
							// arrives.
							orderinfo.setOrderAmt(MoneyEncoder
									.EncodeFormat(tv_Arrival_amount.getText().toString()));
							orderinfo.setRece_Arrival(et_desc2.getText().toString());
							orderinfo.setRece_Counter(tv_Counter_Fee.getText()
									.toString().replace("手续费", ""));
						}
						orderinfo.setOrderTypeDescription("付款-刷卡金额");
						orderinfo.setAccount2(realName);
						orderinfo.setOrderRemark(tv_type.getText().toString());
						orderinfo.setOrderDesc(tv_phone.getText().toString());
						orderinfo.setMerchantId(selectmerchantId);
						orderinfo.setProductId(selectproductId);
						orderinfo.setOrderPackname("com.pridalia.imobpay.payment.");
						orderinfo.setOrderActivity("PaymentSuccess");
						orderinfo.setOrderIntentText("通知好友");
						orderinfo.setOrderSource("TWO");

						// The summary rows (transaction type, payee phone and name, pay method)
						// travel as a serializable list beside the order itself.
						OrderList orderList = new OrderList();
						orderList.addList("交易类型", tv_type.getText().toString());
						orderList.addList("入账账户", tv_phone.getText().toString() + " "
								+ tv_name.getText().toString());
						orderList.addList("支付方式", "刷卡支付");

						intent.putExtra("orderData", (Serializable) orderList.getList());
						intent.putExtra("orderinfo", orderinfo);
						// onActivityResult has no case for this request code, so its result does
						// not change this screen.
						startActivityForResult(intent, 8888);
					}
				}
			}
			break;
		case com.example.payresources.R.id.tips_bt:
			tips.show();
			break;
		case com.example.payresources.R.id.backbutton_layout:
			finish();
			break;
		case R.id.pay_rela_Payee:
			Intent intent1 = new Intent(this, ContactsActivity.class);
			startActivityForResult(intent1, 102);
			break;
		case R.id.withrraw_rela_bank:
			// A finished pick leaves dialogType at "product", so resetting it here makes each tap
			// start the picker at the merchant list.
			dialogType = "merchant";
			createDialog();
			break;
		case R.id.rela_et_desc2:
			if(!IsSelect){
				LOG.showToast(getApplicationContext(), "请选择交易方式");
			}
			break;
		case R.id.rela_tv_Quota:
			intentAuth();
			break;
		case R.id.rela_iv_change:
			if(IsSelect){
				changeStatus();
			}else{
				LOG.showToast(getApplicationContext(), "请选择交易方式");
			}
			break;
		}

	}
	
	/**
	 * Flips the amount direction and swaps the two label texts, so the typed field and the
	 * computed field trade captions. Figures are recomputed only when the Next conditions hold and
	 * the field is not a lone "."; otherwise the old computed text stays until the next edit.
	 */
	public void changeStatus(){
		if (status == 1) {
			status = 2;
			String m=tv_desc.getText().toString();
			tv_desc.setText(tv__Arrival.getText().toString());
			tv__Arrival.setText(m);
			if (et_desc2.getText().length() > 0
					&& tv_phone.getText().toString().length() == 11
					&& IsSelect
					&& !tv_name.getText().toString().equals("--")
					&& !et_desc2.getText().toString().equals(
							".")) {
				Calculation();
			}
		} else if (status == 2) {
			status = 1;
			String m=tv_desc.getText().toString();
			tv_desc.setText(tv__Arrival.getText().toString());
			tv__Arrival.setText(m);
			if (et_desc2.getText().length() > 0
					&& tv_phone.getText().toString().length() == 11
					&& IsSelect
					&& !tv_name.getText().toString().equals("--")
					&& !et_desc2.getText().toString().equals(
							".")) {
				Calculation();
			}
		}
	}

	/**
	 * A two-step picker. The first list shows the merchants from freeInfo. A merchant tap stores
	 * its index, then reopens this dialog as the product list for that merchant; a product tap
	 * stores the merchant's ids.
	 */
	public void createDialog() {
		final ListView lv = new ListView(this);
		lv.setBackgroundColor(getResources().getColor(com.example.payresources.R.color.white));

		final Dialog dialog = new Dialog(this);

		if ("merchant".equals(dialogType)) {
			dialog.setTitle(getResources().getString(
					com.example.payresources.R.string.please_select_a_merchant));
			MerchantTypeAdapter pAdapter = new MerchantTypeAdapter(this, freeInfo);
			lv.setAdapter(pAdapter);
		} else {
			dialog.setTitle(getResources().getString(
					com.example.payresources.R.string.please_select_a_product));
			MerchantTypeInfoAdapter cAdapter = new MerchantTypeInfoAdapter(this,
					freeInfo.get(index).getMerchantInfoList());
			lv.setAdapter(cAdapter);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if ("merchant".equals(dialogType)) {
					// The product dialog opens from inside this click, and this dialog is
					// dismissed at the end, so the product list takes the place of the merchant
					// list.
					index = position;
					dialogType = "product";
					createDialog();
				} else if ("product".equals(dialogType)) {
					// The ids, merchant type and fee scheme all come from the merchant entry;
					// position only picks the product name shown in tv_type.
					selectmerchantId = freeInfo.get(index).getMerchantId();
					selectproductId = freeInfo.get(index).getProductId();
					selectmerchantType = freeInfo.get(index).getMerchantType();
					selectmerchantName = freeInfo.get(index).getMerchantValue();
					selectFreeInfor = freeInfo.get(index);
					selectproductName = freeInfo.get(index).getMerchantInfoList()
							.get(position).getMerchantName();
					tv_type.setText(selectmerchantName + "-" + selectproductName);
					tv_type.setTextColor(getResources().getColor(
							com.example.payresources.R.color.black));
					IsSelect = true;
					et_desc2.setFocusable(true);
					et_desc2.setFocusableInTouchMode(true);
					et_desc2.setFocusable(true);
					et_desc2.requestFocus();
					// Picking a product clears the amount and resets the computed display, because
					// the old figures were worked out with the previous fee scheme.
					clearValue();
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(lv);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});
		dialog.show();
	}

	public void getMerchantInfoData() {
		// All requests share pridaliaApplication. doAfterRequestSuccess tells responses apart by the
		// value set last, so only one request should be in flight at a time.
		pridaliaApplication.setValue("GetMerchantInfo.Req");
		pridaliaMerchantTypeId.setValue(selectmerchantType);
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaMerchantTypeId);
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

	/**
	 * Sends GetMerchantType.Req; on success doAfterRequestSuccess routes the reply to
	 * initListData, which appends to merchantlist.
	 */
	public void getMerchantsData() {
		pridaliaApplication.setValue("GetMerchantType.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				// The success callback only posts After_REQUEST_SUCCESS to the handler; parsing
				// happens later in doAfterRequestSuccess. The failure, other-state and
				// login-anomaly callbacks do nothing.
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
	 * 获取利率和手续费最小金额
	 * 
	 * @param merchantId
	 * @param productId
	 */
	public void AcquisitionRate(String merchantId, String productId) {
		// This value routes the reply to AnalyticalFree, which fills freeInfo.
		pridaliaApplication.setValue("GetRPFee.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaMerchantId.setValue(merchantId);
		pridaliaProductId.setValue(productId);
		pridaliaParameterList.add(pridaliaMerchantId);
		pridaliaParameterList.add(pridaliaProductId);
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
		// Dispatch depends on pridaliaApplication still holding the name of the request that just
		// finished; a request started in between would send the reply to the wrong parser.
		if (pridaliaApplication.getValue().equals("GetMerchantType.Req")) {
			initListData();
			if ("paysenior".equals(payFortype)) {
			}
		} else if (pridaliaApplication.getValue().equals("UserInfoQuery.Req")) {
			analyzeJson(pridaliaResult.getData());
			tv_name.setText(realName);
			tv_name.setTextColor(getResources().getColor(com.example.payresources.R.color.black));
			tv_phone.setTextColor(getResources().getColor(com.example.payresources.R.color.black));
			// The name is shown even for an unregistered payee. In that case it is "--", which
			// keeps Next disabled by the check below.
			if (!isRegisted) {
				LOG.showToast(this, "用户未注册");
			}
			// These are the same four conditions the text watcher uses. They are checked again
			// here because the payee name can arrive after the amount was typed.
			if (et_desc2.length() > 0
					&& tv_phone.getText().toString().length() == 11
					&& IsSelect
					&& !tv_name.getText().toString().equals("--")) {
				bt_next.setBackgroundColor(getResources().getColor(
						R.color.bg_blue));
				bt_next.setTextColor(getResources().getColor(
						R.color.tv_white));
				IsCanPress = true;
			} else {
				bt_next.setBackgroundColor(getResources().getColor(
						R.color.bg_gray));
				bt_next.setTextColor(getResources().getColor(
						R.color.tv_gray));
				IsCanPress = false;
			}
		} else if (pridaliaApplication.getValue().equals("GetRPFee.Req")) {
			AnalyticalFree(pridaliaResult.getData());
		}
	}

	public void initListData() {

		try {
			// Expects a "resultBean" array, and each element must carry all five keys. getString
			// throws JSONException on a missing key, which ends the loop and keeps the entries
			// already added.
			JSONObject objectPa = new JSONObject(pridaliaResult.getData());
			JSONArray objectresultBean = objectPa.getJSONArray("resultBean");

			for (int i = 0; i < objectresultBean.length(); i++) {
				myreceivablesReason = new MerchantType();
				myreceivablesReason.setMerchantId(objectresultBean
						.getJSONObject(i).getString("merchantId"));
				myreceivablesReason.setMerchantType(objectresultBean
						.getJSONObject(i).getString("merchantType"));
				myreceivablesReason.setMerchantValue(objectresultBean
						.getJSONObject(i).getString("merchantValue"));
				myreceivablesReason.setStatus(objectresultBean.getJSONObject(i)
						.getString("status"));
				myreceivablesReason.setProductId(objectresultBean
						.getJSONObject(i).getString("productId"));
				merchantlist.add(myreceivablesReason);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void analyzeJson(String jsonstring) {
		try {
			if (jsonstring != null && jsonstring.length() > 0) {
				JSONObject jsonObj = new JSONObject(jsonstring);
				// Result code "0000" marks a registered user, and an empty realName is replaced by
				// the phone_name resource formatted with app_name. Any other code, or an empty or
				// null reply, sets the "--" name that blocks Next. A JSONException leaves realName
				// and isRegisted as they were.
				if ("0000".equals(jsonObj.getJSONObject("result").getString(
						"resultCode"))) {
					realName = jsonObj.getJSONObject("resultBean").getString(
							"realName");
					if ("".equals(realName)) {
						realName = MessageFormat.format(
								getResources().getString(com.example.payresources.R.string.phone_name),
								getResources().getString(com.example.payresources.R.string.app_name));
					}
					isRegisted = true;
				} else {
					realName = "--";
					isRegisted = false;
				}
			} else {
				realName = "--";
				isRegisted = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析手续费，交易方式集合
	 * 
	 * @param jsonString
	 */
	public void AnalyticalFree(String jsonString) {
		try {
			// Each resultBean element becomes one FreeInfo holding its fee bounds, rate and ids,
			// plus one MPInfo per merchantInfoList entry holding only a product name. Entries are
			// appended, and freeInfo is not cleared here.
			JSONObject jo = new JSONObject(jsonString);
			JSONArray ja = jo.getJSONArray("resultBean");
			for (int i = 0; i < ja.length(); i++) {
				mFreeInfo = new FreeInfo();
				JSONObject jo2 = ja.getJSONObject(i);
				mFreeInfo.setFeeMin(Double.parseDouble(JsonUtils
						.getValueFromJSONObject(jo2, "feeMin")));
				mFreeInfo.setFeeMax(Double.parseDouble(JsonUtils
						.getValueFromJSONObject(jo2, "feeMax")));
				mFreeInfo.setFree(Double.parseDouble(JsonUtils
						.getValueFromJSONObject(jo2, "fee")));
				mFreeInfo.setMerchantId(JsonUtils.getValueFromJSONObject(jo2,
						"merchantId"));
				mFreeInfo.setProductId(JsonUtils.getValueFromJSONObject(jo2,
						"productId"));
				mFreeInfo.setMerchantValue(JsonUtils.getValueFromJSONObject(jo2,
						"merchantValue"));
				mFreeInfo.setMerchantType(JsonUtils.getValueFromJSONObject(jo2,
						"merchantType"));

				// getJSONArray throws when merchantInfoList is absent, which ends the parse and
				// keeps the entries already appended.
				JSONArray ja2 = jo2.getJSONArray("merchantInfoList");
				for (int j = 0; j < ja2.length(); j++) {
					MPInfo mrInfo = new MPInfo();
					mrInfo.setMerchantName(JsonUtils.getValueFromJSONObject(
							ja2.getJSONObject(j), "merchantName"));
					mFreeInfo.getMerchantInfoList().add(mrInfo);
				}
				freeInfo.add(mFreeInfo);
			}
			// mFreeInfo holds the last parsed entry, so the log shows only that one; it stays null
			// until some reply has produced an entry.
			if (mFreeInfo != null) {
				LOG.showLog("TAG",
						"sss" + mFreeInfo.getFeeMax() + "|"
								+ mFreeInfo.getFeeMin() + "|"
								+ mFreeInfo.getFree());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
	}

	public void clearValue() {
		// Emptying the field also fires the text watcher. The two lines below set the same
		// placeholder and hidden fee that the watcher's empty-text path sets.
		et_desc2.setText("");
		tv_Arrival_amount.setText(R.string.System_automatic_calculation);
		tv_Counter_Fee.setVisibility(View.GONE);
	}

	public TextWatcher edutTextChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A lone "." is skipped entirely, so it neither enables Next nor computes a fee.
			if (!s.toString().equals(".")) {
				if (s.length() > 0) {
					String money_ed=MoneyEncoder.EncodeFormat(et_desc2.getText().toString()).replace(",", "").replace("￥", "");
					// Checks the encoded amount with commas and currency sign removed. If it keeps
					// more than two digits after the point (for "12.345", length 6 minus point
					// index 2 is 4), the field is rewritten to two decimals and the cursor moved
					// to the end. That setText fires this watcher again with the shortened text.
					int index=money_ed.indexOf(".");
					if(money_ed.length()-index>3){
						et_desc2.setText(StringUnit.formatPriceToString(Double.valueOf(et_desc2.getText().toString()), 2));
						et_desc2.setSelection(et_desc2.getText().toString().length());
					}
				}

				// Next is enabled only with an amount, an 11-character phone, a chosen product and
				// a payee name other than "--". Otherwise the button is greyed out, IsCanPress is
				// cleared and the fee line hidden.
				if (s.length() > 0
						&& tv_phone.getText().toString().length() == 11
						&& IsSelect
						&& !tv_name.getText().toString().equals("--")) {
					bt_next.setBackgroundColor(getResources().getColor(
							R.color.bg_blue));
					bt_next.setTextColor(getResources().getColor(
							R.color.tv_white));
					IsCanPress = true;
					Calculation();
				} else {
					bt_next.setBackgroundColor(getResources().getColor(
							R.color.bg_gray));
					bt_next.setTextColor(getResources().getColor(
							R.color.tv_gray));
					IsCanPress = false;
					tv_Counter_Fee.setVisibility(View.GONE);
				}

				// The fee preview runs whenever there is an amount and a product, even before a
				// payee is chosen. Calculation can therefore run twice on one edit when both
				// blocks match.
				if (s.length() > 0 && IsSelect) {
					Calculation();
					tv_Counter_Fee.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An emptied field gets the placeholder arrival text back; onTextChanged does not
			// restore it for an empty field.
			if (s.length() == 0) {
				tv_Arrival_amount
						.setText(R.string.System_automatic_calculation);
				tv_Counter_Fee.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Only request 102, the contacts picker, is handled. A phone
		// that is not 11 characters is ignored with no message, and the user's own number is
		// refused with a toast.
		if (resultCode == -1) {
			if (data != null) {
				if (requestCode == 102) {
					String phonee = data.getExtras().getString("phone");
					if (phonee.length() == 11) {
						if (phonee						.equals(QtpayAppData
						.getInstance(this).getMobileNo())) {
							LOG.showToast(this,
									"收款人不能是自己，请在收款中进行操作");
						} else {
							tv_phone.setText(phonee);
							// The lookup reply sets the payee name and rechecks the Next
							// conditions in doAfterRequestSuccess.
							userInfo();
						}
					}
					
				}
			}
		}
	}

	public void userInfo() {
		pridaliaApplication.setValue("UserInfoQuery.Req");
		// transType "01" goes with UserInfoQuery. The phone to look up is sent through
		// pridaliaMobileNO.
		pridaliaTransType = new Param("transType", "01");
		pridaliaMobileNO.setValue(tv_phone.getText().toString());
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaTransType);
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

	/**
	 * 到账金额计算
	 */
	public void Calculation() {
		// Worked example for mode 1 with rate 0.006, feeMin 2 and feeMax 20. Typing 1000 gives a
		// fee of 6, inside the bounds, so the fee is 6 and arrival 994. Typing 100 gives 0.6, so
		// the minimum 2 applies and arrival is 98. Typing 5000 gives 30, so the cap 20 applies and
		// arrival is 4980.
		tv_Counter_Fee.setVisibility(View.VISIBLE);
		String value=MoneyEncoder.EncodeFormat(et_desc2.getText().toString()).replace(",", "").replace("￥", "");
		double money =Double.parseDouble(value);
		double counter_free = selectFreeInfor.getFree() * money;
		// In mode 2 the typed value is the net wanted, so the charge is net / (1 − rate) and its
		// fee is charge × rate. With rate 0.006, a net of 1000 needs a charge of about 1006.04
		// with a fee of about 6.04.
		double original_price = money / (1 - selectFreeInfor.getFree());
		double original_fre = original_price * selectFreeInfor.getFree();
		if (status == 1) {
			if (counter_free <= selectFreeInfor.getFeeMin()) {
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double.valueOf(selectFreeInfor.getFeeMin())));
				tv_Arrival_amount
						.setText(StringUnit.formatPriceToString(Double.valueOf(money
								- selectFreeInfor.getFeeMin())));
			} else if (selectFreeInfor.getFeeMin() < counter_free
					&& counter_free < selectFreeInfor.getFeeMax()) {
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double.valueOf(counter_free)));
				tv_Arrival_amount.setText(StringUnit.formatPriceToString(Double.valueOf(money
						- counter_free)));
			} else if (counter_free >= selectFreeInfor.getFeeMax()
					&& selectFreeInfor.getFeeMax() != 9999) {
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double.valueOf(selectFreeInfor.getFeeMax())));
				tv_Arrival_amount
						.setText(StringUnit.formatPriceToString(Double.valueOf(money
								- selectFreeInfor.getFeeMax())));
			} else if (counter_free >= selectFreeInfor.getFeeMax()
					&& selectFreeInfor.getFeeMax() == 9999) {
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double.valueOf(counter_free)));
				tv_Arrival_amount.setText(StringUnit.formatPriceToString(Double.valueOf(money
						- counter_free)));
			}
		} else if (status == 2) {
			// In mode 2 a fee at or below the minimum is added to the net instead of being grossed
			// up: with feeMin 2 and rate 0.006, a net of 100 gives a charge of 102.
			if (original_fre <= selectFreeInfor.getFeeMin()) {
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double.valueOf(selectFreeInfor.getFeeMin())));
				tv_Arrival_amount
						.setText(StringUnit.formatPriceToString(Double.valueOf(selectFreeInfor
								.getFeeMin() + money)));
			} else if (selectFreeInfor.getFeeMin() < original_fre
					&& original_fre < selectFreeInfor.getFeeMax()) {
				tv_Arrival_amount
						.setText(StringUnit.formatPriceToString(Double.valueOf(original_price)));
				tv_Counter_Fee
						.setText("手续费 " + StringUnit.formatPriceToString(Double.valueOf(original_fre)));
			} else if (original_fre >= selectFreeInfor.getFeeMax()
					&& selectFreeInfor.getFeeMax() != 9999) {
				// When the cap applies, the charge is net plus feeMax, e.g. a net of 5000 plus 20
				// gives 5020.
				tv_Arrival_amount
						.setText(StringUnit.formatPriceToString(Double.valueOf(selectFreeInfor.getFeeMax()
						+ money)));
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double.valueOf(selectFreeInfor.getFeeMax())));
			} else if (selectFreeInfor.getFeeMax() == 9999) {
				tv_Arrival_amount
						.setText(StringUnit
								.formatPriceToString(Double.valueOf(original_price)));
				tv_Counter_Fee
						.setText("手续费 " + StringUnit.formatPriceToString(Double.valueOf(original_fre)));
			}
		}
	}

	/**
	 * 权限判断
	 */
	public void intentAuth() {
		// Routes by authentication flag: 0 opens Authenticate, 1 or 5 an info-entry screen, 2 or 4
		// an info-view screen with PowerMsg "0", and 3 SeniorList. For 1, 2, 4 and 5, user type
		// "00" picks the UserInfo screen and "01" the MerchantInfo screen. Any other type, or a
		// flag not listed, leaves intent null and nothing opens.
		Intent intent = null;
		powermsg = "0";
		switch (QtpayAppData.getInstance(getApplicationContext()).getAuthenFlag()) {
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
				intent = new Intent(getApplicationContext(), MerchantInfoAdd.class);
			}
			break;
		case 2:
		case 4:
			if (QtpayAppData.getInstance(getApplicationContext()).getUserType()
					.equals("00")) {
				intent = new Intent(getApplicationContext(), UserInfoView.class)
						.putExtra("PowerMsg", powermsg);
			} else if (QtpayAppData.getInstance(getApplicationContext())
					.getUserType().equals("01")) {
				intent = new Intent(getApplicationContext(), MerchantInfoView.class)
						.putExtra("PowerMsg", powermsg);
			}
			break;
		case 3:
			intent = new Intent(this, SeniorList.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
