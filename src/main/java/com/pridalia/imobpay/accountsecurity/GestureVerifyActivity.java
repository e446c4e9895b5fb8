/*
 * Locks the app behind a gesture pattern saved on the device and, once the pattern matches, either
 * closes or logs in again with the saved phone number and password. A correct pattern closes the
 * screen when a session exists and no login is forced. Otherwise doLogin starts a chain of
 * requests: UserLogin.Req, then GetRbCustomerPer.Req, then UserInfoQuery.Req, and finally
 * Scene_Main opens. Every request sets the value of the shared pridaliaApplication param before
 * doRequest, and doAfterRequestSuccess and doAfterRequestFailure choose their branch by that
 * value. Three wrong patterns, a confirmed forgot-pattern dialog or some login failure codes clear
 * the stored pattern and open LoginPage.
 */
package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.tool.LOG;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.gesture.GestureContentView;
import com.pridalia.imobpay.gesture.GestureDrawline;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.usercenter.LoginPage;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import plugins.webview.Scene_Main;

public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Read from the "IsNeedLogin" extra in init and again in onNewIntent. When true, a correct
	 * pattern starts a fresh login even if QtpayAppData already reports a logged-in session.
	 */
	public boolean IsNeedLogin = false;
	/**
	 * Static, so it is shared by every instance. It is set true in init and false in onDestroy, so
	 * other code can test whether a verify screen is currently open.
	 */
	public static boolean IS_SHOW = false;// 是否显示出来

	public final static String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public final static String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	private FrameLayout mGestureContainer;
	/**
	 * 手势密码
	 */
	private GestureContentView mGestureContentView;
	/**
	 * 提示
	 */
	private TextView mTextTip;
	/**
	 * Wrong attempts for this instance only. It is never reset, so the third failure triggers the
	 * reset even if correct attempts came between.
	 */
	private int mTimers = 0;
	private TextView mTextChange;
	// 解锁本地密码
	private String result;

	/**
	 * Shared by onClick and exit, and each call replaces it with a new dialog. The button
	 * listeners read this field when they run, not when they were created.
	 */
	private Dialog_Alert alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.verify_gesture);
		init();
		// Creates pridaliaApplication after init. The gesture callbacks that use it only run on
		// later user input, so this order is sufficient.
		initQtPatParams();
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// The "application" param tags which request is in flight. Its value is overwritten by
		// each request method and compared in doAfterRequestSuccess and doAfterRequestFailure.
		pridaliaApplication = new Param("application", "UserLogin.Req");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. IsNeedLogin changes only
		// when extras are present; without extras it keeps its earlier value.
		setIntent(intent);

		if(intent!=null){
			Bundle bd = intent.getExtras();
			if(bd != null){
				IsNeedLogin = bd.getBoolean("IsNeedLogin", false);
			}
		}


	}


	public void init() {
		if(getIntent().getExtras() != null){
			IsNeedLogin = getIntent().getExtras().getBoolean("IsNeedLogin", false);
		}

		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		// 获取本地保存的密码
		result = QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld();

		mTextChange = (TextView) findViewById(R.id.text_forget_gesture);

		IS_SHOW = true;
		mTextChange.setOnClickListener(this);

		// 解锁界面
		mGestureContentView = new GestureContentView(this, true, result, new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {

			}

			@Override
			public void checkedSuccess() {
				// Clears with 0L here, while the failure path passes 1300L, so only a wrong
				// pattern keeps its drawn line on screen for a moment.
				mGestureContentView.clearDrawlineState(0L);

				// Both conditions must hold to simply close: a session exists and the caller did
				// not ask for a new login. In every other case the saved credentials are used for
				// a new login.
				if(QtpayAppData.getInstance(getApplicationContext()).isLogin() && !IsNeedLogin){
					finish();	
				}else{
					doLogin();
				}

			}

			@Override
			public void checkedFail() {
				// Example: on the third wrong pattern mTimers goes 1, 2, 3, the tip shows "密码错误3次"
				// and shakes, and then the reset below runs in the same call.
				mTimers++;
				mGestureContentView.clearDrawlineState(1300L);

				mTextTip.setVisibility(View.VISIBLE);
				mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误" + mTimers
						+ "次</font>"));
				Animation shakeAnimation = AnimationUtils.loadAnimation(
						GestureVerifyActivity.this, R.anim.shake);
				mTextTip.startAnimation(shakeAnimation);
				// Clearing both the login flag and the stored pattern means the next entry into
				// the app needs a full login on LoginPage, not a gesture.
				if (mTimers == 3) {
					//更新登录状态信息以重新登录
					QtpayAppData.getInstance(getApplicationContext()).setLogin(false);
					QtpayAppData.getInstance(getApplicationContext()).setGesterpassworld("");
					GestureVerifyActivity loginActivity = GestureVerifyActivity.this;
					Intent intent = new Intent(GestureVerifyActivity.this,
							LoginPage.class);
					startActivity(intent);
					finish();
				}

			}
		});

		mGestureContentView.setParentView(mGestureContainer);

	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The forgot-pattern link is the only view this listener handles. Confirming the dialog
		// clears the pattern and opens LoginPage with LoginFlag "ResetGesturePassword"; cancelling
		// only dismisses it.
		case R.id.text_forget_gesture:
			alert = new Dialog_Alert(GestureVerifyActivity.this, "提示", "忘记手势密码",
					"取消", "确定");
			alert.setCancelable(false);
			alert.show();
			alert.confirm_button
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
					QtpayAppData.getInstance(
							getApplicationContext()).setGesterpassworld("");
					Intent intent = new Intent(
							GestureVerifyActivity.this,
							LoginPage.class);
					intent.putExtra("LoginFlag", "ResetGesturePassword");
					startActivity(intent);
					finish();

				}
			});
			alert.cancel_button
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
			break;
		}
	}

	public void doLogin() {
		// The saved credentials are read from PreferenceUtil under "mima" and "zhanghao". The
		// default "" marks a value that was never saved.
		final String pwd = PreferenceUtil.getInstance(
				GestureVerifyActivity.this).getString("mima", "");
		String phone = PreferenceUtil.getInstance(
				GestureVerifyActivity.this).getString("zhanghao", "");

		// Without both values an automatic login is impossible, so the pattern is cleared and the
		// user must log in by hand.
		if (phone.equals("") || pwd.equals("")) {

			// 登录信息不完整时，重置手势密码并跳转到登录页面
			QtpayAppData.getInstance(getApplicationContext()).setGesterpassworld("");
			Intent intent = new Intent(GestureVerifyActivity.this,
					LoginPage.class);

			startActivity(intent);
			finish();

		} else {
			// The value is set back to UserLogin.Req because the same Param may still hold a later
			// request's value from an earlier pass through the chain.
			pridaliaApplication.setValue("UserLogin.Req");
			pridaliaAttributeList.add(pridaliaApplication);
			// The password goes into the inherited parameter list. The phone number travels
			// through QtpayAppData's phone and mobile setters instead.
			pridaliaParameterList.add(new Param("password", pwd));
			QtpayAppData.getInstance(GestureVerifyActivity.this).setPhone(phone);
			QtpayAppData.getInstance(GestureVerifyActivity.this).setMobileNo(
					phone);

			// A success posts After_REQUEST_SUCCESS and an other state posts REQUEST_Failure to
			// the inherited handler. Trade failure and login-anomaly callbacks do nothing here.
			doRequest(new onRequestSuccessListener() {

				@Override
				public void onTradeSuccess() {
					GestureVerifyActivity.this.handler
					.sendEmptyMessage(After_REQUEST_SUCCESS);
				}

				@Override
				public void onTradeFailed() {

				}

				@Override
				public void onOtherState() {
					GestureVerifyActivity.this.handler
					.sendEmptyMessage(REQUEST_Failure);
				}

				@Override
				public void onLoginAnomaly() {

				}
			});
		}

	}

	@Override
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// The branch is chosen by the value the last request method set. The order is
		// UserLogin.Req, then GetRbCustomerPer.Req, then UserInfoQuery.Req, and each success
		// branch starts the next request.
		if (pridaliaApplication.getValue().equals("UserLogin.Req")) {

			// Copies the login response into the QtpayAppData singleton. Appending "" turns the
			// result into a String, so a null getter result is stored as the text "null".
			QtpayAppData.getInstance(GestureVerifyActivity.this).setToken(
					pridaliaResult.getToken());

			QtpayAppData.getInstance(GestureVerifyActivity.this).setMobileNo(
					pridaliaResult.getMobileNo());
			QtpayAppData.getInstance(GestureVerifyActivity.this).setPhone(
					pridaliaResult.getMobileNo());

			QtpayAppData.getInstance(GestureVerifyActivity.this)
			.setCustomerName(pridaliaResult.getUserName() + "");
			QtpayAppData.getInstance(GestureVerifyActivity.this).setRealName(
					pridaliaResult.getRealName() + "");
			// Login is marked true before the follow-up requests, so it stays true even if those
			// requests fail.
			QtpayAppData.getInstance(GestureVerifyActivity.this).setLogin(true);

			QtpayAppData.getInstance(GestureVerifyActivity.this).setAuthenFlag(
					pridaliaResult.getAuthenFlag());
			QtpayAppData.getInstance(GestureVerifyActivity.this).setCustomerId(
					pridaliaResult.getCustomerId());
			QtpayAppData.getInstance(GestureVerifyActivity.this).setCertPid(
					pridaliaResult.getCertPid());
			QtpayAppData.getInstance(GestureVerifyActivity.this).setCertType(
					pridaliaResult.getCertType());
			QtpayAppData.getInstance(GestureVerifyActivity.this).setUserType(
					pridaliaResult.getUserType());
			QtpayAppData.getInstance(GestureVerifyActivity.this).setEmail(
					pridaliaResult.getEmail() + "");

			QtpayAppData.getInstance(GestureVerifyActivity.this).setTransLogNo(
					pridaliaResult.getTransLogNo());

			QtpayAppData.getInstance(GestureVerifyActivity.this).setTagDesc(
					pridaliaResult.getTagDesc());

			QtpayAppData.getInstance(GestureVerifyActivity.this).setAuthKey(
					pridaliaResult.getAuthKey());

			// Starts the second request. Its result comes back into the GetRbCustomerPer.Req
			// branch below.
			GetRbCustomerPer();

			// 设置推送别名
			JPushInterface.setAlias(
					getApplicationContext(),
					QtpayAppData
					.getInstance(getApplicationContext())
					.getCustomerId(),
					new TagAliasCallback() {
						@Override
						public void gotResult(int code, String message,
								Set<String> tags) {
							LOG.showLog(
									"TAG",
									"返回码是" + code + "|" + message);
						}
					});
		} else if (pridaliaApplication.getValue().equals(
				"GetRbCustomerPer.Req")) {
			// The flag is parsed before the user-info request is sent, so both values are stored
			// by the time analyzeUserInfoJson opens Scene_Main.
			parseRuibaoJson(pridaliaResult.getData());
			doRequestUserInfo();
		} else if ((pridaliaApplication.getValue()
				.equals("UserInfoQuery.Req"))) {
			analyzeUserInfoJson(pridaliaResult.getData());
		}

	}

	// 查询用户信息
	public void doRequestUserInfo() {
		// Reuses the shared Param with a new value. transType "00" is added, and the inherited
		// pridaliaMobileNO param takes the mobile number saved by the login branch.
		pridaliaApplication.setValue("UserInfoQuery.Req");
		Param pridaliaTransType = new Param("transType", "00");
		pridaliaMobileNO.setValue(QtpayAppData
				.getInstance(GestureVerifyActivity.this)
				.getMobileNo());
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaTransType);
		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				GestureVerifyActivity.this.handler
				.sendEmptyMessage(After_REQUEST_SUCCESS);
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


	public void GetRbCustomerPer() {
		// This request adds no parameters of its own beyond the application tag. Any failure ends
		// the screen with result -1, which equals Activity.RESULT_OK.
		pridaliaApplication.setValue("GetRbCustomerPer.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		doRequest(new onRequestSuccessListener() {
			@Override
			public void onTradeSuccess() {
				GestureVerifyActivity.this.handler
				.sendEmptyMessage(After_REQUEST_SUCCESS);

			}

			@Override
			public void onTradeFailed() {
				setResult(-1);
				finish();
			}

			@Override
			public void onOtherState() {
				setResult(-1);
				finish();
			}

			@Override
			public void onLoginAnomaly() {
			}
		});
	}

	// 解析瑞宝是否开通
	private void parseRuibaoJson(String jsonstring) {
		try {
			// A null or empty body leaves the stored flags untouched.
			if (jsonstring != null && jsonstring.length() > 0) {
				JSONObject jsonObj = new JSONObject(jsonstring);
				if (jsonObj.has("resultBean")) {
					JSONObject resultBean = jsonObj
							.getJSONObject("resultBean");
					if (resultBean != null) {
						// The user flag is reset to false first, so only a fresh "0" can make it
						// true. Example: {"resultBean":{"flag":"0"}} stores flag "0" and sets
						// true, while flag "1" or a missing flag leaves false.
						QtpayAppData.getInstance(
								GestureVerifyActivity.this)
								.setRuibaoUser(false);
						if (resultBean.has("flag")) {
							String flag = resultBean.getString("flag");
							QtpayAppData.getInstance(
									getApplicationContext())
									.setRuibaoflag(flag);
							if (flag != null && flag.equalsIgnoreCase("0")) {
								QtpayAppData.getInstance(
										GestureVerifyActivity.this)
										.setRuibaoUser(true);
							}
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void analyzeUserInfoJson(String jsonstring) {

		try {

			if (jsonstring != null && jsonstring.length() > 0) {
				JSONObject jsonObj = new JSONObject(jsonstring);
				// A missing "result" or "resultCode" throws JSONException. The exception is caught
				// and printed, and the screen stays open.
				String resultCode = jsonObj.getJSONObject("result")
						.getString("resultCode");

				// Only "0000" stores the VIP and checkrange values and opens the main scene. Any
				// other code leaves this screen as it is.
				if ("0000".equals(resultCode)) {
					JSONObject userinfo = jsonObj
							.getJSONObject("resultBean");

					String vip = JsonUtils.getValueFromJSONObject(userinfo,
							"vipLevelDescription");
					String vipLev = JsonUtils.getValueFromJSONObject(userinfo,
							"vipLevel");
					String Checkrange = JsonUtils.getValueFromJSONObject(userinfo,
							"checkrange");

					QtpayAppData.getInstance(getApplicationContext()).setCheckrange(Checkrange);
					QtpayAppData.getInstance(getApplicationContext()).setVipDesc(vip);
					QtpayAppData.getInstance(getApplicationContext()).setVipLevel(vipLev);
					
					// Opens the main scene and finishes with -1 (RESULT_OK), which ends the login
					// chain.
					Intent intent = new Intent(this, Scene_Main.class);
					startActivity(intent);

					setResult(-1);
					finish();
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void doAfterRequestFailure() {

		super.doAfterRequestFailure();

		// Only UserLogin.Req failures with a non-null result are handled. Code "0055" shows a
		// toast first; both "0055" and "9208" clear the pattern and open LoginPage with the reset
		// flag. Other codes leave the screen open.
		if (pridaliaApplication.getValue().equals("UserLogin.Req") && pridaliaResult != null && pridaliaResult.getRespCode().equals("0055")){
			LOG.showToast(getApplicationContext(), "账户失效,请重新登陆");

			QtpayAppData.getInstance(getApplicationContext()).setGesterpassworld("");
			Intent intent=new Intent(GestureVerifyActivity.this,LoginPage.class);
			intent.putExtra("LoginFlag", "ResetGesturePassword");
			startActivity(intent);
			finish();
		}
		
		// 登录失败，重置手势密码并跳转到登录页面
		if (pridaliaApplication.getValue().equals("UserLogin.Req") && pridaliaResult != null && pridaliaResult.getRespCode().equals("9208")){
			QtpayAppData.getInstance(getApplicationContext()).setGesterpassworld("");
			Intent intent=new Intent(GestureVerifyActivity.this,LoginPage.class);
			intent.putExtra("LoginFlag", "ResetGesturePassword");
			startActivity(intent);
			finish();
		}


	}

	@Override
	protected void onDestroy() {
		// The flag is cleared before super.onDestroy, so it turns false whenever this instance is
		// torn down.
		IS_SHOW = false;
		super.onDestroy();
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			b = false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Shows the same dialog as the forgot link: confirm clears the pattern and opens LoginPage,
	 * cancel only dismisses. So Back cannot simply leave this screen.
	 */
	public void exit() {

		alert = new Dialog_Alert(GestureVerifyActivity.this, "提示", "忘记手势密码",
				"取消", "确定");
		alert.setCancelable(false);
		alert.show();
		alert.confirm_button
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				QtpayAppData.getInstance(
						getApplicationContext()).setGesterpassworld("");
				Intent intent = new Intent(
						GestureVerifyActivity.this,
						LoginPage.class);
				intent.putExtra("LoginFlag", "ResetGesturePassword");
				startActivity(intent);
				finish();

			}
		});
		alert.cancel_button
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});


	}
	
	/**
	 * Parses page settings from a JSON string into local Strings that default to "" when a key is
	 * absent. It builds a Scene_Main intent with them and stores bottom-bar and scene settings in
	 * static fields of Scene_Main. Null or empty input does nothing, and malformed JSON is caught
	 * and printed.
	 */
	public void initBaseData(String baseData){
		try {
			if(baseData!=null&&!baseData.isEmpty()){
				JSONObject jsonObj = new JSONObject(baseData);

				String floderName="";
				String pageName="";
				String finishLastScene="";
				String bottomMsg="";

				String titleName="";
				String titleNameColor="";
				String titlebarColor="";
				String backType="";
				String backButtonName="";
				String backButtonNameColor="";
				String splitLineColor="";
				String tipsButtonName="";
				String tipsButtonNameColor="";
				String tipsUrl="";

				if (jsonObj.has("bottomMsg"))
					bottomMsg=jsonObj.getString("bottomMsg").toString();


				if (jsonObj.has("floderName"))
					floderName=jsonObj.getString("floderName");

				if (jsonObj.has("pageName"))
					pageName=jsonObj.getString("pageName");

				if (jsonObj.has("finishLastScene"))
					finishLastScene=jsonObj.getString("finishLastScene");

				// For the title and tips keys, each value read is also checked against null,
				// keeping "" as the fallback alongside the absent-key default.
				if (jsonObj.has("titleName")){
					titleName=jsonObj.getString("titleName");
					if(titleName==null)
						titleName="";

				}

				if (jsonObj.has("titleNameColor")){
					titleNameColor=jsonObj.getString("titleNameColor");
					if(titleNameColor==null)
						titleNameColor="";
				}

				if (jsonObj.has("titlebarColor")){
					titlebarColor=jsonObj.getString("titlebarColor");
					if(titlebarColor==null)
						titlebarColor="";
				}

				if (jsonObj.has("backType")){
					backType=jsonObj.getString("backType");
					if(backType==null)
						backType="";
				}

				if (jsonObj.has("backButtonName")){
					backButtonName=jsonObj.getString("backButtonName");
					if(backButtonName==null)
						backButtonName="";
				}
	
				if (jsonObj.has("backButtonNameColor")){
					backButtonNameColor=jsonObj.getString("backButtonNameColor");
					if(backButtonNameColor==null)
						backButtonNameColor="";
				}

				if (jsonObj.has("splitLineColor")){
					splitLineColor=jsonObj.getString("splitLineColor");
					if(splitLineColor==null)
						splitLineColor="";
				}

				if (jsonObj.has("tipsButtonName")){
					tipsButtonName=jsonObj.getString("tipsButtonName");
					if(tipsButtonName==null)
						tipsButtonName="";
				}

				if (jsonObj.has("tipsButtonNameColor")){
					tipsButtonNameColor=jsonObj.getString("tipsButtonNameColor");
					if(tipsButtonNameColor==null)
						tipsButtonNameColor="";
				}

				if (jsonObj.has("tipsUrl")){
					tipsUrl=jsonObj.getString("tipsUrl");
					if(tipsUrl==null)
						tipsUrl="";

				}

				finishLastScene.equalsIgnoreCase("0");


				Intent intent =new Intent();
				intent.setClass(GestureVerifyActivity.this, Scene_Main.class);

				intent.putExtra("floderName", floderName);
				intent.putExtra("startPage", pageName);

				intent.putExtra("titleName", titleName);
				intent.putExtra("titleNameColor", titleNameColor);
				intent.putExtra("titlebarColor", titlebarColor);
				intent.putExtra("backType", backType);
				intent.putExtra("backButtonName", backButtonName);
				intent.putExtra("backButtonNameColor", backButtonNameColor);
				intent.putExtra("splitLineColor", splitLineColor);
				intent.putExtra("tipsButtonName", tipsButtonName);
				intent.putExtra("tipsButtonNameColor", tipsButtonNameColor);
				intent.putExtra("tipsUrl", tipsUrl);
				intent.putExtra("bottomMsg", bottomMsg);

				// Each bottom-bar list holds four entries in the same order as the four scene maps
				// below, so index i of name, icon_on and icon_off describes tab i.
				Map<String,ArrayList<String>> bottombarParam=new HashMap<String,ArrayList<String>>();

				ArrayList<String> name=new ArrayList<String>();
				name.add("首页");
				name.add("理财");
				name.add("云商");
				name.add("账户");
				bottombarParam.put("name", name);

				ArrayList<String> icon_on=new ArrayList<String>();
				icon_on.add("http://www.paysite.example/v3home_icon/android_icon/menu_1_a.png");
				icon_on.add("http://www.paysite.example/v3home_icon/android_icon/menu_2_a.png");
				icon_on.add("http://www.paysite.example/v3home_icon/android_icon/menu_3_a.png");
				icon_on.add("http://www.paysite.example/v3home_icon/android_icon/menu_4_a.png");
				bottombarParam.put("icon_on", icon_on);

				ArrayList<String> icon_off=new ArrayList<String>();
				icon_off.add("http://www.paysite.example/v3home_icon/android_icon/menu_1.png");
				icon_off.add("http://www.paysite.example/v3home_icon/android_icon/menu_2.png");
				icon_off.add("http://www.paysite.example/v3home_icon/android_icon/menu_3.png");
				icon_off.add("http://www.paysite.example/v3home_icon/android_icon/menu_4.png");
				bottombarParam.put("icon_off", icon_off);

				ArrayList<String> name_color=new ArrayList<String>();
				String color_off = "#aaaaaa";
				String color_on = "#333333";
				// Index 0 is the unselected colour and index 1 the selected one, matching the
				// off/on naming of the icon lists.
				name_color.add(color_off);
				name_color.add(color_on);
				bottombarParam.put("name_color", name_color);

				// Static assignment, so the value is shared with every Scene_Main that reads it
				// afterwards.
				Scene_Main.bottombarParam=bottombarParam;

				ArrayList<Map<String,String>> sceneParam =new ArrayList<Map<String,String>>();

				// Only the first tab, a home web fragment, carries the title settings and
				// needLogin "NO". The other three give just a class name and needLogin "YES".
				Map<String,String> map=new HashMap<String,String>();
				map.put("classNameByAndroid", "plugins.webview.Fragment_WebView_HomePage");
				map.put("floderName", "Home");
				map.put("startPage", "index.html");
				map.put("titleName",  titleName);
				map.put("titleNameColor", titleNameColor);
				map.put("titlebarColor", titlebarColor);
				map.put("backType", backType);
				map.put("backButtonName", backButtonName);
				map.put("backButtonNameColor", backButtonNameColor);
				map.put("splitLineColor", splitLineColor);
				map.put("tipsButtonName", tipsButtonName);
				map.put("tipsButtonNameColor", tipsButtonNameColor);
				map.put("tipsUrl", tipsUrl);
				map.put("needLogin", "NO");

				sceneParam.add(map);

				Map<String,String> map1=new HashMap<String,String>();
				map1.put("classNameByAndroid", "com.android.tongyi.zhangguibao.ManagFragments");
				map1.put("needLogin", "YES");

				sceneParam.add(map1);

				Map<String,String> map2=new HashMap<String,String>();
				map2.put("classNameByAndroid", "com.pridalia.imobpay.convenience.LiangPin");
				map2.put("needLogin", "YES");

				sceneParam.add(map2);

				Map<String,String> map3=new HashMap<String,String>();
				map3.put("classNameByAndroid", "plugins.webview.Fragment_WebView_Account");
				map3.put("needLogin", "YES");

				sceneParam.add(map3);

				Scene_Main.sceneParam = sceneParam;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
