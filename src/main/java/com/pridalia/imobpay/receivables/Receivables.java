/*
 * Runs a receive-payment screen. On create it fetches per-merchant fee rules (GetRPFee.Req) and
 * lets the user pick a merchant and then a product in two chained dialogs. It recomputes the fee
 * and the other side of the amount as the user types, and on confirmation fills an OrderInfo and
 * starts CreateOrder2. Every request goes through the inherited doRequest with the shared
 * pridaliaApplication param holding the request name; doAfterRequestSuccess branches on that name,
 * so whichever request was set last decides the branch. The status field decides whether the typed
 * value is the card amount or the amount to arrive, and changeStatus flips it. Calculation needs
 * selectFreeInfor, which only a product pick sets, so input stays blocked until then.
 */
package com.pridalia.imobpay.receivables;

import android.app.Dialog;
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
import com.pridalia.imobpay.bean.MerchantTypeInfo;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.StringUnit;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugins.Dialog_Tips;

public class Receivables extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rela_type;
	private LinearLayout rela_left;
	private OrderInfo orderinfo;
	private String datastring;
	// tv_Arrival_amount//系统到账金额
	// tv__Arrival//到账金额标题
	private TextView tv_desc, tv__Arrival, tv_Arrival_amount, tv_Counter_Fee,
			tv_type, tv_tuota;
	private EditText et_desc2;
	private Button bt_next;
	private ImageView iv_change;
	private Button bt_tips;
	private Dialog_Tips tips;
	private int status = 1;// 1.正常输入 2.换算到账
	private int index = 0;// 标识一级商户
	private FreeInfo mFreeInfo = new FreeInfo();
	/**
	 * Fee rule of the picked merchant; null until a product is chosen in the dialog, and both
	 * Calculation and the next-button check read it without a null test.
	 */
	private FreeInfo selectFreeInfor;
	private String dialogType = "merchant";// merchant 还是 product

	private ArrayList<MerchantType> merchantlist = new ArrayList<MerchantType>();// 数据
	private ArrayList<MerchantTypeInfo> reasonlist = new ArrayList<MerchantTypeInfo>();// 二级//数据
	// 交易类型
	String payFortype = "";// 用于付款key的

	private Boolean IsCanPress = false;// 弹出付款键

	private Boolean IsSelect = false;// 是否选择交易类型
	/**
	 * Sent to the info-view pages as the PowerMsg extra; starts at "-1", is overwritten by the
	 * FLAG of a GetPowerMessage reply and forced to "0" by intentAuth.
	 */
	private String powermsg = "-1";
	private MerchantType myreceivablesReason;
	private MerchantTypeInfo myReason;
	/**
	 * Created with the default value "00" in initQtPatParams; nothing in this class adds it to a
	 * request.
	 */
	private Param pridaliaAcctType;

	private Param pridaliaMerchantTypeId;

	private Param pridaliaMerchantId;

	private Param pridaliaProductId;

	private String selectmerchantId;

	private String selectproductId;

	private String selectproductName;

	private String selectmerchantName;

	private String selectmerchantType;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivables);
		init();
		// Must run before AcquisitionRate, because that call writes to pridaliaMerchantId and
		// pridaliaProductId, which are created here.
		initQtPatParams();
		// The fee rules are requested only for a logged-in user; otherwise only a toast is shown,
		// freeInfo stays empty and the merchant picker opens with no rows.
		if (QtpayAppData.getInstance(this).isLogin()) {

			// Sends the literal values "aa" and "bb" as merchantId and productId; the reply fills
			// freeInfo for all merchants through AnalyticalFree.
			AcquisitionRate("aa", "bb");

		}
		else
		{
			// 需要登录
			LOG.showToast(
					this,
					this.getResources().getString(
							com.example.payresources.R.string.please_login_first));
		}

	}

	public void init() {
		setTitleName("收款");
		setRightName("交易规则");
		rela_type = (RelativeLayout) findViewById(R.id.withrraw_rela_bank);
		rela_left = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		tv_type = (TextView) findViewById(R.id.getback_tv_desc2);
		tv_desc = (TextView) findViewById(R.id.rela__tv_desc);
		tv__Arrival = (TextView) findViewById(R.id.rela__tv_Arrival);
		tv_Arrival_amount = (TextView) findViewById(R.id.rela_tv_Arrival_amount);
		tv_Counter_Fee = (TextView) findViewById(R.id.rela_tv_Counter_Fee);
		tv_tuota = (TextView) findViewById(R.id.rela_tv_Quota);

		et_desc2 = (EditText) findViewById(R.id.rela_et_desc2);
		iv_change = (ImageView) findViewById(R.id.rela_iv_change);
		bt_tips = (Button) findViewById(com.example.payresources.R.id.tips_bt);
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);

		rela_type.setOnClickListener(this);
		iv_change.setOnClickListener(this);
		rela_left.setOnClickListener(this);
		bt_tips.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		tv_tuota.setOnClickListener(this);

		et_desc2.setOnClickListener(this);

		// One tips dialog is built here and reused; the tips button only shows it.
		tips = new Dialog_Tips(this, "");

		tips.url = "ImPay.info";
		orderinfo = new OrderInfo();

		orderinfo.setNeedSign(true);
		// The amount field is not focusable until a product is picked, so a tap reaches onClick
		// (case rela_et_desc2), which toasts while IsSelect is false; the dialog's product branch
		// makes it focusable.
		et_desc2.setFocusable(false);
		et_desc2.setFocusableInTouchMode(false);

		et_desc2.addTextChangedListener(edutTextChangeListener);
		// When the stored VIP level is "6", the quota link that leads to intentAuth is hidden; a
		// null level leaves it visible.
		if (QtpayAppData.getInstance(getApplicationContext()).getVipLevel() != null) {
			if (QtpayAppData.getInstance(getApplicationContext()).getVipLevel()
					.equals("6")) {
				tv_tuota.setVisibility(View.GONE);
			}
		}

		et_desc2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// On done, go or next the soft keyboard is toggled; returning false lets the
				// default editor action run as well.
				if (actionId == EditorInfo.IME_ACTION_DONE || // 完成
						actionId == EditorInfo.IME_ACTION_GO || // 前往
						actionId == EditorInfo.IME_ACTION_NEXT)// 下一步
				{
					String sendMsg = v.getText().toString();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
				return false;
			}
		});

	}

	// 输入框改动监控
	public TextWatcher edutTextChangeListener = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A lone "." is ignored, so Double.parseDouble in Calculation never sees it; the
			// button state keeps its previous value.
			if (s.toString().equals(".")) {

			} else {
				// tv_type holds the placeholder until a product pick writes "merchant-product"
				// into it, so its length over one char serves as the "type chosen" test. Only then
				// does typing enable the blue button and recompute the fee.
				if (s.length() > 0 && tv_type.getText().toString().length() > 1) {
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
					// Hides the fee when the text is empty or no type is chosen; the arrival label
					// is reset separately in afterTextChanged.
					tv_Counter_Fee.setVisibility(View.GONE);
				}

			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// Runs after onTextChanged, so an emptied field always ends with the placeholder in
			// the arrival label, including the clear done by clearValue.
			if (s.length() == 0) {
				tv_Arrival_amount.setText(R.string.System_automatic_calculation);
				tv_Counter_Fee.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public void initQtPatParams() {

		super.initQtPatParams();
		// Replaces the inherited application param after the base setup; every request method in
		// this class writes its request name into this one object.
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
			// A gray button (IsCanPress false) ignores taps with no message.
			if (IsCanPress) {
				if (et_desc2.getText().toString().length() == 0) {
					LOG.showToast(this, "金额不能为空！");
				} else if (MoneyEncoder.EncodeFormat(et_desc2.getText()
						.toString()).equals("￥0.00")) {
					// Compared against the formatted text, so any input that formats to "￥0.00",
					// for example "0" or "0.00", counts as zero.
					LOG.showToast(this, "金额不能为零！");
				} else if ((MoneyEncoder.EncodeFormat(et_desc2.getText()
						.toString()).replace(",", "").replace("￥", "").length() - MoneyEncoder
						.EncodeFormat(et_desc2.getText().toString())
						.replace(",", "").replace("￥", "")
						.indexOf("."))
						- 1 > 2) {
					// After stripping "," and "￥", length minus the dot position minus one is the
					// count of digits after the dot: "12.345" gives 6 - 2 - 1 = 3, which is over
					// two and rejected.
					LOG.showToast(this, "金额单位过小！");
				} else if (MoneyEncoder.EncodeFormat(et_desc2.getText()
						.toString()).replace(",", "").replace("￥", "").length() > 9) {
					// The limit counts every character of the stripped value, dot and decimals
					// included: "1234567.89" has ten characters and is rejected.
					LOG.showToast(this, "金额超限！");
				} else

				{
					Intent intent = new Intent(this, CreateOrder2.class);
					if (status == 1) {// 输入栏输入的是刷卡金额
						// In card-amount mode the card amount must exceed the minimum fee: with
						// feeMin 2, an amount of 2.00 is refused and the break leaves the switch
						// without starting the order.
						if (selectFreeInfor.getFeeMin() >= Double.valueOf(MoneyEncoder
								.EncodeFormat(et_desc2.getText().toString())
								.replace(",", "").replace("￥", ""))) {
							LOG.showToast(this, "刷卡金额不能小于手续费！");
							break;
						}

						orderinfo.setOrderAmt(MoneyEncoder.EncodeFormat(et_desc2
								.getText().toString()));
						orderinfo.setRece_Arrival(tv_Arrival_amount.getText()
								.toString());
						// The fee label reads "手续费 x"; removing the prefix keeps the leading space
						// before the number.
						orderinfo.setRece_Counter(tv_Counter_Fee.getText()
								.toString().replace("手续费", ""));
					} else if (status == 2) {
						// In arrival mode the roles swap: the computed label holds the card amount
						// and becomes the order amount, while the typed value is what arrives.
						orderinfo.setOrderAmt(MoneyEncoder
								.EncodeFormat(tv_Arrival_amount.getText()
										.toString()));

						orderinfo.setRece_Arrival(et_desc2.getText().toString());
						orderinfo.setRece_Counter(tv_Counter_Fee.getText()
								.toString().replace("手续费", ""));
					}
					orderinfo.setOrderTypeDescription("收款-刷卡支付");
					orderinfo.setAccount2(QtpayAppData.getInstance(this)
							.getRealName());
					orderinfo.setOrderRemark(tv_type.getText().toString());
					orderinfo.setOrderDesc(QtpayAppData.getInstance(this)
							.getMobileNo());
					// Both ids come from the merchant-level fee rule picked in the dialog; the
					// product row only contributes its name to tv_type.
					orderinfo.setMerchantId(selectmerchantId);
					orderinfo.setProductId(selectproductId);
					orderinfo
							.setOrderPackname("com.pridalia.imobpay.drawing.");
					orderinfo.setOrderActivity("WithdrawIm2");
					orderinfo.setOrderIntentText("提款");
					orderinfo.setOrderSource("TWO");

					// 订单显示用
					OrderList orderList = new OrderList();
					orderList.addList("交易类型", tv_type.getText().toString());
					orderList.addList("入账账户", QtpayAppData.getInstance(this)
							.getMobileNo());
					orderList.addList("支付方式", "刷卡支付");
					// 设置订单内容到显示页面
					intent.putExtra("orderData",
							(Serializable) orderList.getList());
					intent.putExtra("orderinfo", orderinfo);
					// The order data travels as the Serializable display list and the OrderInfo
					// extra; 8888 is the request code of this launch.
					startActivityForResult(intent, 8888);

				}
			}

			break;
		case com.example.payresources.R.id.tips_bt:
			tips.show();
			break;
		case com.example.payresources.R.id.backbutton_layout:
			this.finish();
			break;
		case R.id.withrraw_rela_bank:
			// Always restarts at the merchant level, even if a product was picked before.
			dialogType = "merchant";
			createDialog();
			break;

		case R.id.rela_et_desc2:
			if (!IsSelect) {
				LOG.showToast(getApplicationContext(), "请选交易类型");

			}
			break;
		case R.id.rela_tv_Quota:// 商户权限认证
			this.intentAuth();
			break;
		case R.id.rela_iv_change:
			// Switching modes is blocked until a product is picked, because Calculation needs
			// selectFreeInfor.
			if (IsSelect) {
				changeStatus();
			} else {

				LOG.showToast(getApplicationContext(), "请选择交易方式");
			}
			break;
		}
	}

	public void changeStatus() {

		// Each switch swaps the two label texts, so the top label always names what the user
		// types. A recalculation follows only when the field holds a parseable value (not empty,
		// not a lone ".").
		if (status == 1) {
			status = 2;
			String middle = tv_desc.getText().toString();
			tv_desc.setText(tv__Arrival.getText().toString());
			tv__Arrival.setText(middle);

			if (et_desc2.getText().length() > 0 && IsSelect
					&& !et_desc2.getText().toString().equals(".")) {

				Calculation();
			}
		} else if (status == 2) {

			// Same swap in reverse; two calls bring the labels and status back to where they
			// started.
			status = 1;
			String middle = tv_desc.getText().toString();
			tv_desc.setText(tv__Arrival.getText().toString());
			tv__Arrival.setText(middle);
			if (et_desc2.getText().length() > 0 && IsSelect
					&& !et_desc2.getText().toString().equals(".")) {
				Calculation();
			}
		}

	}

	/**
	 * Two-step picker: the merchant list is built from freeInfo; picking a merchant switches
	 * dialogType to "product" and opens the product list from that merchant's merchantInfoList;
	 * picking a product stores the merchant's ids and fee rule. The first dialog is dismissed
	 * only after the second is shown.
	 */
	public void createDialog() {
		ListView lv = new ListView(this);
		lv.setBackgroundColor(this.getResources().getColor(
				com.example.payresources.R.color.white));
		final Dialog dialog = new Dialog(this);
		if ("merchant".equals(dialogType)) {
			dialog.setTitle(this.getResources().getString(
					com.example.payresources.R.string.please_select_a_merchant));
			// The merchant rows come from freeInfo (the fee reply), not from merchantlist, so
			// index later points into freeInfo.
			MerchantTypeAdapter pAdapter = new MerchantTypeAdapter(this,
					freeInfo);

			lv.setAdapter(pAdapter);
		} else {
			dialog.setTitle(this.getResources().getString(
					com.example.payresources.R.string.please_select_a_product));
			MerchantTypeInfoAdapter cAdapter = new MerchantTypeInfoAdapter(
					this, freeInfo.get(index).getMerchantInfoList());
			lv.setAdapter(cAdapter);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if ("merchant".equals(dialogType)) {
					// Remember which merchant was picked, then build the product dialog on top;
					// the dismiss below closes this merchant dialog afterwards.
					index = position;

					dialogType = "product";
					createDialog();

				} else if ("product".equals(dialogType)) {
					selectmerchantId = freeInfo.get(index).getMerchantId();
					selectproductId = freeInfo.get(index).getProductId();
					selectmerchantType = freeInfo.get(index).getMerchantType();
					selectmerchantName = freeInfo.get(index)
							.getMerchantValue();
					selectFreeInfor = freeInfo.get(index);

					selectproductName = freeInfo.get(index)
							.getMerchantInfoList().get(position).getMerchantName();

					tv_type.setText(selectmerchantName + "-"
							+ selectproductName);
					tv_type.setTextColor(getResources().getColor(
							com.example.payresources.R.color.black));

					IsSelect = true;

					et_desc2.setFocusableInTouchMode(true);
					et_desc2.setFocusable(true);
					et_desc2.requestFocus();

					// Clears any earlier amount so a figure computed with the previous fee rule is
					// not carried over; the cleared text also turns the button gray through the
					// watcher.
					clearValue();

				}

				// Runs for both modes, so after a product pick the product dialog closes and the
				// user is back on the form.
				dialog.dismiss();
			}
		});

		dialog.setContentView(lv);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		dialog.show();
	}


	public void getMerchantInfoData() {

		// Only the request name and merchantTypeId are added here; the success callback only posts
		// After_REQUEST_SUCCESS to the inherited handler, and the failure, other-state and
		// login-anomaly callbacks do nothing.
		pridaliaApplication.setValue("GetMerchantInfo.Req");
		pridaliaMerchantTypeId.setValue(selectmerchantType);
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaMerchantTypeId);
		doRequest(new onRequestSuccessListener() {

			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			public void onTradeFailed() {

			}

			public void onOtherState() {

			}

			@Override
			public void onLoginAnomaly() {

			}
		});

	}


	public void getMerchantsData() {

		// Sends only the request name, with no parameters; same callback pattern as
		// getMerchantInfoData.
		pridaliaApplication.setValue("GetMerchantType.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new onRequestSuccessListener() {

			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			public void onTradeFailed() {

			}

			public void onOtherState() {

			}

			@Override
			public void onLoginAnomaly() {

			}
		});

	}


	public void doRequestPoint() {

		// Asks for the power flag read in the GetPowerMessage branch of doAfterRequestSuccess; no
		// parameters are added.
		pridaliaApplication.setValue("GetPowerMessage.Req");
		pridaliaAttributeList.add(pridaliaApplication);

		doRequest(new onRequestSuccessListener() {

			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			public void onTradeFailed() {

			}

			public void onOtherState() {

			}

			@Override
			public void onLoginAnomaly() {

			}
		});
	}

	public void AcquisitionRate(String merchantId, String productId) {

		// Both ids go out as parameters; a successful reply is parsed by AnalyticalFree through
		// the GetRPFee branch.
		pridaliaApplication.setValue("GetRPFee.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaMerchantId.setValue(merchantId);
		pridaliaProductId.setValue(productId);
		pridaliaParameterList.add(pridaliaMerchantId);
		pridaliaParameterList.add(pridaliaProductId);
		doRequest(new onRequestSuccessListener() {

			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			public void onTradeFailed() {

			}

			public void onOtherState() {

			}

			@Override
			public void onLoginAnomaly() {

			}
		});
	}

	/**
	 * Dispatches on the request name last written to the shared pridaliaApplication param.
	 */
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();

		// Only one branch runs per reply, chosen by the name in pridaliaApplication.
		if (pridaliaApplication.getValue().equals("GetMerchantType.Req")) {
			initListData();
			if ("paysenior".equals(payFortype)) {
			}
		} else if (pridaliaApplication.getValue().equals("GetMerchantInfo.Req")) {// 获得二级类型
			// Refreshes reasonlist, then reopens the picker in product mode for the merchant at
			// index.
			initReasonData();
			dialogType = "product";
			createDialog();
		} else if (pridaliaApplication.getValue().equals("GetPowerMessage.Req")) {

			datastring = pridaliaResult.getData();

			try {
				// If the data is not valid JSON, the exception is printed and powermsg keeps its
				// previous value; routing still continues below.
				powermsg = JsonUtils.getValueFromJSONObject(new JSONObject(
						datastring), "FLAG");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = null;

			// Flag 0 opens primary authentication; 1 and 5 open the add pages; 2, 3 and 4 open the
			// view pages with PowerMsg. User type "00" maps to the user pages and "01" to the
			// merchant pages; any other flag or type leaves intent null and nothing starts.
			switch (QtpayAppData.getInstance(getApplicationContext())
					.getAuthenFlag()) {
			case 0:// 未认证，跳转至初级认证页面
				intent = new Intent(getApplicationContext(), Authenticate.class);

				break;
			case 1:
			case 5:
				if (QtpayAppData.getInstance(getApplicationContext())
						.getUserType().equals("00")) { // 普通用户
					intent = new Intent(getApplicationContext(),
							UserInfoAdd.class);
				} else if (QtpayAppData.getInstance(getApplicationContext())
						.getUserType().equals("01")) { // 普通商户
					intent = new Intent(getApplicationContext(),
							MerchantInfoAdd.class);
				}

				break;

			case 2:
			case 3:
			case 4:
				if (QtpayAppData.getInstance(getApplicationContext())
						.getUserType().equals("00")) { // 普通用户
					intent = new Intent(getApplicationContext(),
							UserInfoView.class).putExtra("PowerMsg", powermsg);
				} else if (QtpayAppData.getInstance(getApplicationContext())
						.getUserType().equals("01")) { // 普通商户
					intent = new Intent(getApplicationContext(),
							MerchantInfoView.class)
							.putExtra("PowerMsg", powermsg);
				}

				break;
			}

			if (intent != null) {
				startActivity(intent);
			}

		} else if (pridaliaApplication.getValue().equals("GetRPFee.Req")) {

			LOG.showLog("aa", pridaliaResult.getData());
			// Appends the parsed rules to freeInfo; onCreate issues this request once per screen
			// when the user is logged in.
			AnalyticalFree(pridaliaResult.getData());

		}
	}

	// 解析正常二级商户类型
	public void initListData() {

		JSONObject jo2 = null;

		try {
			jo2 = new JSONObject(pridaliaResult.getData());
			// A missing "resultBean" or field throws JSONException, which stops the loop; entries
			// added before the failure stay in the list.
			JSONArray ja = jo2.getJSONArray("resultBean");

			for (int i = 0; i < ja.length(); i++) {

				myreceivablesReason = new MerchantType();

				myreceivablesReason.setMerchantId((ja.getJSONObject(i)
						.getString("merchantId")));
				myreceivablesReason.setMerchantType((ja.getJSONObject(i)
						.getString("merchantType")));
				myreceivablesReason.setMerchantValue(ja.getJSONObject(i)
						.getString("merchantValue"));
				myreceivablesReason.setStatus(ja.getJSONObject(i).getString(
						"status"));

				myreceivablesReason.setProductId(ja.getJSONObject(i).getString(
						"productId"));

				// merchantlist is never cleared, so a repeated GetMerchantType reply appends
				// duplicates.
				merchantlist.add(myreceivablesReason);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 解析正常三级商户类型
	public void initReasonData() {

		// Cleared first, so each GetMerchantInfo reply replaces the previous list of products.
		reasonlist.clear();

		JSONObject jo2 = null;

		try {
			jo2 = new JSONObject(pridaliaResult.getData());
			JSONArray ja = jo2.getJSONArray("resultBean");

			for (int i = 0; i < ja.length(); i++) {

				myReason = new MerchantTypeInfo();

				myReason.setMerchantId((ja.getJSONObject(i)
						.getString("merchantId")));
				myReason.setMerchantName((ja.getJSONObject(i)
						.getString("merchantName")));
				myReason.setId(ja.getJSONObject(i).getString("id"));
				myReason.setStatus(ja.getJSONObject(i).getString("status"));

				myReason.setProductId(ja.getJSONObject(i).getString("productId"));

				reasonlist.add(myReason);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One fee rule per merchant, each with its own product list; the picker's index and
	 * selectFreeInfor point into it.
	 */
	public ArrayList<FreeInfo> freeInfo = new ArrayList<FreeInfo>();

	// 解析利率
	public void AnalyticalFree(String jsonString) {

		JSONObject jo2 = null;

		try {
			jo2 = new JSONObject(jsonString);
			JSONArray ja = jo2.getJSONArray("resultBean");
			for (int i = 0; i < ja.length(); i++) {
				// A fresh object for each entry; reusing one instance would make every list
				// element the same object.
				mFreeInfo = new FreeInfo();

				JSONObject jo = ja.getJSONObject(i);

				// Double.parseDouble needs numeric text for feeMin, feeMax and fee.
				mFreeInfo.setFeeMin(Double.parseDouble(JsonUtils
						.getValueFromJSONObject(jo, "feeMin")));
				mFreeInfo.setFeeMax(Double.parseDouble(JsonUtils
						.getValueFromJSONObject(jo, "feeMax")));
				mFreeInfo.setFree(Double.parseDouble(JsonUtils
						.getValueFromJSONObject(jo, "fee")));
				mFreeInfo.setMerchantId((JsonUtils.getValueFromJSONObject(jo,
						"merchantId")));
				mFreeInfo.setProductId((JsonUtils.getValueFromJSONObject(jo,
						"productId")));
				mFreeInfo.setMerchantValue((JsonUtils
						.getValueFromJSONObject(jo, "merchantValue")));
				mFreeInfo.setMerchantType((JsonUtils
						.getValueFromJSONObject(jo, "merchantType")));

				JSONArray ja2 = jo.getJSONArray("merchantInfoList");

				for (int j = 0; j < ja2.length(); j++) {

					// Only the product name is read into each MPInfo; the ids used for the order
					// stay on the merchant-level FreeInfo.
					MPInfo mrInfo = new MPInfo();
					mrInfo.setMerchantName((JsonUtils.getValueFromJSONObject(
							ja2.getJSONObject(j), "merchantName")));

					mFreeInfo.getMerchantInfoList().add(mrInfo);
				}
				// freeInfo is never cleared, so a second fee reply would append a second copy of
				// every merchant.
				freeInfo.add(mFreeInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void clearValue() {
		// Emptying the field fires the watcher, which disables the button and resets the arrival
		// label as well.
		et_desc2.setText("");// 输入栏
		tv_Arrival_amount.setText(R.string.System_automatic_calculation);// 系统到账
		tv_Counter_Fee.setVisibility(View.GONE);// 手续费
	}

	// 手续费计算
	public void Calculation() {
		// Shown here and hidden again only by the watcher or clearValue when the input or type
		// selection goes away.
		tv_Counter_Fee.setVisibility(View.VISIBLE);
		// 正常输入的金额
		String value = MoneyEncoder.EncodeFormat(et_desc2.getText().toString())
				.replace(",", "").replace("￥", "");
		double money = Double.parseDouble(value);// 输入的金额
		double Free = selectFreeInfor.getFree();
		// Card-amount mode: fee = amount × rate. With amount 1000 and rate 0.006 the fee is 6.
		double counter_free = money * Free; // 假设手续费
		// Arrival mode: card amount = arrival / (1 − rate), so 994 / 0.994 gives 1000, and
		// original_fre is 1000 × 0.006 = 6.
		double original_price = money / (1 - selectFreeInfor.getFree());// 换算刷卡金额

		double original_fre = original_price * selectFreeInfor.getFree();

		String money_ed = MoneyEncoder
				.EncodeFormat(et_desc2.getText().toString()).replace(",", "")
				.replace("￥", "");
		int index = money_ed.indexOf(".");

		// 小数超过两位时截为两位
		if ((money_ed.length() - index) > 3) {
			et_desc2.setText(StringUnit.formatPriceToString(Double
					.valueOf(et_desc2.getText().toString()), 2));
			et_desc2.setSelection(et_desc2.getText().toString().length());

		}

		if (status == 1) {// 正常输入
			// Minimum clamp: with amount 100, rate 0.006 and feeMin 2, the fee 0.6 is raised to 2
			// and 98 is shown as arriving.
			if (counter_free <= selectFreeInfor.getFeeMin()) {// 假设手续费小于 最小收费

				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double
								.valueOf(selectFreeInfor.getFeeMin())));
				tv_Arrival_amount.setText(StringUnit.formatPriceToString(Double
						.valueOf(money - selectFreeInfor.getFeeMin())));
			} else if ((selectFreeInfor.getFeeMin() < counter_free)
					&& (counter_free < selectFreeInfor.getFeeMax())) {// 正常计算

				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double
								.valueOf(counter_free)));

				tv_Arrival_amount.setText(StringUnit.formatPriceToString(Double
						.valueOf(money - counter_free)));
			}

			else if ((counter_free >= selectFreeInfor.getFeeMax())
					&& (selectFreeInfor.getFeeMax() != 9999)) {// 手续费大于 最大收费

				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double
								.valueOf(selectFreeInfor.getFeeMax())));
				tv_Arrival_amount.setText(StringUnit.formatPriceToString(Double
						.valueOf(money - selectFreeInfor.getFeeMax())));
			}

			else if ((counter_free >= selectFreeInfor.getFeeMax())
					&& (selectFreeInfor.getFeeMax() == 9999)) {// 手续费大于 最大收费

				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double
								.valueOf(counter_free)));
				tv_Arrival_amount.setText(StringUnit.formatPriceToString(Double
						.valueOf(money - counter_free)));
			}

		}

		else if (status == 2) {// 换算到账

			// Arrival mode with a small fee: the card amount is the arrival plus feeMin, e.g. 50 +
			// 2 = 52 with feeMin 2.
			if (original_fre <= selectFreeInfor.getFeeMin()) {// 换算后手续费小于 最小收费
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double
								.valueOf(selectFreeInfor.getFeeMin())));
				tv_Arrival_amount.setText(StringUnit.formatPriceToString(Double
						.valueOf(selectFreeInfor.getFeeMin() + money)));

			} else if ((selectFreeInfor.getFeeMin() < original_fre)
					&& (original_fre < selectFreeInfor.getFeeMax())) {// 正常换算刷卡金额

				tv_Arrival_amount.setText(StringUnit.formatPriceToString(Double
						.valueOf(original_price)));
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double
								.valueOf(original_fre)));

			} else if ((original_fre >= selectFreeInfor.getFeeMax())
					&& ((selectFreeInfor.getFeeMax() != 9999))) {// 刷卡费用大于最大值

				tv_Arrival_amount.setText(StringUnit
						.formatPriceToString(Double.valueOf(selectFreeInfor
								.getFeeMax() + money)));
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double
								.valueOf(selectFreeInfor.getFeeMax())));

			} else if ((original_fre >= selectFreeInfor.getFeeMax())
					&& ((selectFreeInfor.getFeeMax() == 9999))) {// 刷卡费用大于最大值

				tv_Arrival_amount.setText(StringUnit.formatPriceToString(Double
						.valueOf(original_price)));
				tv_Counter_Fee.setText("手续费 "
						+ StringUnit.formatPriceToString(Double
								.valueOf(original_fre)));

			}
			LOG.showLog("TAG", "手续费" + (original_price - money));
		}

	}

	/**
	 * 认证权限
	 */
	public void intentAuth() {

		// Unlike the GetPowerMessage branch, this path always passes PowerMsg "0".
		powermsg = "0";
		Intent intent = null;

		// Same routing as the GetPowerMessage branch except flag 3, which opens SeniorList here; 2
		// and 4 open the view pages by user type "00" or "01".
		switch (QtpayAppData.getInstance(getApplicationContext())
				.getAuthenFlag()) {
		case 0:// 未认证，跳转至初级认证页面
			intent = new Intent(getApplicationContext(), Authenticate.class);

			break;
		case 1:
		case 5:
			if (QtpayAppData.getInstance(getApplicationContext()).getUserType()
					.equals("00")) { // 普通用户
				intent = new Intent(getApplicationContext(), UserInfoAdd.class);
			} else if (QtpayAppData.getInstance(getApplicationContext())
					.getUserType().equals("01")) { // 普通商户
				intent = new Intent(getApplicationContext(),
						MerchantInfoAdd.class);
			}

			break;

		case 2:
		case 4:
			if (QtpayAppData.getInstance(getApplicationContext()).getUserType()
					.equals("00")) { // 普通用户
				intent = new Intent(getApplicationContext(), UserInfoView.class)
						.putExtra("PowerMsg", powermsg);
			} else if (QtpayAppData.getInstance(getApplicationContext())
					.getUserType().equals("01")) { // 普通商户
				intent = new Intent(getApplicationContext(),
						MerchantInfoView.class).putExtra("PowerMsg", powermsg);
			}

			break;
		case 3:
			intent = new Intent(this, SeniorList.class);

			break;
		}

		// An unknown flag or user type leaves intent null, and the tap does nothing.
		if (intent != null) {
			startActivity(intent);
		}

	}

}
