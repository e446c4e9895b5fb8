/*
 * Shown after a red-envelope payment, it turns the payment details from the intent extras into
 * share text for WeChat or SMS. For type "00" the confirm button is visible at once and opens the
 * share panel. For type "01" the first onStart asks the server for redemption codes keyed by
 * orderId. The reply is recognised in doAfterRequestSuccess by the request name held in
 * pridaliaApplication, and it stores the codes in codeArray and reveals the button. The panel then
 * calls dialogPressed with the chosen index, which builds the message from greets, the amount, the
 * code count and the codes.
 */
package com.pridalia.imobpay.finacial_manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.convenience.RedEnvelope_Dialog_SharePanel;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelope_Scene_PaySucceed extends BaseActivity implements
		View.OnClickListener, RedEnvelope_Dialog_SharePanel.Delegate {

	private String sourceType;
	private Button confirm_bt;
	private String orderId;
	private boolean isfirst = true;
	private RedEnvelope_Dialog_SharePanel panel;
	private IWXAPI wxapi;
	private String greets;
	private String amount_str;
	private boolean getSucceed;
	private JSONArray codeArray;
	private int remainingCount;
	private PlatformActionListener platformActionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redenvelope_scene_paysucceed);
		sourceType = (String) getIntent().getExtras().get("sourceType");
		orderId = (String) getIntent().getExtras().get("orderId");
		// The amount is read under the key "amout" and is only ever shown after
		// MoneyEncoder.decodeFormat converts it.
		amount_str = (String) getIntent().getExtras().get("amout");
		greets = (String) getIntent().getExtras().get("greets");
		// Without this extra remainingCount stays 0, which drops the "还剩N个未领取" clause from the
		// type "01" message.
		if (getIntent().hasExtra("remainingCount")) {
			remainingCount = getIntent().getExtras().getInt("remainingCount");
		}
		initQtPatParams();
		initView();
		initWeixin();
	}

	/**
	 * Creates and registers the WeChat API at most once; weixinAction returns without sending
	 * while wxapi is null.
	 */
	private void initWeixin() {
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(this,
					"YOUR_WECHAT_APP_ID", false);
			wxapi.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// isfirst limits the automatic code request to the first start, so coming back from a
		// share app does not request again; later retries go through the confirm button.
		if (sourceType.equalsIgnoreCase("01") && isfirst) {
			isfirst = false;
			getRedPackCheckCode();
		}
	}

	private void initView() {
		linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		linear_back.setOnClickListener(this);
		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
		// Hidden by default: type "00" shows it straight away, type "01" only after the codes
		// arrive, and any other type leaves it hidden.
		confirm_bt.setVisibility(View.GONE);

		if (sourceType != null && sourceType.equalsIgnoreCase("00")) {
			setTitleName("通知好友");
			confirm_bt.setText("红包已发出，赶快去告诉TA");
			confirm_bt.setVisibility(View.VISIBLE);
		} else if (sourceType != null && sourceType.equalsIgnoreCase("01")) {
			setTitleName("获取红包密码");
			confirm_bt.setText("重新获取红包兑换码");
		}
		// Replaces the listener set just above, so the back button reports WILL_BE_CLOSED and
		// finishes through this handler.
		linear_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(PridaliaAppConfig.WILL_BE_CLOSED);
				RedEnvelope_Scene_PaySucceed.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.backbutton_layout:
			setResult(PridaliaAppConfig.WILL_BE_CLOSED);
			finish();
			break;
		case R.id.confirm_bt:
			if (sourceType.equalsIgnoreCase("00")) {
				if (panel == null) {
					panel = new RedEnvelope_Dialog_SharePanel(this, sourceType);
					panel.delegate = this;
					panel.show();
				}
				panel.show();
			} else if (sourceType.equalsIgnoreCase("01")) {
				// getSucceed turns true only in doAfterRequestSuccess; until then a press repeats
				// the code request instead of opening the panel.
				if (getSucceed) {
					if (panel == null) {
						panel = new RedEnvelope_Dialog_SharePanel(this,
								sourceType);
						panel.delegate = this;
					}
					panel.show();
				} else {
					getRedPackCheckCode();
				}
			}
			break;
		case R.id.iv_right:
			// Reports CLOSE_ALL rather than WILL_BE_CLOSED, so the caller can tell closing
			// everything apart from a plain back.
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享到微信
	 * 
	 * @param type
	 *            0 为微信好友，其他为朋友圈
	 * @param info
	 *            分享的文本
	 */
	private void weixinAction(int type, String info) {
		if (wxapi == null) {
			return;
		}
		WXTextObject textobj = new WXTextObject();
		textobj.text = info;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textobj;
		msg.description = textobj.text;
		msg.title = "";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		if (type == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// The current time in milliseconds serves as the transaction id for the request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		wxapi.sendReq(req);
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// A fresh "application" param whose value getRedPackCheckCode later sets to the request
		// name, which doAfterRequestSuccess then compares.
		pridaliaApplication = new Param("application");
	}

	/**
	 * analyzingJson-返回json解析
	 * 
	 * @param jsonstring
	 *            json字段
	 */
	public void analyzeJson(String jsonstring) {
		try {
			JSONObject jsonObj;
			// A null or empty reply, a reply without resultBean, or bad JSON leaves codeArray
			// unchanged, and dialogPressed then counts zero codes.
			if (jsonstring != null && jsonstring.length() > 0) {
				jsonObj = new JSONObject(jsonstring);
				if (jsonObj.has("resultBean")) {
					codeArray = jsonObj.getJSONArray("resultBean");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// 判断返回值
		if (pridaliaApplication.getValue().equals("GetRedPackCheckCode.Req")) {
			analyzeJson(pridaliaResult.getData());
			// Set even when analyzeJson found no codes, so the button switches to sharing in that
			// case too.
			getSucceed = true;
			confirm_bt.setVisibility(View.VISIBLE);
			confirm_bt.setText("已获取红包密码，赶快分享给大家");
		}
	}

	public void getRedPackCheckCode() {
		// Adds the request name and orderId to the inherited request lists; the failure callbacks
		// below do nothing, so the button keeps offering a retry.
		pridaliaApplication.setValue("GetRedPackCheckCode.Req");
		Param orderId_pm = new Param("orderId", orderId);
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(orderId_pm);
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
	public void dialogPressed(int _index) {
		// For type "00", index 0 shares to a WeChat friend and 1 opens SMS; any other index builds
		// the text and sends nothing.
		if (sourceType.equals("00")) {// 普通单个红包
			ShareSDK.initSDK(this);
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(1);
	
			StringBuffer sb = new StringBuffer();
			sb.append(greets);
			sb.append("\r\n");

			sb.append("\r\n");
			String amountstr = MoneyEncoder.decodeFormat(amount_str);
			sb.append("我通过【"+getResources().getString(com.example.payresources.R.string.app_name)+"】给你发了" + amountstr + "元红包，赶快去领！");
			sb.append("\r\n");
			sb.append("如果你还没安装客户端，赶紧来下载：");
			sb.append("\r\n");
			sb.append(getResources().getString(com.example.payresources.R.string.service_download));
			sp.setText(sb.toString());

			// 判断要分享给微信朋友还是发短信
			if (_index == 0) {// 微信朋友
				Platform plat = ShareSDK.getPlatform(this, "Wechat");
				if (platformActionListener != null) {
					plat.setPlatformActionListener(platformActionListener);
				}
				plat.share(sp);
			} else if (_index == 1) {// 短信
				// "smsto:" has no recipient, so the SMS app opens with only the body filled in.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				intent.putExtra("sms_body",sb.toString());
				startActivity(intent);
			}
		}

		else if (sourceType.equals("01")) {// 拆红包
			ShareSDK.initSDK(this);
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(1);
			// Stays 0 when no codes were fetched, and then no instruction line and no codes are
			// written.
			int packagecount = 0;
			if (codeArray != null) {
				packagecount = codeArray.length();
			}
			StringBuffer sb = new StringBuffer();
			sb.append(greets);
			sb.append("\r\n");

			sb.append("\r\n");
			String amountstr = MoneyEncoder.decodeFormat(amount_str);
			sb.append("我通过【"+getResources().getString(com.example.payresources.R.string.app_name)+"】给大家发了" + packagecount + "个红包，共计"+ amountstr + "元，");
			if (remainingCount > 0) {
				sb.append("还剩" + remainingCount + "个未领取，");
			}
			sb.append("赶快去领！");
			sb.append("\r\n");
			sb.append("如果你还没安装客户端，赶紧来下载：");
			sb.append("\r\n");
			sb.append(getResources().getString(com.example.payresources.R.string.service_download));
			sb.append("\r\n");

			sb.append("\r\n");
			// The instruction depends on the count: more than one says to enter any code, exactly
			// one points to the code below, and zero adds nothing.
			if (packagecount > 1) {
				sb.append("登录客户端，输入任意一组红包密码，即可领取，先到先得！");
			} else if (packagecount == 1) {
				sb.append("登录客户端，输入下方的红包密码，即可领取，先到先得！");
			}
			sb.append("\r\n");
			sb.append("\r\n");
			if (codeArray != null) {
				boolean firsttime = true;
				for (int i = 0; i < codeArray.length(); i++) {
					String code = "";
					try {
						// A code that cannot be read stays "" but still gets its separator, so the
						// list keeps one entry per array slot.
						code = codeArray.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Codes are joined with ";" and a line break, so ["A","B"] becomes "A;\r\nB"
					// with nothing after the last code.
					if (!firsttime) {
						sb.append(";");
						sb.append("\r\n");
					} else {
						firsttime = false;
					}
					sb.append(code);
				}
			}
			sp.setText(sb.toString());
			// 判断要分享的朋友或微信朋友圈
			if (_index == 0) {// 微信朋友
				Platform plat = ShareSDK.getPlatform(this, "Wechat");
				if (platformActionListener != null) {
					plat.setPlatformActionListener(platformActionListener);
				}
				plat.share(sp);
			} else if (_index == 1) {// 微信--朋友圈
				// For type "01", index 1 goes to WeChat Moments instead of SMS.
				Platform plat = ShareSDK
						.getPlatform(this, "WechatMoments");
				if (platformActionListener != null) {
					plat.setPlatformActionListener(platformActionListener);
				}
				plat.share(sp);
			}

		}
	}

	/**
	 * dialogPressed attaches this listener to the platform before sharing, but only when it is
	 * non-null.
	 */
	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}
}
