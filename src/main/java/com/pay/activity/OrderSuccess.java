/*
 * Shows the result screen for a finished order. It reads an OrderInfo and request settings from
 * the launching intent, fills in the amount and fee texts, and fills a list of detail rows.
 * onCreate runs getData before init, because init reads orderInfo. For orders from source
 * "bianmin" the rows come ready-made in the intent. For any other order, getSignSlip asks the
 * server for the sales slip through the base class request flow. On success, doAfterRequestSuccess
 * parses the reply into a TradeSignSlipInfo, builds an OrderList of rows, binds it in updateData,
 * and may show a signature image. The next button's action depends on orderPackname and
 * orderActivity.
 */
package com.pay.activity;

import android.content.Intent;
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
import com.pay.tool.JsonUtils;
import com.pay.tool.MResource;
import com.pay.tool.OrderList;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.PridaliaAppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccess extends BaseActivity implements View.OnClickListener {
	private TextView tv_Actual, tv_Counter_Fee, tv_desc, tv_desc2,
			tv_money;
	private Button bt_close, bt_next;
	/**
	 * Prefix that onClick joins with orderActivity to build the class name given to Class.forName.
	 */
	private String orderPackname;
	// 出现快捷支付底部签名
	private RelativeLayout rela_sign;
	private ImageView iv_sign;
	private ListView lv_details;
	private OrderInfo orderInfo;
	private TradeDetailInfo detailInfo;
	private TradeSignSlipInfo signSlipInfo;
	/**
	 * Serves two roles: it selects the onClick branch ("Payment", "RedEnvelope_Scene_PaySucceed"
	 * or any other value), and it is the class-name suffix of the next screen.
	 */
	private String orderActivity;
	private OrderList orderList;
	private TradeSignSlipInfo tradeSlipInfo;
	/**
	 * Label for bt_next; "完成" is used when the order gives none.
	 */
	private String orderIntentText;
	/**
	 * This and the next four fields are read from extras in getData and passed to the base class
	 * by initQtPatParams before any request is made.
	 */
	private String appuser;
	private String clientversion;
	private String clientype;
	private String api_sign_key;
	private String host;
	private OrderAdapter adapter;
	private List<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();// 存放详情
	private String mobileNo;
	/**
	 * Signature image bytes from the "signarray" extra; they are only decoded on the sales slip
	 * path.
	 */
	private byte[] signdata;
	private Bitmap bitmap = null;	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "order_success"));
		// Must come before init, since init reads orderInfo and the request settings are needed by
		// initQtPatParams.
		getData();
		init();
		initQtPatParams(appuser, clientversion, clientype, api_sign_key, host,
				mobileNo);
		// 这里必须判断死，如果OrderSource这个为bianmin 才进来,,直接绑定ListView
		if (orderInfo.getOrderSource() != null
				&& orderInfo.getOrderSource().equals("bianmin")) {
			// The "orderData" extra is cast without a check and bound as given, so each map must
			// already hold the keys OrderAdapter expects.
			arrayList = (List<HashMap<String, String>>) getIntent().getExtras()
					.get("orderData");
			adapter = new OrderAdapter(this, arrayList);
			lv_details.setAdapter(adapter);
		} else {
			// Rows appear later, once the request succeeds and updateData binds the parsed list.
			getSignSlip();// 如果不为bianmin ,就要发送网络请求并展示listVIew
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
		
		iv_sign= (ImageView) findViewById(MResource.getIdByName(this, "id",
				"iv_sign"));
        //快捷支付成功底部布局
		rela_sign=(RelativeLayout) findViewById(MResource.getIdByName(this, "id",
				"order_success_sign"));
		
		// 绑定方法监听
		bt_close.setOnClickListener(this);
		bt_next.setOnClickListener(this);

		// With no order, all text fields keep their layout defaults, and onClick just closes.
		if (orderInfo != null) {
			if (orderInfo.getOrderTypeDescription() != null) {
				tv_desc.setText(orderInfo.getOrderTypeDescription());
			}
			
			// 订单金额(全部) 设置
			if (orderInfo.getOrderAmt() != null) {
				// decodeFormat gives a formatted amount, and the "￥" sign is removed because the
				// layout shows the number alone.
				tv_money.setText(MoneyEncoder.decodeFormat(
						orderInfo.getOrderAmt()).replace("￥", ""));
			}

			// Amounts are numeric strings. If real and order amounts are equal, only the fee label
			// changes. Otherwise the fee is parseInt(real) minus parseInt(order), e.g. "1050" and
			// "1000" give 50, which is then formatted. Since equality is already false in that
			// branch, the inner check always takes the formatted path. Non-numeric amounts make
			// parseInt throw.
			if (orderInfo.getRealAmt().equals(orderInfo.getOrderAmt())) {
				tv_Counter_Fee.setText("免手续费");
			} else {
				// 实际入账
				tv_Actual.setText("实际到账 "
						+ MoneyEncoder.decodeFormat(
								orderInfo.getOrderAmt() + "").replace("￥", ""));
				// 手续费
				tv_Counter_Fee.setText("手续费："
						+ (orderInfo.getRealAmt().equals(orderInfo
								.getOrderAmt()) ? "免手续费" : MoneyEncoder
								.decodeFormat(
										(Integer.parseInt(orderInfo.getRealAmt()) - Integer
												.parseInt(orderInfo
														.getOrderAmt())) + "")
								.replace("￥", "")));
			}

			// 如果返回的有：实际到账和手续费，还要以以下方式为准
			if (orderInfo.getRece_Arrival() != null) {
				// 实际入账
				tv_Actual.setText("实际到账 " + orderInfo.getRece_Arrival());
			}

			// Like the arrival text just above, a fee string returned with the order replaces the
			// computed one, so these checks must stay after the computed branch.
			if (orderInfo.getRece_Counter() != null) {
				tv_Counter_Fee.setText("手续费：" + orderInfo.getRece_Counter());
			}

			// These values decide what bt_next does in onClick.
			orderPackname = orderInfo.getOrderPackname();
			orderActivity = orderInfo.getOrderActivity();
			orderIntentText = orderInfo.getOrderIntentText();
			if (orderIntentText != null) {
				bt_next.setText(orderIntentText);
			} else {
				bt_next.setText("完成");
			}
            //红包第二行描述
			if (orderActivity != null) {
				// The second description line is shown for any non-null orderActivity, not only
				// red envelopes.
				tv_desc2.setVisibility(View.VISIBLE);
			}

			if (orderActivity != null
					&& orderActivity
							.equals("RedEnvelope_Scene_PaySucceed")) {
				// 如果是发送红包成功后的页面，右上角关闭按钮不显示
				bt_close.setVisibility(View.GONE);
			}
			//如果是NoneButton商户，隐藏关闭按钮
			if(orderInfo.getOrderSource()!=null&&orderInfo.getOrderSource().equals("NoneButton")){
				// Source "NoneButton" hides the close button whatever orderActivity is.
				bt_close.setVisibility(View.GONE);
			}
		}

	}

	public void getData() {
		// Every extra is read by key from getExtras(), which returns null when the intent carries
		// no extras, so the launcher must always supply a bundle.
		orderInfo = (OrderInfo) getIntent().getExtras().get("orderinfo");

		detailInfo = (TradeDetailInfo) getIntent().getExtras().get("detailInfo");

		tradeSlipInfo = (TradeSignSlipInfo) getIntent().getExtras().get(
				"tradeSlipInfo");
		appuser = getIntent().getExtras().getString("appuser");
		clientversion = getIntent().getExtras().getString("clientversion");
		clientype = getIntent().getExtras().getString("clientype");
		api_sign_key = getIntent().getExtras().getString("api_sign_key");
		host = getIntent().getExtras().getString("host");
	}

	public void initQtPatParams(String appuser, String clientversion,
			String clientype, String api_sign_key, String host, String mobileNo) {
		// Only forwards to the base class, which keeps these values for later doRequest calls.
		super.initQtPatParams(appuser, clientversion, clientype, api_sign_key,
				host, mobileNo);
	}

	public void onClick(View v) {
		if (v == bt_close) {
			// The result code tells the calling screen that this flow is closing.
			setResult(PridaliaAppConfig.WILL_BE_CLOSED);
			finish();
		}

		if (v == bt_next) {
			// Without all three routing values, the next button behaves like the close button.
			if (orderInfo != null && orderPackname != null
					&& orderActivity != null) {
				if (orderActivity.equals("Payment")) {// 如果是支付完成的按钮
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					// The share text uses the app name, looked up by resource name, and the
					// arrival text from the order.
					intent.putExtra(
							Intent.EXTRA_TEXT,
							"我通过"
                                    +
                                    getResources().getString(MResource.getIdByName(getApplicationContext() ,"string" , "app_name"))
                                    +
                                    "APP付给你"
									+ orderInfo.getRece_Arrival() + "元，请及时查收哦！”");
					// NO_HISTORY keeps the started chooser out of the back stack once the user
					// leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(Intent.createChooser(intent, getTitle()));

				} else if (orderActivity
						.equals("RedEnvelope_Scene_PaySucceed")) {// 如果是红包继续发送按钮
					try {
						Intent intent = new Intent();
						// The full class name is the plain concatenation, so orderPackname must
						// end with a dot, e.g. "a.b." + "RedEnvelope_Scene_PaySucceed".
						intent.setClass(this, Class.forName(orderPackname
								+ orderActivity));
						// The two merchant ids pass the same extras and differ only in sourceType
						// "00" versus "01". Any other merchant id starts the activity with no
						// extras.
						if (orderInfo.getMerchantId().equals(
								"0002000016")) {
							intent.putExtra("sourceType",
									"00");
							intent.putExtra("orderId", orderInfo.getOrderId());
							intent.putExtra("amout", orderInfo.getRealAmt());
							intent.putExtra("greets", orderInfo.getOrderRemark());// 祝福语
							intent.putExtra("remainingCount",
									orderInfo.getOrderDesc());// 是否随机红包
						} else if (orderInfo.getMerchantId().equals(
								"0002000017")) {
							intent.putExtra("sourceType",
									"01");
							intent.putExtra("orderId", orderInfo.getOrderId());
							intent.putExtra("amout", orderInfo.getRealAmt());
							intent.putExtra("greets", orderInfo.getOrderRemark());// 祝福语
							intent.putExtra("remainingCount",
									orderInfo.getOrderDesc());// 是否随机红包
						}

						startActivityForResult(intent,
								8888);
						// This screen finishes at once, so it is not in the back stack when the
						// started screen returns.
						finish();

					} catch (ClassNotFoundException e) {
						// A missing class only prints the trace, and this screen stays open.
						e.printStackTrace();
					}

				}

				else {
					try {
						Intent intent = new Intent(
								this,
								Class.forName(orderPackname + orderActivity));
						// Every extra of this screen's intent, orderinfo included, is copied to
						// the next activity.
						intent.putExtras(getIntent()); // PaymentSuccess reads the order from these

						startActivity(intent);
						// The result is set before finish so the caller receives it.
						setResult(PridaliaAppConfig.WILL_BE_CLOSED);
						finish();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

				}
			} else {
				setResult(PridaliaAppConfig.WILL_BE_CLOSED);
				finish();
			}

		}
	}

	private void getSignSlip() {
		// The "application" attribute names the request; doAfterRequestSuccess later checks this
		// same value to route the reply.
		pridaliaApplication = new Param("application", "GetSignSalesSlipInfo.Req");
		pridaliaAttributeList.add(pridaliaApplication);

		Param pridaliaOrderno = new Param("orderId", orderInfo.getOrderId());
		Param pridaliaFlag = new Param("flag", "0");

		pridaliaParameterList.add(pridaliaOrderno);
		pridaliaParameterList.add(pridaliaFlag);

		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Only success posts After_REQUEST_SUCCESS to the base handler, which leads to
		// doAfterRequestSuccess. The other callbacks do nothing, so on failure the list stays
		// empty.
		doRequest(new onRequestSuccessListener() {
			public void onTradeSuccess() {
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			public void onTradeFailed() {

			}

			public void onOtherState() {
			}

			public void onLoginAnomaly() {
			}
		});
	}

	/**
	 * 获取签购单详情
	 * 
	 * @param jsonstring
	 */
	public void getSaleSlipFromJson(String jsonstring) {

		// Null or empty replies are skipped, which leaves orderList null so updateData binds
		// nothing.
		if (jsonstring != null) {
			int count = jsonstring.length();
			try {
				if (count > 0) {
					JSONObject jsonObject = new JSONObject(jsonstring);
					// Only the first element of "resultBean" is read. With an empty array,
					// getJSONObject(0) throws the caught JSONException after signSlipInfo is
					// created, so signSlipInfo is left empty and orderList stays null.
					JSONArray jsonArray = jsonObject
							.getJSONArray("resultBean");
					signSlipInfo = new TradeSignSlipInfo();
					signSlipInfo
							.setHostMerchantName(JsonUtils
									.getValueFromJSONObject(
											jsonArray.getJSONObject(0),
											"hostMerchantName"));
					signSlipInfo.setAcqMerchantId(JsonUtils
							.getValueFromJSONObject(jsonArray.getJSONObject(0),
									"acqMerchantId"));
					signSlipInfo.setAcqTermId(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0),
							"acqTermId"));
					signSlipInfo.setOperatorNum(JsonUtils
							.getValueFromJSONObject(jsonArray.getJSONObject(0),
									"operatorNum"));
					signSlipInfo.setBankNo(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0),
							"bankNo"));
					signSlipInfo.setBankName(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0),
							"bankName"));
					signSlipInfo.setAccount(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0),
							"account"));
					signSlipInfo.setAcqBranchName(JsonUtils
							.getValueFromJSONObject(jsonArray.getJSONObject(0),
									"acqBranchName"));
					signSlipInfo.setTradeType(JsonUtils
							.getValueFromJSONObject(jsonArray.getJSONObject(0),
									"tradeType"));
					signSlipInfo.setValid(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0), "valid"));
					signSlipInfo.setBatchNo(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0),
							"batchNo"));
					signSlipInfo.setHostLogNo(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0),
							"hostLogNo"));
					signSlipInfo.setHostAuthCode(JsonUtils
							.getValueFromJSONObject(jsonArray.getJSONObject(0),
									"hostAuthCode"));
					signSlipInfo.setDate(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0), "date"));
					signSlipInfo.setOrderId(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0), "orderId"));
					signSlipInfo.setHostRefNo(JsonUtils
							.getValueFromJSONObject(jsonArray.getJSONObject(0),
									"hostRefNo"));
					signSlipInfo.setAmount(JsonUtils.getValueFromJSONObject(
							jsonArray.getJSONObject(0), "amount"));
					signSlipInfo.setTradeType2(JsonUtils
							.getValueFromJSONObject(jsonArray.getJSONObject(0),
									"tradeType2"));

					// Four rows are built. Slip values come as "left|right" strings, and
					// getRightValue keeps the right half for display.
					orderList = new OrderList("交易流水");
					orderList.addList("交易类型",
							getRightValue(signSlipInfo.getTradeType()));
					orderList.addList("交易时间",
							getRightValue(signSlipInfo.getDate()));
					// The payment method is a fixed text, not a value from the reply.
					orderList.addList(
							"支付方式",

							"刷卡支付");
					// The card row joins the right halves of bank name and account with a space.
					orderList.addList("刷卡卡号", getRightValue(signSlipInfo
							.getBankName())
							+ " "
							+ getRightValue(signSlipInfo.getAccount()));
					// 第一行显示订单号
					orderList.getList().get(0)
							.put("value", getRightValue(signSlipInfo.getOrderId()));
					
					
					// The signature is only shown when the slip parses, never on the "bianmin"
					// path.
					signdata=(byte[]) getIntent().getExtras().get("signarray");
					
					if(signdata!=null){
						try {
							// A failed decode leaves bitmap null, so the signature panel stays
							// hidden.
							bitmap = byteArrayToImage(signdata);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(bitmap!=null){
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
		// pridaliaApplication and pridaliaResult are base-class state; only the sign slip request is
		// handled here.
		if(pridaliaApplication.getValue().equals("GetSignSalesSlipInfo.Req")){
			getSaleSlipFromJson(pridaliaResult.getData());
			// The parsed slip replaces whatever slip came in the intent.
			tradeSlipInfo = signSlipInfo;//签购单
			updateData();//签购单数据填充
		}
		
	}
	public void updateData(){
		// Null when parsing failed or no reply was parsed; the list is then left unbound.
		if (orderList == null) {
			return;
		}
		adapter = new OrderAdapter(this ,orderList.getList());
		lv_details.setAdapter(adapter);
	}
	
	private Bitmap byteArrayToImage (byte[]byteArrayIn){  
		BitmapFactory.Options options = new BitmapFactory.Options();  
		// A sample size of 1 decodes at full resolution. decodeByteArray returns null for bytes it
		// cannot decode.
		options.inSampleSize=1;  
	    return BitmapFactory.decodeByteArray(byteArrayIn, 0, byteArrayIn.length ,options);  
	}
	
	/**
	 * Returns the text before the first "|", e.g. "A|B" gives "A"; a string without "|" is
	 * returned whole, and null gives "".
	 */
	public String getLeftValue(String value) {
		if (value != null) {
			// 左右值都是通过特殊线“|”分割开的，且只有分左右！！！
			String[] values = value.split("\\|");
			return values[0];

		} else {
			return "";
		}

	}
	
	/**
	 * Gives the right half only when the split yields exactly two parts: "A|B" gives "B", while
	 * "A", "A|B|C" and "A|" (trailing empty parts are dropped) give "".
	 */
	public String getRightValue(String value) {
		if (value != null) {
			// 左右值都是通过特殊线“|”分割开的，且只有分左右！！！
			String[] values = value.split("\\|");// 转译特殊“|”线
			if (values.length == 2) {
				return values[1];
			} else {
				return "";
			}

		} else {
			return "";
		}
	}

}
