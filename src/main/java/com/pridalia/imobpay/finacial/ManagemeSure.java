/*
 * Shows the confirmation step for investing in a wealth product passed in through the launching
 * intent. The user types an amount, sees a live earnings estimate and taps confirm; the amount is
 * checked, the user's verification status is queried, and an order is handed to a payment
 * activity. onCreate runs init, initView, initWebView and initQtPatParams in that order, so
 * manageInfo must be set first and value3 exists before the amount watcher uses it. The confirm
 * path runs onClick, doUserInfoQuery, doAfterRequestSuccess, then doCreateOrder, a toast or a
 * verification dialog. A preference saved by doCreateOrder is removed again in onDestroy.
 */
package com.pridalia.imobpay.finacial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.activity.CreateOrder2;
import com.pay.bean.OrderInfo;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.tool.OrderList;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.iacquier.sdk.utils.StringUtils;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.authentication.Authenticate;
import com.pridalia.imobpay.bean.ManagementsInfo;
import com.pridalia.imobpay.tools.FinaceUtil;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.tools.ShowRightLayoutAsyncTask;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财确认页面
 */
public class ManagemeSure extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the "maageinfo" extra in onCreate; every init step and the order builder read
	 * product data from it.
	 */
	private ManagementsInfo manageInfo;
	private TextView tv_name, tv_money, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6,
			tv_qitou_value, tv_product_title, tv_product_desp;
	/**
	 * Two-decimal string set in initView, "0.00" when the revenue helper returns null or "--"; the
	 * amount watcher multiplies it by amount × 0.0001.
	 */
	private String value3;// 万元收益
	private String weburl;
	private EditText et_value;
	private String remark;
	/**
	 * Minimum investment with "￥" and ".00" stripped; used in the hint, in compareValueString and
	 * in the confirm check.
	 */
	private String beginValue;
	/**
	 * Term in days as a string, or "" when no single term can be chosen; passed to
	 * FinaceUtil.millionRevenue.
	 */
	private String fincedate = "";
	private WebView webview;
	private Button bt_sure;
	private Dialog_Alert alert;
	private OrderInfo orderinfo;
	// 创建支付扩展参数
	private Param PridaliaTransType;

	// 进入动画位移
	private LinearLayout contentLayout;
	/**
	 * Slide-in notice panel; its width is set in initWebView to the screen width minus
	 * leftPadding.
	 */
	private LinearLayout rightLayout;
	// 内容区域LayoutParams
	private LinearLayout.LayoutParams contentParams;
	// 右边菜单区域LayoutParams
	private LinearLayout.LayoutParams rightLayoutParams;

	/**
	 * One intent shared by all six document links; each click overwrites webviewFlag and the
	 * target class before starting it.
	 */
	private Intent intent = new Intent();

	private int disPlayWidth;

	// 初始左边距
	private int leftPadding = 120;

	/**
	 * Set in initWebView to densityDpi / 240 and used to scale leftPadding.
	 */
	float scale = 0;

	// 右边菜单绑定动画滚动速度
	private static final int speed = 100;
	// 右边菜单是否显示

	public boolean isRightVisible = false;

	// 金额输入框的光标位置
	private int selectionStart = 0;
	/**
	 * Cursor positions saved in afterTextChanged so an over-long entry can lose the character just
	 * typed.
	 */
	private int selectionEnd = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managements_sure);
		// getExtras() must be non-null, and init dereferences manageInfo without a null check.
		manageInfo = (ManagementsInfo) getIntent().getExtras().get("maageinfo");
		// Order matters: init binds the views that initView fills, and initWebView looks up the
		// panel layouts the notice toggle later animates.
		init();
		initView();
		initWebView();
		initQtPatParams();
	}

	@Override
	public void initQtPatParams() {
		// Builds request parameters on top of the base class; pridaliaMobileNO is inherited, and
		// transType "00" is later added by doUserInfoQuery.
		super.initQtPatParams();
		pridaliaApplication = new Param("application");
		PridaliaTransType = new Param("transType", "00");
		pridaliaMobileNO.setValue(QtpayAppData.getInstance(this).getMobileNo());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the red-packet and product flag that doCreateOrder stored, so it does not outlive
		// this screen.
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		preferenceUtil
				.remove(PridaliaAppConfig.MYFINANCIAL_REVELOPE_STATUS_PREF_NAME);
		preferenceUtil.destroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed here.
		if (alert != null) {
			if (alert.isShowing()) {
				alert.dismiss();
			}
		}
	}

	public void init() {
		setTitleLeftBack();
		this.setTitleName(this.getResources().getString(
				com.example.payresources.R.string.management_sure));
		tv_name = (TextView) findViewById(R.id.sure_tv_name);
		tv_money = (TextView) findViewById(R.id.sure_tv_zhuangtai_value);

		tv_1 = (TextView) findViewById(R.id.suer_tv_queren);
		tv_2 = (TextView) findViewById(R.id.suer_tv_huigou);
		tv_3 = (TextView) findViewById(R.id.suer_tv_touziren);
		tv_4 = (TextView) findViewById(R.id.suer_tv_kehutishi);
		tv_5 = (TextView) findViewById(R.id.suer_tv_zhaiquanzhuanrang);
		tv_6 = (TextView) findViewById(R.id.suer_tv_fengxianjieshishu);
		tv_product_title = (TextView) findViewById(R.id.sure_tv_product_title);
		tv_product_desp = (TextView) findViewById(R.id.sure_tv_product_desp);
		// Pipe separators become blank lines, so "a|b" shows as "a", an empty line, then "b", and
		// the separate description view is hidden.
		String info = manageInfo.getTimesDesc();
		if (info != null) {
			String infos = info.replace("|", "\n\n");
			tv_product_title.setText(infos);
			tv_product_desp.setVisibility(View.GONE);
		}
		tv_qitou_value = (TextView) findViewById(R.id.sure_tv_qitou_value);
		et_value = (EditText) findViewById(R.id.sure_et_value);
		bt_sure = (Button) findViewById(R.id.sure_bt_sure);

		// The right-hand icon is hidden and a text button takes its place to open the notice
		// panel.
		findViewById(R.id.iv_right).setVisibility(View.GONE);
		TextView notice = (TextView) findViewById(R.id.tv_right2);
		notice.setText(com.example.payresources.R.string.notice_to_users);
		notice.setVisibility(View.VISIBLE);
		notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is flipped before animating: hiding passes +speed, showing passes
				// -speed, the same sign rule onKeyDown uses.
				if (isRightVisible) {
					isRightVisible = false;
					new ShowRightLayoutAsyncTask(contentLayout, contentParams,
							leftPadding).execute(speed);
				} else {
					isRightVisible = true;
					new ShowRightLayoutAsyncTask(contentLayout, contentParams,
							leftPadding).execute(-speed);
				}

			}
		});

		et_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Only the integer digits count toward the length limit: "￥12,345.67" becomes
				// "12345". A leading "." (index 0) is not cut.
				if ((arg0 != null) && (arg0.length() > 0)) {
					String money = arg0.toString();
					money = money.replace("\uFFE5", "");
					money = money.replace(",", "");
					int index = money.indexOf(".");
					if (index > 0) {
						money = money.substring(0, index);
					}

					selectionStart = et_value.getSelectionStart();
					selectionEnd = et_value.getSelectionEnd();

					// 判断输入的金额是否超长
					if (money.length() > PridaliaAppConfig.MONEY_EDITOR_MAX_LENGTH) {
						// 超过最大长度
						arg0.delete(selectionStart - 1, selectionEnd);
						// Deletes the character before the cursor, the one just typed, and
						// rewrites the field; setText re-enters this watcher with the shorter
						// text.
						int tempSelection = selectionStart;
						et_value.setText(arg0);
						et_value.setSelection(tempSelection);
					}
				}
				// Empty input or a formatted zero resets the estimate rather than parsing.
				if ((et_value.getText().toString().length() == 0)
						|| (et_value.getText().toString().equals("￥0.00"))) {
					tv_qitou_value.setText("0.00");
				} else if (et_value.getText().toString().replace("￥", "")
						.replace(",", "").replace(".", "").length() == 0) {
					// Text without any digit, such as a lone currency sign or point, cannot be
					// parsed, so the previous estimate is kept.
					return;
				} else {
					// Estimate = amount × value3 × 0.0001, rounded to two places: 20,000 with
					// value3 "3.20" gives 6.40.
					tv_qitou_value
							.setText(StringUnit
									.formatPriceToString(
											(Double.parseDouble(et_value
													.getText()
													.toString()
													.replace("￥", "")
													.replace(",", "")))
													* Double.parseDouble(value3
															.toString()) * 0.0001,
											2));
				}
			}
		});
	}

	/**
	 * Registers click handlers and fills the product name, minimum, remaining quota and hint, then
	 * derives fincedate and value3 from the term type and annualized return.
	 */
	public void initView() {
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_6.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		if (manageInfo != null) {
			tv_name.setText(manageInfo.getProductName());
			// Strips "￥" and ".00" from the decoded start price, so a formatted "￥1000.00" becomes
			// "1000".
			beginValue = MoneyEncoder.decodeFormat(manageInfo.getStartPrice())
					.replace("￥", "").replace(".00", "");
			tv_money.setText(MoneyEncoder.decodeFormat(manageInfo.getSurplus())
					.replace("￥", "")
					+ "元");
			// The product id is kept as the order remark for doCreateOrder.
			remark = manageInfo.getProductId();
			et_value.setHint("请输入投资金额，" + beginValue + "元起投");
			// Monthly terms become days at 30 per month; minTerm "3" gives 3.0 × 30 = 90.0, stored
			// as "90.0".
			if (manageInfo.getTermType().equals("M")) {
				if (!StringUtils.isBlank(manageInfo.getMinTerm())) {
					fincedate = (Double.parseDouble(manageInfo.getMinTerm()) * 30)
							+ "";
				} else {
					fincedate = "";
				}
			} else if (manageInfo.getTermType().equals("D")) {
				if (!StringUtils.isBlank(manageInfo.getMinTerm())) {
					if (StringUtils.isBlank(manageInfo.getMaxTerm())) {
						fincedate = manageInfo.getMinTerm();
					} else {
						if (manageInfo.getMinTerm().equals(
								manageInfo.getMaxTerm())) {
							fincedate = manageInfo.getMinTerm();
						} else {
							fincedate = "";
						}
					}
				} else {
					if (!StringUtils.isBlank(manageInfo.getMaxTerm())) {
						fincedate = manageInfo.getMaxTerm();
					} else {
						fincedate = "";
					}
				}

			} else {
				// Any other term type prefers maxTerm, then minTerm, else "".
				if (!StringUtils.isBlank(manageInfo.getMaxTerm())) {
					fincedate = manageInfo.getMaxTerm();
				} else {
					if (!StringUtils.isBlank(manageInfo.getMinTerm())) {
						fincedate = manageInfo.getMinTerm();
					} else {
						fincedate = "";
					}
				}
			}
			String revenue = FinaceUtil.millionRevenue(
					manageInfo.getAnnualizedReturn(), fincedate);
			if (((revenue != null)) && !(revenue.equals("--"))) {
				value3 = StringUnit.formatPriceToString(
						Double.parseDouble(revenue), 2);
			} else {
				value3 = "0.00";
			}

		}
	}

	/**
	 * Sizes the notice panel from screen metrics and loads its page; it multiplies leftPadding in
	 * place, so it must run only once.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// scale is the density ratio to 240 dpi: 320 dpi gives about 1.33, 480 dpi gives 2,
		// and 160 dpi gives about 0.67.
		scale = getResources().getDisplayMetrics().densityDpi / 240f;
		// The base padding of 120 scales with density: at 480 dpi it becomes 240 px.
		leftPadding = (int) (leftPadding * scale);
		disPlayWidth = this.getResources().getDisplayMetrics().widthPixels;
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		contentLayout.setOnClickListener(this);

		/************************** 设置右侧菜单************************/
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		rightLayout.setOnClickListener(this);
		contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		rightLayoutParams = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
		// 内容区域宽度占满
		contentParams.width = disPlayWidth;
		// On a 1080 px wide screen at 480 dpi the panel is 1080 − 240 = 840 px wide, while the
		// content keeps the full width.
		rightLayoutParams.width = disPlayWidth - leftPadding;
		contentParams.leftMargin = 0;
		contentLayout.setLayoutParams(contentParams);

		webview = (WebView) findViewById(R.id.webview);
		// 支持js
		WebSettings wSet = webview.getSettings();
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setJavaScriptEnabled(true);
		// 不使用缓存
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Load errors only show the description as a toast; the page is not retried.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LOG.showToast(ManagemeSure.this, description);
			}
		});

		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		// The page URL comes from preferences under "confirmationInvestment.info" and is loaded
		// only when non-empty.
		weburl = preferenceUtil.getString(
				"confirmationInvestment.info", "");
		if ((weburl != null) && (weburl.length() > 0)) {
			webview.loadUrl(weburl);
		}
	}

	/**
	 * Returns -1 when the entered amount is below the minimum, 1 when it exceeds the remaining
	 * quota, and 0 otherwise.
	 */
	public int compareValueString() {
		int ret = 0;
		double minValue = Double.parseDouble(beginValue.replace("￥", "")
				.replace(",", "").replace(".", ""));
		double maxValue = Double.parseDouble(MoneyEncoder
				.decodeFormat(manageInfo.getSurplus()).replace("￥", "")
				.replace(".00", "").replace(",", ""));
		Editable editable = et_value.getText();
		String value = "0";
		// An empty field counts as "0", so it returns -1 whenever the minimum is above zero.
		if ((editable != null) && (et_value.getText().toString().length() > 0)) {
			value = MoneyEncoder
					.EncodeFormat(et_value.getText().toString()).replace("￥", "")
					.replace(",", "").replace(".00", "");
		}
		double isValue = Double.parseDouble(value);
		if (isValue < minValue) {
			ret = -1;
		} else if (isValue > maxValue) {
			ret = 1;
		}
		return ret;
	}

	/**
	 * Stores the red-packet flag joined with the product id, builds the order and its two display
	 * rows, and starts CreateOrder2 for a result with request code 8886.
	 */
	private void doCreateOrder() {
		String content = this.manageInfo.getRedPacketFlag()
				+ this.manageInfo.getProductId();

		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		preferenceUtil.saveString(
				PridaliaAppConfig.MYFINANCIAL_REVELOPE_STATUS_PREF_NAME, content);

		String money = et_value.getText().toString();
		final String phonenum = QtpayAppData.getInstance(this).getMobileNo();
		Intent intent = new Intent(this, CreateOrder2.class);
		intent.putExtra(PridaliaAppConfig.PAYFOR_MY_FINANCIAL_TYPE,
				PridaliaAppConfig.PAYFOR_MY_FINANCIAL_TYPE);
		orderinfo = new OrderInfo();
		// Removes "￥", "." and "," from the formatted amount and appends the phone number, so
		// "￥1,000.00" becomes "100000|" plus the number.
		orderinfo.setOrderDesc(MoneyEncoder.EncodeFormat(money)
				.replace("￥", "").replace(".", "").replace(",", "")
				+ "|" + phonenum);
		orderinfo.setMerchantId("0002000035");
		orderinfo.setProductId("0000000001");
		orderinfo.setOrderAmt(money);
		orderinfo.setOrderRemark(remark);
		orderinfo.setShuoming(manageInfo.getProductName());
		orderinfo.setPaytype(1);
		orderinfo.setOrderTypeDescription("麒麟挣财-支付金额");
		// The package prefix and class name are stored separately on the order.
		orderinfo.setOrderPackname("com.pridalia.imobpay.finacial.");
		orderinfo.setOrderActivity("ManagementSuccess");
		OrderList orderList = new OrderList();

		orderList.addList("支付说明", tv_name.getText().toString());
		orderList.addList("支付方式", "刷卡支付");

		intent.putExtra("appuser", "YOUR_APP_USER");// 应用标识
		intent.putExtra("clientversion", "3.3.2");// 软件版本号
		intent.putExtra("clientype", "02");
		intent.putExtra("api_sign_key", "YOUR_API_SIGN_KEY");
		intent.putExtra("host", PridaliaAppConfig.gethost());
		intent.putExtra("orderData", (Serializable) orderList.getList());
		intent.putExtra("orderinfo", orderinfo);

		ManagemeSure.this.startActivityForResult(intent, 8886);
	}

	@Override
	public void onClick(View arg0) {
		// Confirm runs the checks in order and stops at the first failure; the other views open
		// document pages.
		switch (arg0.getId()) {
		case R.id.sure_bt_sure:
			String value = et_value.getText().toString();// 金额
			// The field is rewritten with the formatted amount, so every later check reads
			// formatted text.
			String money1 = MoneyEncoder
					.EncodeFormat(et_value.getText().toString());
			if ((et_value.getText().toString().length() == 0)) {
				LOG.showToast(this, "金额不能为空！");
			} else {
				et_value.setText(money1);
				if (et_value.getText().toString().equals("￥0.00")) {
					LOG.showToast(this, "金额不能为零！");
				} else if ((value = et_value.getText().toString()
						.replace(",", "").replace("￥", "")).length()
						- value.indexOf(".") > 3) {
					LOG.showToast(this, "金额单位过小！");

				} else {
					// Amounts are compared after encodeToPost on both sides, first against the
					// minimum and then against the remaining quota shown in tv_money.
					if ((MoneyEncoder.encodeToPost(et_value.getText()
							.toString())
							.compareTo(MoneyEncoder.encodeToPost(MoneyEncoder
									.EncodeFormat(beginValue)))) < 0) {
						LOG.showToast(this, "请大于起投金额！");
					} else if (MoneyEncoder.encodeToPost(
							et_value.getText().toString()).compareTo(
							MoneyEncoder.encodeToPost(MoneyEncoder
									.EncodeFormat(tv_money.getText().toString()
											.replace("元", "")))) > 0) {
						LOG.showToast(this, "您的投资金额大于现有可投额度");
					} else {
						// After removing ",", "￥" and ".00", more than nine characters is
						// rejected: "￥1,000,000,000.00" leaves "1000000000", which has ten.
						if (et_value.getText().toString().replace(",", "").replace("￥", "").replace(".00", "").length()>9){
							LOG.showToast(this, "金额超限！");
						}else{
							doUserInfoQuery();
						}
					}
				}
			}

			break;
		// Each document link passes a webviewFlag key naming the page ManagemeWebView should show.
		case R.id.suer_tv_queren:
			intent.putExtra("webviewFlag",
					"confirmation.info");
			intent.setClass(this, ManagemeWebView.class);
			this.startActivity(intent);
			break;
		case R.id.suer_tv_huigou:
			intent.putExtra("webviewFlag",
					"buyback.info");
			intent.setClass(this, ManagemeWebView.class);
			this.startActivity(intent);
			break;
		case R.id.suer_tv_touziren:
			intent.putExtra("webviewFlag",
					"advisoryServices.info");
			intent.setClass(this, ManagemeWebView.class);
			this.startActivity(intent);
			break;
		case R.id.suer_tv_kehutishi:
			intent.putExtra("webviewFlag",
					"customerPrompt.info");
			intent.setClass(this, ManagemeWebView.class);
			this.startActivity(intent);
			break;
		case R.id.suer_tv_zhaiquanzhuanrang:
			intent.putExtra("webviewFlag",
					"loanContract.info");
			intent.setClass(this, ManagemeWebView.class);
			this.startActivity(intent);
			break;
		case R.id.suer_tv_fengxianjieshishu:
			intent.putExtra("webviewFlag",
					"guaranteeContract.info");
			intent.setClass(this, ManagemeWebView.class);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open notice panel and consumes the key; only a second press reaches
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isRightVisible) {
			isRightVisible = false;
			new ShowRightLayoutAsyncTask(contentLayout, contentParams,
					leftPadding).execute(speed);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Names the request UserInfoQuery.Req, adds it with transType and the mobile number to the
	 * inherited lists, and sends it. Success posts After_REQUEST_SUCCESS to the handler; the other
	 * outcomes do nothing here.
	 */
	public void doUserInfoQuery() {
		pridaliaApplication.setValue("UserInfoQuery.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(PridaliaTransType);
		pridaliaParameterList.add(pridaliaMobileNO);

		doRequest(new onRequestSuccessListener() {

			@Override
			public void onLoginAnomaly() {

			}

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

		});
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// Acts only when the last request named was the user-info query.
		if (pridaliaApplication.getValue().equals(
				"UserInfoQuery.Req")) {
			// 用户信息查询
			if ((pridaliaResult != null) && (pridaliaResult.getData() != null)) {
				try {
					JSONObject result = new JSONObject(pridaliaResult.getData()
							.toString());
					JSONObject info = result.getJSONObject("resultBean");
					if (info != null) {
						String checkRange = JsonUtils.getValueFromJSONObject(
								info, "checkrange");
						String authenFlag = JsonUtils.getValueFromJSONObject(
								info, "authenFlag");
						String statusDesc = JsonUtils.getValueFromJSONObject(
								info, "statusDesc");
						String tagDesc = JsonUtils.getValueFromJSONObject(info,
								"tagDesc");
						// statusDesc is preferred as the message, with tagDesc used when it is
						// empty.
						String desc = "";
						if ((statusDesc != null) && (statusDesc.length() != 0)) {
							desc = statusDesc;
						} else {
							desc = tagDesc;
						}

						// checkrange "5" with authenFlag "3" places the order; authenFlag "3" with
						// another range, or authenFlag "2", shows desc; any other authenFlag
						// offers verification.
						if (checkRange.equals("5") && authenFlag.equals("3")) {
							// 可以进行投资和变现
							doCreateOrder();
						} else if (!checkRange.equals("5")
								&& authenFlag.equals("3")) {
							// 不能进行投资和变现操作,展示提示语言
							LOG.showToast(this, desc);
						} else if (authenFlag.equals("2")) {
							// 不能进行投资和变现操作,展示提示语言
							LOG.showToast(this, desc);
						} else {

							// The dialog is built and its buttons wired only once; later refusals
							// just show it again if hidden.
							if (alert == null) {
								alert = new Dialog_Alert(
										ManagemeSure.this,
										"提示",
										"投资理财产品需要实名认证。如果按要求提交相关资料，我们将尽快1~3个工作日处理你的申请.",
										"算了，下次再说", "去实名认证");
								alert.show();
								alert.confirm_button
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												ManagemeSure.this.alert
														.dismiss();
												// 跳转到实名认证页面
												Intent intent = new Intent(
														ManagemeSure.this,
														Authenticate.class);
												ManagemeSure.this
														.startActivity(intent);
											}
										});
								alert.cancel_button
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												ManagemeSure.this.alert
														.dismiss();
											}
										});
							} else if (!alert.isShowing()) {
								alert.show();
							}

						}
					}
				} catch (JSONException e) {
					// A malformed response is only logged, and the user gets no message.
					e.printStackTrace();
				}
			}
		}
	}
}
