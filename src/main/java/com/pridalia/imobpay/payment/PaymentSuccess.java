/*
 * Shows the result screen after a payment. It reads the order, trade detail and slip records from
 * the launching intent and fills the amount, fee and arrival labels. It also sets up the close and
 * next buttons. For "bianmin" orders the detail rows come ready-made from the intent. Otherwise a
 * GetSignSalesSlipInfo.Req request is sent through the base activity; its success callback posts
 * After_REQUEST_SUCCESS to the handler, and doAfterRequestSuccess parses the reply into an
 * OrderList bound to the list view, also showing a signature image taken from the intent.
 */
package com.pridalia.imobpay.payment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pay.adapter.OrderAdapter;
import com.pay.bean.OrderInfo;
import com.pay.bean.TradeDetailInfo;
import com.pay.bean.TradeSignSlipInfo;
import com.pay.param.Param;
import com.pay.tool.MResource;
import com.pay.tool.OrderList;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.PaymentDialog;
import com.pridalia.imobpay.tools.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccess extends BaseActivity implements View.OnClickListener {

	private TextView tv_desc, tv_desc2, tv_money, tv_Counter_Fee, tv_Actual;
	private Button bt_close;
	private Button bt_next;
	private ListView lv_details;
	private OrderAdapter adapter;
	private List<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

	private TradeDetailInfo detailInfo;
	private OrderInfo orderInfo;
	private OrderList orderList;
	private TradeSignSlipInfo tradeSlipInfo;
	private TradeSignSlipInfo signSlipInfo;

	private String orderPackname, orderActivity, orderIntentText;

	private ImageView iv_sign;
	private RelativeLayout rela_sign;
	private byte[] signdata;
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view id are resolved by name through MResource rather than through
		// generated resource constants.
		setContentView(MResource.getIdByName(this, "layout", "order_success"));
		// getData must run before init, because init reads orderInfo; orderInfo must also be
		// non-null here, since the source check below dereferences it without a guard.
		getData();
		init();
		initQtPatParams();
		if (orderInfo.getOrderSource() != null
				&& orderInfo.getOrderSource().equals("bianmin")) {
			// Unchecked cast: the "orderData" extra has to be a list of string maps, the row
			// format OrderAdapter is given elsewhere too.
			arrayList = (List<HashMap<String, String>>) getIntent().getExtras()
					.get("orderData");
			adapter = new OrderAdapter(this, arrayList);
			lv_details.setAdapter(adapter);
		} else {
			getSignSlip();
		}
	}

	public void init() {
		tv_desc = (TextView) findViewById(MResource.getIdByName(this, "id",
				"money_tv_desc"));
		tv_desc2 = (TextView) findViewById(MResource.getIdByName(this, "id",
				"order_success_tv_desc"));
		tv_money = (TextView) findViewById(MResource.getIdByName(this, "id",
				"money_tv_money"));
		tv_Actual = (TextView) findViewById(MResource.getIdByName(this, "id",
				"money_tv_desc_2"));
		tv_Counter_Fee = (TextView) findViewById(MResource.getIdByName(this,
				"id", "money_tv_desc_3"));
		lv_details = (ListView) findViewById(MResource.getIdByName(this, "id",
				"order_success_lv"));
		bt_close = (Button) findViewById(MResource.getIdByName(this, "id",
				"tips_bt"));

		bt_next = (Button) findViewById(MResource.getIdByName(this, "id",
				"order_sure"));
		iv_sign = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"iv_sign"));
		rela_sign = (RelativeLayout) findViewById(MResource.getIdByName(this,
				"id", "order_success_sign"));

		bt_close.setOnClickListener(this);
		bt_next.setOnClickListener(this);

		// With no order in the intent, the labels keep their layout defaults and bt_next keeps its
		// layout text.
		if (orderInfo != null) {
			if (orderInfo.getOrderTypeDescription() != null)
				tv_desc.setText(orderInfo.getOrderTypeDescription());
			if (orderInfo.getOrderAmt() != null)
				tv_money.setText(MoneyEncoder.decodeFormat(orderInfo
						.getOrderAmt()));

			// getRealAmt is dereferenced unguarded. Equal real and order amounts mean no fee is
			// charged.
			if (orderInfo.getRealAmt().equals(orderInfo.getOrderAmt())) {
				tv_Counter_Fee.setText("免手续费");
			} else {
				tv_Actual
						.setText("实际到账 "
								+ MoneyEncoder
										.decodeFormat(
												orderInfo.getOrderAmt() + "")
										.replace("￥", ""));
				// The fee is the integer difference of the two amount strings, with the currency
				// sign stripped after decoding; for realAmt "10100" and orderAmt "10000",
				// decodeFormat receives "100". Non-numeric amounts make parseInt throw.
				tv_Counter_Fee
						.setText("手续费："
								+ (orderInfo.getRealAmt().equals((orderInfo
										.getOrderAmt())) ? "免手续费"
										: (MoneyEncoder.decodeFormat(
												(Integer.parseInt(orderInfo
														.getRealAmt()) - Integer
														.parseInt(orderInfo
																.getOrderAmt()))
														+ "")).replace("￥", "")));
			}
			// Server-supplied arrival and fee texts, when present, override the values computed
			// above.
			if (orderInfo.getRece_Arrival() != null) {
				tv_Actual.setText("实际到账 " + orderInfo.getRece_Arrival());
			}
			if (orderInfo.getRece_Counter() != null) {
				tv_Counter_Fee.setText("手续费：" + orderInfo.getRece_Counter());
			}
			orderPackname = orderInfo.getOrderPackname();
			orderActivity = orderInfo.getOrderActivity();
			orderIntentText = orderInfo.getOrderIntentText();

			// The custom button text is used only when package, activity and intent text are all
			// set; otherwise the button reads "完成".
			if (orderPackname == null || orderActivity == null
					|| orderIntentText == null) {
				bt_next.setText("完成");
			} else {
				bt_next.setText(orderIntentText);
			}

			if (orderActivity != null)
				tv_desc2.setVisibility(View.VISIBLE);
			// In the red-envelope scene the close button is hidden, leaving bt_next as the only
			// way onward.
			if (orderActivity != null
					&& orderActivity.equals("RedEnvelope_Scene_PaySucceed")) {
				bt_close.setVisibility(View.GONE);
			}
		}
	}

	public void getData() {
		// Each extra is fetched with get and cast, so getExtras must not be null; absent detail or
		// slip extras simply leave the fields null.
		orderInfo = (OrderInfo) getIntent().getExtras().get("orderinfo");
		detailInfo = (TradeDetailInfo) getIntent().getExtras().get(
				"detailInfo");
		tradeSlipInfo = (TradeSignSlipInfo) getIntent().getExtras().get(
				"tradeSlipInfo");
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();

	}

	@Override
	public void onClick(View v) {
		if (v == bt_close) {
			// WILL_BE_CLOSED tells the calling activity that this flow is ending.
			setResult(PridaliaAppConfig.WILL_BE_CLOSED);
			finish();
		}
		if (v == bt_next) {
			// Prefers the server's arrival text; otherwise falls back to the decoded order amount
			// without its currency sign, so the message reads as a bare number followed by "元".
			String arrival = orderInfo.getRece_Arrival() != null ? orderInfo
					.getRece_Arrival() : MoneyEncoder.decodeFormat(
					orderInfo.getOrderAmt()).replace("￥", "");
			String msg = "我通过"
					+ getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "app_name"))
					+ "APP付给你" + arrival + "元，请及时查收哦！”";
			final PaymentDialog dialog = new PaymentDialog(PaymentSuccess.this,
					"", msg);
			dialog.show();
		}
	}

	private void getSignSlip() {
		// The request name is kept in the shared base-class field so doAfterRequestSuccess can
		// tell which reply arrived; the parameters are appended to base-class lists that doRequest
		// sends.
		pridaliaApplication = new Param("application", "GetSignSalesSlipInfo.Req");
		pridaliaAttributeList.add(pridaliaApplication);

		Param pridaliaPartnerId = new Param("orderId", orderInfo.getOrderId());
		Param pridaliaOrderno = new Param("flag", "0");
		pridaliaParameterList.add(pridaliaPartnerId);
		pridaliaParameterList.add(pridaliaOrderno);
		try {
			// This 50 ms pause runs on the thread calling onCreate, before the request is issued.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		doRequest(new onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				// Only success is acted on; the failure, other-state and login-anomaly callbacks
				// do nothing, so the details list stays empty in those cases.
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
	 * Only the first element of "resultBean" is read. An empty array makes getJSONObject(0) throw
	 * a JSONException, caught below, which leaves orderList unset so updateData does nothing. A
	 * null or empty string changes nothing.
	 */
	public void getSaleSlipFromJson(String jsonstring) {

		if (jsonstring != null) {
			int length = jsonstring.length();
			try {
				if (length > 0) {
					JSONObject jsonObject = null;
					jsonObject = new JSONObject(jsonstring);
					JSONArray sonArray = jsonObject.getJSONArray("resultBean");
					signSlipInfo = new TradeSignSlipInfo();
					signSlipInfo.setHostMerchantName(JsonUtils
							.getValueFromJSONObject(
									sonArray.getJSONObject(0),
									"hostMerchantName"));
					signSlipInfo.setAcqMerchantId(JsonUtils
							.getValueFromJSONObject(
									sonArray.getJSONObject(0), "acqMerchantId"));
					signSlipInfo.setAcqTermId(JsonUtils
							.getValueFromJSONObject(
									sonArray.getJSONObject(0), "acqTermId"));
					signSlipInfo.setOperatorNum(JsonUtils
							.getValueFromJSONObject(
									sonArray.getJSONObject(0), "operatorNum"));
					signSlipInfo.setBankNo(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "bankNo"));
					signSlipInfo.setBankName(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "bankName"));
					signSlipInfo.setAccount(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "account"));
					signSlipInfo.setAcqBranchName(JsonUtils
							.getValueFromJSONObject(sonArray.getJSONObject(0),
									"acqBranchName"));
					signSlipInfo.setTradeType(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "tradeType"));
					signSlipInfo.setValid(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "valid"));
					signSlipInfo.setBatchNo(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "batchNo"));
					signSlipInfo.setHostLogNo(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "hostLogNo"));
					signSlipInfo.setHostAuthCode(JsonUtils
							.getValueFromJSONObject(
									sonArray.getJSONObject(0), "hostAuthCode"));
					signSlipInfo.setDate(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "date"));
					signSlipInfo.setOrderId(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "orderId"));
					signSlipInfo.setHostRefNo(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "hostRefNo"));
					signSlipInfo.setAmount(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "amount"));
					signSlipInfo.setTradeType2(JsonUtils.getValueFromJSONObject(
							sonArray.getJSONObject(0), "tradeType2"));

					// Slip fields hold "left|right" pairs, and only the right part is shown: a
					// tradeType of "X|Y" displays "Y".
					orderList = new OrderList("交易流水");
					orderList.addList("交易类型",
							getRightValue(signSlipInfo.getTradeType()));
					orderList.addList("交易时间",
							getRightValue(signSlipInfo.getDate()));
					orderList.addList("支付方式", "刷卡支付");
					orderList.addList("刷卡卡号",
							getRightValue(signSlipInfo.getBankName()) + " "
									+ getRightValue(signSlipInfo.getAccount()));

					// The "value" key of the first entry in the list is overwritten with the order
					// id.
					orderList.getList().get(0)
							.put("value",getRightValue(signSlipInfo.getOrderId()));

					// The signature bytes come from the intent, not from the JSON; the panel is
					// shown only when they decode to a bitmap.
					signdata = (byte[]) getIntent().getExtras().get("signarray");
					if (signdata != null) {
						try {
							bitmap = byteArrayToImage(signdata);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bitmap != null) {
							iv_sign.setImageBitmap(bitmap);
							rela_sign.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// Routes the reply by the name of the pending request, so other requests handled by the
		// base class are ignored here.
		if (pridaliaApplication.getValue()
				.equals("GetSignSalesSlipInfo.Req")) {
			getSaleSlipFromJson(pridaliaResult.getData());
			// The parsed slip replaces the intent's slip; if parsing stopped before the slip was
			// created, this holds whatever signSlipInfo held before.
			tradeSlipInfo = signSlipInfo;
			updateData();
		}
	}

	public void updateData() {
		// orderList is still null when the reply could not be parsed as far as the row building.
		if (orderList == null)
			return;
		adapter = new OrderAdapter(this, orderList.getList());
		lv_details.setAdapter(adapter);
	}

	private Bitmap byteArrayToImage(byte[] byteArrayIn) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution; decodeByteArray returns null for bytes it
		// cannot decode, and that null is passed back to the caller.
		opts.inSampleSize = 1;
		Bitmap myBitmap = BitmapFactory.decodeByteArray(byteArrayIn, 0,
				byteArrayIn.length, opts);
		if (myBitmap != null) {
			return myBitmap;
		} else {
			return null;
		}
	}

	/**
	 * Returns the text before the first pipe: "A|B" gives "A", "A" gives "A", and null gives "".
	 */
	public String getLeftValue(String str) {
		if (str != null) {
			String strArray[] = str.split("\\|");
			return strArray[0];
		} else
			return "";
	}

	/**
	 * Needs exactly two parts: "A|B" gives "B", while "A", "A|B|C" and "A|" give "" ("A|" splits
	 * to one part because trailing empties are dropped).
	 */
	public String getRightValue(String str) {
		if (str != null) {
			String strArray[] = str.split("\\|");
			if (strArray.length == 2) {
				return strArray[1];
			} else
				return "";
		} else
			return "";
	}
}
