/*
 * Loads the user's share code from the server and fills the recommendation screen, then prepares a
 * share dialog. onCreate binds views, sets the request parameters and sends the request. On
 * success the request callback posts After_REQUEST_SUCCESS to the inherited handler, and the
 * doAfterRequestSuccess override parses the JSON reply. That override fills the count, code and
 * name labels, loads the QR image and builds the ShareDialog. Share outcomes reach this class as
 * PlatformActionListener callbacks, are reposted through UIHandler, and end in handleMessage,
 * which closes the dialog.
 */
package com.pridalia.imobpay.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.mob.tools.utils.UIHandler;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.dialog.ShareDialog;
import com.pridalia.imobpay.tools.AsynImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommend extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	// -----------头部变量---------//
	private AsynImageLoader loader;
	private Button bt_next;
	
	// -----------主体变量---------//
	private TextView tv_num, tv_code, tv_name;
	private ImageView iv_codeiv;
	/**
	 * Stays empty unless the reply contains shareUrl, and it is passed to the dialog either way.
	 */
	public String shareUrl = "";
	private LinearLayout linear_back;
	/**
	 * QR image address from the reply, used both for loading the image and for the share dialog.
	 */
	public String uirlpic;
	private ShareDialog shareDialog;
	private RelativeLayout rela_friend;

	// -------------------QTPAY接口相关变量---------------//
	private Param pridaliaTradeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recommendation);

		// Order matters. Views must exist before the response arrives, and initQtPatParams must
		// create pridaliaTradeCode before doRecommend adds it.
		init();
		initQtPatParams();
		doRecommend();
	}

	public void init() {
		setTitleName("我的推荐");
		bt_next = (Button) findViewById(com.example.payresources.R.id.bt_next);
		tv_num = (TextView) findViewById(R.id.friend_tv_num);
		tv_code = (TextView) findViewById(R.id.qrcode_tv_Recommended_code);
		tv_name = (TextView) findViewById(R.id.qrcode_tv_Recommended_code_name);
		iv_codeiv = (ImageView) findViewById(R.id.qrcode_iv_pic);
		linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		rela_friend = (RelativeLayout) findViewById(R.id.rec_rela_friend);
		// One loader is reused; loadBitmap is called on the QR view after its tag has been set to
		// the image URL.
		loader = new AsynImageLoader(new Handler(), null, null);
		bt_next.setOnClickListener(this);
		linear_back.setOnClickListener(this);
		rela_friend.setOnClickListener(this);
	}

	/**
	 * @Title: initQtPatParams
	 * @Description:初始化接口请求数据
	 */
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		requestFlag=1;
		// doAfterRequestSuccess checks this value to decide that a reply belongs to this request.
		pridaliaApplication = new Param("application",
				"GetShareCode.Req");
		pridaliaTradeCode = new Param("tradeCode",
				"100002");
	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();

		// Only replies tagged GetShareCode.Req are handled; any other reply leaves the screen and
		// dialog unchanged.
		if (pridaliaApplication.getValue().equals(
				"GetShareCode.Req")) {
			String result = pridaliaResult.getResXml();
			Log.i("TAG", "result" + result);
			JSONObject jo;
			try {
				jo = new JSONObject(result);
				// The key test runs on the whole serialized object, and a label whose key is
				// absent keeps its layout text.
				if (jo.toString().contains("shareNum")) {
					tv_num.setText(jo.getString("shareNum"));
				}
				if (jo.toString().contains("shareCode")) {
					tv_code.setText(jo.getString("shareCode"));
				}
				if (jo.toString().contains("shareUrl")) {
					shareUrl = jo.getString("shareUrl");
				}

				// An empty real name gives a plain label; otherwise the name is put in front of
				// the label text.
				if (QtpayAppData.getInstance(this).getRealName().equals("")) {
					tv_name.setText("推荐码");
				} else {
					tv_name.setText(QtpayAppData.getInstance(this)
							.getRealName() + "的推荐码");
				}

				// qrcodeUrl is read without a check, so if it is missing a JSONException skips the
				// image load, and uirlpic stays null.
				uirlpic = jo.getString("qrcodeUrl");
				iv_codeiv.setTag(jo.getString("qrcodeUrl"));
				loader.loadBitmap(iv_codeiv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// These lines run after the try block, so the dialog is built even when parsing
			// failed, using whatever shareUrl and uirlpic hold.
			String f_content = "新用户注册，惊喜享不断！"+getResources().getString(com.example.payresources.R.string.app_name)+"睿支付，掌控你的资金，创造你的财富。立即注册，开启全新体验！";
			String f_title = "有好东西自然第一时间想到你！向你推荐我正在用的【"+getResources().getString(com.example.payresources.R.string.app_name)+"】APP！";
			String q_title = "值得推荐——"+getResources().getString(com.example.payresources.R.string.app_name)+"，睿支付。新用户注册，惊喜享不断，立即来加入！";
			shareDialog = new ShareDialog(this, f_title, f_content, q_title, shareUrl,
					uirlpic);
		}
	}

	public void doRecommend() {
		// Only the trade code is added here; the request is sent with the lists kept by the base
		// class.
		pridaliaParameterList.add(pridaliaTradeCode);
		doRequest(new onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				// The callback only posts a message, and the screen is updated later from
				// doAfterRequestSuccess.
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
	public void onClick(View view) {
		switch (view.getId()) {
		case com.example.payresources.R.id.bt_next:
			// shareDialog is null until the first successful reply, so a share click before then
			// does nothing.
			if (shareDialog != null) {
				shareDialog.show();
			}
			break;
		case com.example.payresources.R.id.backbutton_layout:
			finish();
			break;
		case R.id.rec_rela_friend:
			Intent intent = new Intent(MyRecommend.this, RecommendFriend.class);
			// An empty count is sent as "0", so RecommendFriend can parse it and show its empty
			// view.
			if (tv_num.getText().toString().equals("")) {
				intent.putExtra("friend_num", "0");
			} else {
				intent.putExtra("friend_num", tv_num.getText().toString());
			}
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the sharing SDK when this screen is destroyed.
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// what is 0, so handleMessage shows no toast for a cancel.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// 成功
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only onError sets what to 1, so the failure toast appears only for errors.
		switch (msg.what) {
		case 1:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		}
		// Every outcome closes the dialog if it is still open.
		if (shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		return false;
	}
}
