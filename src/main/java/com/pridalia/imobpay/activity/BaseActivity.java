/*
 * Abstract activity base that builds request messages, posts them over HTTPS and routes each
 * response to a per-request listener, while also managing location, network-status alerts and
 * gesture-lock timing. A subclass calls initQtPatParams, sets pridaliaApplication and adds its own
 * Params, then calls doRequest; packageString serializes everything into xmlString (XML, or signed
 * JSON when requestFlag is 1), and doRequestWithOutThread posts it, parses the reply and calls the
 * listener. UI work such as dialogs and toasts goes through the handler on the main thread, but
 * listener callbacks run on whatever thread performed the request. The request state lives in
 * instance fields that each call overwrites, so an activity runs one request at a time:
 * pridaliaResult, xmlString, requestFlag and netRequestlistener. onStop records when the app
 * leaves the foreground and onStart measures the absence, while a screen observer measures
 * screen-off time; either delay can launch gesture verification.
 */
package com.pridalia.imobpay.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.tongyi.zhangguibao.WXEntryCallbackListener;
import com.example.payresources.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.accountsecurity.GestureVerifyActivity;
import com.pridalia.imobpay.broadcast.NetWorkBroadcastReceiver;
import com.pridalia.imobpay.convenience.LiangPin;
import com.pridalia.imobpay.gesturelock.widget.ScreenObserver;
import com.pridalia.imobpay.net.HttpsUtils;
import com.pridalia.imobpay.net.NetWorkReceiver;
import com.pridalia.imobpay.net.XmlParse;
import com.pridalia.imobpay.qtpayparams.PridaLiaResult;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PhoneinfoUtils;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.usercenter.LoginPage;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Alert;
import com.pridalia.imobpay.view.custom_dialog.Dialog_Loading;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Besides being the request base, the class receives location updates, network change events and
 * clicks; its default click handling sends logged-out users to the login page.
 */
@TargetApi(12)
public abstract class BaseActivity extends FragmentActivity implements
		AMapLocationListener, NetWorkReceiver.EventHandler,
		android.view.View.OnClickListener {

	/**
	 * When true, doRequest shows a progress dialog and runs the network call on a new thread, and
	 * the handler dismisses the dialog; when false, the call blocks the calling thread and no
	 * dialog is involved. Set it before initQtPatParams, because that method creates the dialog
	 * only when this flag is true.
	 */
	protected boolean isNeedThread = true;
	/**
	 * These three values are forwarded as extras to LoginPage whenever a response forces the user
	 * to log in again.
	 */
	public String RBUserName;
	public boolean isFromRB;
	public boolean backToRootScene = false;

	/**
	 * When false, neither ComparisonTime nor doSomethingOnScreenOn ever launches
	 * GestureVerifyActivity.
	 */
	protected boolean isVerGesture = true;
	/**
	 * These are the handler's message codes. The _WEB variants come from the doRequest2 path: they
	 * show toasts and run hooks but never touch the progress dialog, and REQUEST_SUCCESS_WEB does
	 * nothing at all.
	 */
	public static final int REQUEST_SUCCESS = 81;
	public static final int REQUEST_Failure = 82;
	public static final int After_REQUEST_SUCCESS = 83;
	public static final int TOAST_MSG = 84;
	public static final int Other_status = 85;
	public static final int REQUEST_SUCCESS_WEB = 86;
	public static final int REQUEST_Failure_WEB = 88;
	public static final int After_REQUEST_SUCCESS_WEB = 87;
	protected TextView tv_title;
	protected NetWorkBroadcastReceiver netBroadcast;
	public PridaliaApplication mApplication;
	/**
	 * These are per-request buffers: subclasses add their own Params, packageString appends the
	 * common ones, serializes both lists, then clears them, so the buffers must be refilled before
	 * every request.
	 */
	protected ArrayList<Param> pridaliaAttributeList;
	protected ArrayList<Param> pridaliaParameterList;
	/**
	 * Gates loadNetStatusDialog; onPause and onDestroy set it to false.
	 */
	private boolean isForground = true;
	/**
	 * Holds the parsed reply of the last request and is replaced on every call; subclasses read it
	 * inside their listener callbacks. On the JSON path only the raw text is filled in.
	 */
	protected PridaLiaResult pridaliaResult;
	/**
	 * Holds the request name, for example "UserLogin.Req", and nearly every branch of
	 * packageString and the response handling compares against it. A subclass must set it before
	 * doRequest, because packageString dereferences it at once.
	 */
	protected Param pridaliaApplication;
	/**
	 * Carries a fixed literal; on the JSON path createJSONRequest swaps that literal in the
	 * serialized text for the digest it computes.
	 */
	protected Param pridaliaSign;
	protected Param pridaliaMobileNO;
	protected Param pridaliaTransDate;
	protected Param pridaliaTransTime;
	protected Param pridaliaTransLogNo;
	protected Param pridaliaToken;
	protected Param pridaliaCustomerId;
	protected Param pridaliaPhone;
	protected Param qtpayblongitude;
	protected Param qtpayblatitude;
	protected LinearLayout linear_back;
	protected Button bt_info;
	/**
	 * 0 selects XML posted to getDefaultHostname; 1 selects JSON posted to getDefaultJson.
	 * packageString resets it to 0 and sets it to 1 only for the JSON request names.
	 */
	public int requestFlag = 0;
	protected String xmlString = null;
	protected Bundle toastbandle;
	protected Dialog_Loading progressDialog;
	protected Dialog_Alert alert;
	/**
	 * The last location update from the SDK. The stopLocation runnable checks it for null to
	 * decide whether the 12 second timeout still has to stop updates.
	 */
	private AMapLocation baseMapLocation;
	/**
	 * Coordinates as decimal strings taken from the latest location update; packageString replaces
	 * null or empty values with "0" before sending.
	 */
	private String baselongitude;
	private String baselatitude;
	protected onRequestSuccessListener netRequestlistener;
	private LocationManagerProxy baseMapLocManager = null;
	/**
	 * Static, so one listener is shared by every instance; setWXEntryCallbackListener and
	 * doCompleted both go through this single slot.
	 */
	public static WXEntryCallbackListener wXEntryCallbackListener;
	protected BaseActivity CTX = this;
	protected NetWorkReceiver netWorkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// NumberFormatException from Long.parseLong propagates out of onCreate if the generator
		// returns a non-numeric string.
		super.onCreate(savedInstanceState);
		LOG.setLogdebug(false);
		LogUtil.setLogdebug(false);
		// When the generator reports 1, the counter is seeded from the highest value that
		// packageString stored under TransLogNO, so numbering resumes where it stopped rather than
		// restarting at 1.
		long translog = Long.parseLong(CryptoUtils.getInstance().getTransLogNo());
		LogUtil.printInfo("translog===" + translog +"======"+ PreferenceUtil
				.getInstance(this).getLong("TransLogNO", 0));
		if(translog == 1){
			CryptoUtils.getInstance().setTransLogNo(PreferenceUtil.getInstance(this).getLong("TransLogNO", 0));
		}
		// An IntentFilter with no actions matches no broadcasts, so the explicit onReceive call
		// with a null intent is what performs the initial network-state check.
		netBroadcast = new NetWorkBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// 注册网络广播接收器
		this.registerReceiver(netBroadcast, filter);
		// 初始化判断网络状态
		netBroadcast.onReceive(this, null);
		// Starts location updates now so that coordinates are ready for the first request; the
		// helper also schedules a 12 second timeout.
		startbaseLocation();
		// Must run before any network-change callback, since loadNetStatusDialog dereferences the
		// netStatusAlert created here.
		regNetworkEventHandler();
		mApplication = (PridaliaApplication) getApplication();
		// Registers this instance with the application; onDestroy removes it again.
		mApplication.addActivity(CTX);
		// Screen off stores a timestamp, and screen on compares against it to decide whether
		// gesture verification is needed.
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			
			@Override
			public void onScreenStateChange(boolean isScreenOn) {
				if(isScreenOn){
					doSomethingOnScreenOn();
				}else{
					doSomethingOnScreenOff();
				}
			}
		});
	}
	
	/**
	 * The receiver is created and subscribed only once per instance, but the alert dialog is
	 * rebuilt on every call.
	 */
	public void regNetworkEventHandler(){
		if (null==netWorkReceiver) {
			netWorkReceiver = new NetWorkReceiver();
			netWorkReceiver.addEventHandler(this);
		}
		netStatusAlert = new Dialog_Alert(this, "",getResources().getString(R.string.str_net_work_status ), "取消", "确定");
		netStatusAlert.setCancelable(false);
	}

	/**
	 * The shared public attribute list in QtpayAppData is filled only while empty, so the app
	 * user, version, OS, serial number, IP and client type are captured once per data holder. The
	 * per-request Params are recreated on every call. Call this before doRequest, because
	 * packageString uses every field assigned here.
	 */
	public void initQtPatParams() {
		if (QtpayAppData.getInstance(this).getPridaliaPublicAttributeList()
				.size() == 0) {
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList()
					.add(new Param("appUser", "bmzhangguibao"));
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList()
					.add(new Param("version", "3.3.2"));
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList()
					.add(new Param("osType", "android" + Build.VERSION.RELEASE));
			QtpayAppData
					.getInstance(this)
					.getPridaliaPublicAttributeList()
					.add(new Param("mobileSerialNum", PhoneinfoUtils
							.getMobileSerialNum(getApplicationContext())));
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList()
					.add(new Param("userIP", PhoneinfoUtils.getPsdnIp()));
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList()
					.add(new Param("clientType", "02"));
		}
		pridaliaAttributeList = new ArrayList<Param>();
		pridaliaParameterList = new ArrayList<Param>();
		pridaliaMobileNO = new Param("mobileNo");
		pridaliaTransDate = new Param("transDate");
		pridaliaTransTime = new Param("transTime");
		pridaliaTransLogNo = new Param("transLogNo");
		pridaliaToken = new Param("token");
		qtpayblongitude = new Param("longitude");
		qtpayblatitude = new Param("latitude");
		pridaliaCustomerId = new Param("customerId");
		pridaliaPhone = new Param("phone");
		// The XML path passes this literal through unchanged to XmlParse.
		pridaliaSign = new Param("sign", "n85o3nd2romjnb06onivuq1m85k1qnfl");
		// With isNeedThread false, progressDialog stays null and both dialog helpers skip it.
		if (isNeedThread) {
			progressDialog = new Dialog_Loading(this);
		}
	}

	/**
	 * Sets the stored foreground flag back to true without the timing check that onStart performs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(BaseActivity.this);
		isForeGround = getBooleanInfof(CTX, ISFOREGROUND_KEY);
		if (isForeGround == false) {
			saveBoolean(CTX, ISFOREGROUND_KEY, true);
		}
	}

	private Dialog_Alert netStatusAlert;
	/**
	 * Shared back-button handler; setTitleLeftBack attaches it, and it simply finishes the
	 * activity.
	 */
	public View.OnClickListener titleOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Call this and the title helpers after setContentView, with a layout that contains these ids;
	 * otherwise findViewById returns null and the next call throws.
	 */
	public void setTitleLeftBack() {
		linear_back = (LinearLayout) findViewById(R.id.backbutton_layout);
		linear_back.setOnClickListener(titleOnclick);
	}

	public void setTitleName(String title) {
		tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText(title);
	}

	public void setRightName(String title) {
		bt_info = (Button) findViewById(R.id.tips_bt);
		bt_info.setVisibility(View.VISIBLE);
		bt_info.setText(title);
	}

	/**
	 * If checkNet reports no connection, nothing happens and the listener is never called. In
	 * threaded mode the dialog and packageString run on the calling thread and only the post and
	 * parse move to the new thread. packageString must come first because it sets requestFlag and
	 * xmlString.
	 */
	public void doRequest(onRequestSuccessListener listener) {
		netRequestlistener = listener;
		if (HttpsUtils.checkNet(getApplicationContext())) {
			if (isNeedThread) {
				if (progressDialog == null) {
					progressDialog = new Dialog_Loading(this);
				}
				onDialogShowing();
				packageString();
				new Thread() {
					public void run() {
						doRequestWithOutThread();
					}
				}.start();
			} else {
				packageString();
				doRequestWithOutThread();
			}
		}
	}

	/**
	 * Same packaging as doRequest, but the request always runs on the calling thread, no dialog is
	 * shown, and results are reported with the _WEB message codes.
	 */
	public void doRequest2(onRequestSuccessListener listener) {
		netRequestlistener = listener;
		if (HttpsUtils.checkNet(getApplicationContext())) {
				packageString();
				doRequestWithOutThreadWEB();
		}
	}

	/**
	 * 数据请求成功的监听
	 * 
	 */
	public interface onRequestSuccessListener {
		/**
		 * Called when the response code is "0000" and no re-login is pending.
		 */
		public void onTradeSuccess();

		/**
		 * Called for any response code other than "0000", "0001" and "0002", including the
		 * RequestOrder codes that show no toast.
		 */
		public void onOtherState();

		/**
		 * Called for codes "0001" or "0002", and for a "0000" reply that arrives while the
		 * isNeedLogin preference is set and the request is not UserLogin.
		 */
		public void onLoginAnomaly();

		/**
		 * Called only from the exception handlers: timeouts, FileNotFoundException, and any other
		 * exception thrown while posting or parsing.
		 */
		public void onTradeFailed();
	}

	/**
	 * 请求成功后的操作
	 */
	protected void doAfterRequestSuccess() {
	}

	/**
	 * Empty hook, run when an After_REQUEST_SUCCESS_WEB message reaches the handler.
	 */
	protected void doAfterRequestSuccessWEB() {
	};

	/**
	 * 请求失败后的操作
	 */
	protected void doAfterRequestFailure() {
	}

	/**
	 * 显示提示信息后的操作
	 */
	protected void doAfterRequestMessage() {
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity. Worker-thread results arrive here for dialog and toast work.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:

				// Only dismisses the dialog; the listener has already been told the outcome by the
				// response-handling code.
				if (isNeedThread) {
					onDialogDismiss();
				}

				break;
			case REQUEST_Failure:
				if (isNeedThread) {
					onDialogDismiss();
				}

				// Reads the "toastmsg" key and falls back to the network_anomaly string when the
				// bundle has no such key.
				String toastmsg = msg
						.getData()
						.getString("toastmsg",
								getResources()
										.getString(R.string.network_anomaly));
				LOG.showToast(BaseActivity.this, toastmsg);
				doAfterRequestFailure();
				break;
			case REQUEST_SUCCESS_WEB:
				break;
			case REQUEST_Failure_WEB:
				String toastmsgw = msg
						.getData()
						.getString("toastmsg",
								getResources()
										.getString(R.string.network_anomaly));
				LOG.showToast(BaseActivity.this, toastmsgw);
				doAfterRequestFailure();
				break;
			case After_REQUEST_SUCCESS:
				doAfterRequestSuccess();
				break;
			case After_REQUEST_SUCCESS_WEB:
				doAfterRequestSuccessWEB();
				break;
			// The response handling sends this with the server's respDesc or a login prompt, then
			// the hook lets subclasses react after the toast.
			case TOAST_MSG:
				Bundle bundle = msg.getData();
				LOG.showToast(BaseActivity.this,
						bundle.getString("toastmsg"));
				doAfterRequestMessage();
				break;
			// Ends like a failure, with only the failure hook and no toast or dialog change.
			case Other_status:
				doAfterRequestFailure();
				break;
			}
		}

	};

	/**
	 * 获取默认请求地址
	 */
	private String getDefaultHostname() {
		// Besides choosing the host, this clears the isNeedLogin preference whenever the user is
		// logged out. A null or empty stored URL falls back to PridaliaAppConfig.
		String defaultHostUrl = PreferenceUtil.getInstance(this).getString(
				"defaultHostUrl", null);
		if (!QtpayAppData.getInstance(this).isLogin()) {
			PreferenceUtil.getInstance(this).saveBoolean("isNeedLogin", false);
		}
		if (defaultHostUrl == null || defaultHostUrl.length() == 0) {
			defaultHostUrl = PridaliaAppConfig.gethost();
		} else {
			LOG.showLog("defaultHostUrl=" + defaultHostUrl);
		}
		return defaultHostUrl;
	}

	/**
	 * Works like getDefaultHostname but reads the JSON host. It falls back to
	 * PridaliaAppConfig.gethost_json, and it also clears isNeedLogin while the user is logged out.
	 */
	private String getDefaultJson() {
		String defaultHostJsonUrl = PreferenceUtil.getInstance(this).getString(
				"defaultHostJsonUrl", null);
		if (!QtpayAppData.getInstance(this).isLogin()) {
			PreferenceUtil.getInstance(this).saveBoolean("isNeedLogin", false);
		}
		if (defaultHostJsonUrl == null || defaultHostJsonUrl.length() == 0) {
			defaultHostJsonUrl = PridaliaAppConfig.gethost_json();
		}
		return defaultHostJsonUrl;
	}

	/**
	 * Fills the common Params from session data, appends them to the two buffers, and serializes
	 * the buffers into xmlString, choosing JSON or XML by request name. It then clears both
	 * buffers.
	 */
	public void packageString() {
		requestFlag = 0;
		// Token rules: "0001" for UserRegister and "0002" for GetMobileMac regardless of login
		// state, "0000" when logged out, otherwise the session token. For example, a logged-in
		// UserRegister request still sends "0001".
		if (pridaliaApplication.getValue().equals("UserRegister.Req")) {
			pridaliaToken.setValue("0001");
		} else if (pridaliaApplication.getValue().equals(
				"GetMobileMac.Req")) {
			pridaliaToken.setValue("0002");
		} else if (!QtpayAppData.getInstance(this).isLogin()) {
			pridaliaToken.setValue("0000");
		} else {
			pridaliaToken.setValue(QtpayAppData.getInstance(this).getToken());
		}
		pridaliaPhone.setValue(QtpayAppData.getInstance(this).getPhone());
		// For UserInfoQuery the mobileNo Param keeps whatever value the subclass put in it.
		if (!pridaliaApplication.getValue().equals("UserInfoQuery.Req")) {
			pridaliaMobileNO.setValue(QtpayAppData.getInstance(this)
					.getMobileNo());
		}
		if (!QtpayAppData.getInstance(this).isLogin()) {
			pridaliaCustomerId.setValue("0000");
		} else {
			pridaliaCustomerId.setValue(QtpayAppData.getInstance(this)
					.getCustomerId());
		}
		pridaliaTransDate.setValue(CryptoUtils.getInstance().getTransDate());
		pridaliaTransTime.setValue(CryptoUtils.getInstance().getTransTime());
		// The contains check stops the request name from appearing twice when the subclass has
		// already added it.
		if (!pridaliaAttributeList.contains(pridaliaApplication)) {
			pridaliaAttributeList.add(pridaliaApplication);
		}
		// Safe to append on every call only because both lists are cleared at the end.
		pridaliaAttributeList.addAll(QtpayAppData.getInstance(this)
				.getPridaliaPublicAttributeList());
		pridaliaAttributeList.add(pridaliaToken);
		pridaliaAttributeList.add(pridaliaCustomerId);
		pridaliaAttributeList.add(pridaliaPhone);
		if (baselongitude == null || baselongitude.length() == 0) {
			baselongitude = "0";
		}
		if (baselatitude == null || baselatitude.length() == 0) {
			baselatitude = "0";
		}
		qtpayblongitude.setValue(baselongitude);
		qtpayblatitude.setValue(baselatitude);
		pridaliaAttributeList.add(qtpayblongitude);
		pridaliaAttributeList.add(qtpayblatitude);
		
		// JFPalCardPay keeps the transLogNo the subclass assigned; every other request draws a
		// fresh number here.
		if (!pridaliaApplication.getValue().equals("JFPalCardPay.Req")) {
			pridaliaTransLogNo.setValue(CryptoUtils.getInstance().getTransLogNo());
		}
		if (pridaliaParameterList == null) {
			pridaliaParameterList = new ArrayList<Param>();
		}
		pridaliaParameterList.add(pridaliaMobileNO);
		pridaliaParameterList.add(pridaliaTransDate);
		pridaliaParameterList.add(pridaliaTransTime);
		pridaliaParameterList.add(pridaliaTransLogNo);
		pridaliaParameterList.add(pridaliaSign);
		pridaliaParameterList.add(new Param("appVersion", "V3"));
		// Stores a high-water mark. If the stored value is 120 and this request uses 121, 121 is
		// saved; if the request uses 5, the stored 120 stays. onCreate restores from this mark
		// when the generator reports 1.
		long currLog = PreferenceUtil.getInstance(this).getLong("TransLogNO", 0);
		if(Long.parseLong((String) pridaliaTransLogNo.getValue())>currLog){
			PreferenceUtil.getInstance(this).saveLong("TransLogNO", Long.parseLong((String) pridaliaTransLogNo.getValue()));
		}
		
		for(Param p : pridaliaParameterList){
			LogUtil.printInfo(p.getKey()+"------"+p.getValue());
		}
		
		// Seven request names take the JSON branch: requestFlag becomes 1 and the body is
		// "requestXml=" followed by the signed JSON text.
		if (((String) pridaliaApplication.getValue())
				.equalsIgnoreCase("CompareModules.Req")) {
			requestFlag = 1;
			xmlString = "requestXml="
					+ createJSONRequest(pridaliaAttributeList, pridaliaParameterList);
		} else if (((String) pridaliaApplication.getValue())
				.equalsIgnoreCase("GetShareCode.Req")) {
			requestFlag = 1;
			xmlString = "requestXml="
					+ createJSONRequest(pridaliaAttributeList, pridaliaParameterList);
		} else if (((String) pridaliaApplication.getValue())
				.equalsIgnoreCase("CompareMoblieno.Req")) {
			requestFlag = 1;
			xmlString = "requestXml="
					+ createJSONRequest(pridaliaAttributeList, pridaliaParameterList);
		} else if (((String) pridaliaApplication.getValue())
				.equalsIgnoreCase("GetShareCodeByMoblieNo.Req")) {
			requestFlag = 1;
			xmlString = "requestXml="
					+ createJSONRequest(pridaliaAttributeList, pridaliaParameterList);
		} else if (((String) pridaliaApplication.getValue())
				.equalsIgnoreCase("GetShareUserList.Req")) {
			requestFlag = 1;
			xmlString = "requestXml="
					+ createJSONRequest(pridaliaAttributeList, pridaliaParameterList);
		} else if (((String) pridaliaApplication.getValue())
				.equalsIgnoreCase("GetWithdrawBalance.Req")) {
			requestFlag = 1;
			xmlString = "requestXml="
					+ createJSONRequest(pridaliaAttributeList, pridaliaParameterList);
		} else if (((String) pridaliaApplication.getValue())
				.equalsIgnoreCase("GetUserPhoto.Req")) {
			requestFlag = 1;
			xmlString = "requestXml="
					+ createJSONRequest(pridaliaAttributeList, pridaliaParameterList);
		} else {
		    // These five names are serialized with the picture-capable XML builder; every other
		    // name uses the plain one.
		    if ("UserIdentityPicUpload2.Req".equals(pridaliaApplication.getValue())
                 ||"UserIdentityPicUpload3.Req".equals(pridaliaApplication.getValue())
                 ||"SaveGood.Req".equals(pridaliaApplication.getValue())
                 ||"UpdateGood.Req".equals(pridaliaApplication.getValue())
                 ||"UploadFlashPayPic.Req".equals(pridaliaApplication.getValue())) {
		        xmlString = XmlParse.creatRequestWithPic(
	                     pridaliaAttributeList, pridaliaParameterList);
		    }else {
	            xmlString = XmlParse.creatRequest(
	                     pridaliaAttributeList, pridaliaParameterList);
	        }
		}
		// After clearing, a retry must re-add the subclass Params, because the buffers are now
		// empty.
		pridaliaAttributeList.clear();
		pridaliaParameterList.clear();
	}

	/**
	 * Merges both buffers into one map, skipping entries whose key or value is null. Parameters
	 * are put after attributes, so a parameter replaces an attribute with the same key. Returns
	 * null when the map ends up empty.
	 */
	private String createJSONRequest(ArrayList<Param> pridaliaAttributeList,
			ArrayList<Param> pridaliaParameterList) {
		String jsonString = null;
		Map<String, Object> map = new HashMap<String, Object>();
		if (pridaliaAttributeList != null && pridaliaAttributeList.size() > 0) {
			for (Param param : pridaliaAttributeList) {
				String key = param.getKey();
				Object value = param.getValue();
				if (key != null && value != null) {
					map.put(key, value);
				}
			}
		}
		if (pridaliaParameterList != null && pridaliaParameterList.size() > 0) {
			for (Param param : pridaliaParameterList) {
				String key = param.getKey();
				Object value = param.getValue();
				if (key != null && value != null) {
					map.put(key, value);
				}
			}
		}
		if (map != null && map.size() > 0) {
			// The digest is computed over the JSON text while it still contains the sign literal,
			// and then that literal is replaced in the text by the digest.
			JSONObject jsonObject = JSONObject.fromObject(map);
			// 用计算出的签名替换签名占位符
			if ("UserIdentityPicUpload2.Req".equals(pridaliaApplication.getValue())
	                 ||"UserIdentityPicUpload3.Req".equals(pridaliaApplication.getValue())
	                 ||"SaveGood.Req".equals(pridaliaApplication.getValue())
	                 ||"UpdateGood.Req".equals(pridaliaApplication.getValue())){
				
				// For these four names the text is URL-decoded as UTF-8 before re-encoding. If
				// anything throws, jsonString stays null.
				try {
					String originStr = jsonObject.toString();
					String newsign = CryptoUtils.getInstance().EncodeDigest(
							URLEncoder.encode(
									URLDecoder.decode(
											originStr,
											"UTF-8")).getBytes());
					jsonString = originStr.replace(
							"n85o3nd2romjnb06onivuq1m85k1qnfl", newsign);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// The single-argument URLEncoder.encode uses the platform default charset. This
				// branch also marks the transaction log for update.
				String originStr = jsonObject.toString();
				String newsign = CryptoUtils.getInstance().EncodeDigest(
						URLEncoder.encode(originStr).getBytes());
				CryptoUtils.getInstance().setTransLogUpdate(true);
				jsonString = originStr.replace(
						"n85o3nd2romjnb06onivuq1m85k1qnfl", newsign);
			}
			
		}
		return jsonString;
	}

	private String createJSONRequest2(ArrayList<Param> pridaliaAttributeList,
			ArrayList<Param> pridaliaParameterList) {
		String jsonString = "";

		return jsonString;
	}  

	@SuppressLint("NewApi")
	public void doRequestWithOutThread() {
		try {
			if (requestFlag == 0) {
				String resultString = HttpsUtils.getInstance().HttpsPost(
						getDefaultHostname(), "", xmlString);
				// Takes the first "PridaLia" element. If the list is empty the resulting exception
				// lands in the generic catch and follows the failure path.
				pridaliaResult = (PridaLiaResult) XmlParse.getXmlList(resultString,
						PridaLiaResult.class, "PridaLia").get(0);
				pridaliaResult.setResXml(resultString);
				if (pridaliaResult != null) {
					handler.sendEmptyMessage(REQUEST_SUCCESS);
				} else {
					handler.sendEmptyMessage(REQUEST_Failure);
				}

				// "0000" is success, unless isNeedLogin was set earlier; in that case the user is
				// sent to log in instead of onTradeSuccess being called.
				if (pridaliaResult.getRespCode().equals("0000")) {// 请求成功
					if (pridaliaApplication.getValue().equals(
							"UserLogin.Req")) {// 登录成功后保存手机号
						// A successful UserLogin clears isNeedLogin first, so the check below
						// finds it false and reports success.
						PreferenceUtil.getInstance(this).saveBoolean("isNeedLogin", false);
						String mobileNo = QtpayAppData.getInstance(this)
								.getMobileNo();
						if (mobileNo != null && !mobileNo.equals("")) {
							PreferenceUtil.getInstance(this).saveString(
									"mobileNo", mobileNo);
						}
					}
					boolean isNeedLogin = PreferenceUtil.getInstance(this)
							.getBoolean("isNeedLogin", false);
					// The flag is cleared before acting, so one stored flag forces exactly one
					// re-login prompt.
					if (isNeedLogin) {
						PreferenceUtil.getInstance(this).saveBoolean(
								"isNeedLogin", false);
						if (pridaliaApplication.getValue().equals(
								"UserLogin.Req")) {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg",
									getResources()
											.getString(R.string.please_redo));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
						} else {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString(
									"toastmsg",
									getResources().getString(
											R.string.please_login_again));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
							Intent intent = new Intent(this, LoginPage.class);
							intent.putExtra("isFromRB", isFromRB);
							intent.putExtra("RBUserName", RBUserName);
							intent.putExtra("backToRootScene", backToRootScene);
							startActivity(intent);
							netRequestlistener.onLoginAnomaly();
							LOG.showLog("onLoginAnomaly()");
						}
					} else {
						LOG.showLog("onTradeSuccess()");
						netRequestlistener.onTradeSuccess();
					}
				} else {
					// "0001" and "0002" reset the local session (customerId "0000", logged out).
					// The login page opens unless this request was UserLogin itself, but
					// onLoginAnomaly is called in both cases.
					if ("0001".equals(pridaliaResult
							.getRespCode())
							|| "0002".equals(pridaliaResult
									.getRespCode())) {
						QtpayAppData.getInstance(this).setCustomerId("0000");
						QtpayAppData.getInstance(this).setLogin(false);
						if (pridaliaApplication.getValue().equals(
								"UserLogin.Req")) {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg",
									getResources()
											.getString(R.string.please_redo));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);

						} else {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString(
									"toastmsg",
									getResources().getString(
											R.string.please_login_again));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);

							Intent intent = new Intent(this, LoginPage.class);
							intent.putExtra("isFromRB", isFromRB);
							intent.putExtra("RBUserName", RBUserName);
							intent.putExtra("backToRootScene", backToRootScene);
							startActivity(intent);
						}
						netRequestlistener.onLoginAnomaly();
						LOG.showLog("onLoginAnomaly()");
					} else {
						// RequestOrder replies with 00E2, 00E3, 00E4 or 00E5 produce no toast,
						// leaving the message to the subclass; onOtherState is still called.
						if (pridaliaApplication.getValue().equals(
								"RequestOrder.Req")) {
							if (!pridaliaResult.getRespCode().equals("00E2")
									&& !pridaliaResult.getRespCode().equals(
											"00E3")
									&& !pridaliaResult.getRespCode().equals(
											"00E4")
									&& !pridaliaResult.getRespCode()
											.equals("00E5")) {
								Message toastmsg = new Message();
								toastbandle = new Bundle();
								toastbandle.putString("toastmsg",
										pridaliaResult.getRespDesc());
								toastmsg.what = TOAST_MSG;
								toastmsg.setData(toastbandle);
								handler.sendMessage(toastmsg);
							}
						} else {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg",
									pridaliaResult.getRespDesc());
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
						}
						netRequestlistener.onOtherState();
						LOG.showLog("onOtherState()"
								+ pridaliaApplication.getValue());
					}
				}

			} else if (requestFlag == 1) {
				// JSON reply. checkJSONNode applies the same respCode decision tree to the JSON
				// fields.
				String resultString = HttpsUtils.getInstance().HttpsPost(
						getDefaultJson(), "", xmlString);
				// On this path pridaliaResult carries only the raw response text; checkJSONNode
				// decides which listener method is called.
				if (resultString != null && !resultString.isEmpty()) {
					pridaliaResult = new PridaLiaResult();
					pridaliaResult.setResXml(resultString);
					JSONObject jsonResult = JSONObject.fromObject(resultString);
					checkJSONNode(jsonResult);
				}

				if (pridaliaResult != null) {
					handler.sendEmptyMessage(REQUEST_SUCCESS);
				} else {
					handler.sendEmptyMessage(REQUEST_Failure);
				}
			} 

		} catch (SocketTimeoutException se) {
			Message msg = new Message();
			msg.what = REQUEST_Failure;
			Bundle bundle = new Bundle();
			bundle.putString("toast", "网络超时");
			msg.setData(bundle);
			handler.sendMessage(msg);
			if (netRequestlistener != null) {
				netRequestlistener.onTradeFailed();
			}
			handleLinkFail();
			LOG.showLog("onTradeFailed()");
			se.printStackTrace();

		} catch (FileNotFoundException e) {
			Message msg = new Message();
			msg.what = REQUEST_Failure;
			Bundle bundle = new Bundle();
			bundle.putString("toast", "网络异常，请重试");
			msg.setData(bundle);
			handler.sendMessage(msg);
			if (netRequestlistener != null) {
				netRequestlistener.onTradeFailed();
			}
			handleLinkFail();
			LOG.showLog("onTradeFailed()");
			e.printStackTrace();

		} catch (Exception e) {			
			handler.sendEmptyMessage(REQUEST_Failure);
			if (netRequestlistener != null) {
				netRequestlistener.onTradeFailed();
			}
			if (e.getCause() instanceof SocketTimeoutException) {
				handleLinkFail();
			}

			LOG.showLog("onTradeFailed()");
			e.printStackTrace();

		}finally{
			LogUtil.printInfo("pridaliaAttributeList clear");
		}

	}

	/**
	 * The decision tree is the same as in doRequestWithOutThread, but the _WEB codes leave the
	 * progress dialog alone. On the JSON path an empty reply also sends REQUEST_Failure_WEB.
	 */
	public void doRequestWithOutThreadWEB() {
		try {
			if (requestFlag == 0) {
				String resultString = HttpsUtils.getInstance().HttpsPost(getDefaultHostname(), "", xmlString);
				pridaliaResult = (PridaLiaResult) XmlParse.getXmlList(resultString,PridaLiaResult.class, "PridaLia").get(0);
				pridaliaResult.setResXml(resultString);
				if (pridaliaResult != null) {
					handler.sendEmptyMessage(REQUEST_SUCCESS_WEB);
				} else {
					handler.sendEmptyMessage(REQUEST_Failure_WEB);
				}
				if (pridaliaResult.getRespCode().equals("0000")) {// 请求成功
					if (pridaliaApplication.getValue().equals(
							"UserLogin.Req")) {// 登录成功后保存手机号
						PreferenceUtil.getInstance(this).saveBoolean("isNeedLogin", false);
						String mobileNo = QtpayAppData.getInstance(this).getMobileNo();
						if (mobileNo != null && !mobileNo.equals("")) {
							PreferenceUtil.getInstance(this).saveString("mobileNo", mobileNo);
						}
					}
					boolean isNeedLogin = PreferenceUtil.getInstance(this)
							.getBoolean("isNeedLogin", false);
					if (isNeedLogin) {
						PreferenceUtil.getInstance(this).saveBoolean(
								"isNeedLogin", false);
						if (pridaliaApplication.getValue().equals(
								"UserLogin.Req")) {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg" , getResources()
									.getString(R.string.please_redo));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
						} else {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString(
									"toastmsg",
									getResources().getString(
											R.string.please_login_again));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
							Intent intent = new Intent(this, LoginPage.class);
							intent.putExtra("isFromRB", isFromRB);
							intent.putExtra("RBUserName", RBUserName);
							intent.putExtra("backToRootScene", backToRootScene);
							startActivity(intent);
							netRequestlistener.onLoginAnomaly();
							LOG.showLog("onLoginAnomaly()");
						}
					} else {
						LOG.showLog("onTradeSuccess()");
						netRequestlistener.onTradeSuccess();
					}
				} else {
					if ("0001".equals(pridaliaResult
							.getRespCode())
							|| "0002".equals(pridaliaResult
									.getRespCode())) {
						QtpayAppData.getInstance(this).setCustomerId("0000");
						QtpayAppData.getInstance(this).setLogin(false);
						if (pridaliaApplication.getValue().equals(
								"UserLogin.Req")) {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg",
									getResources()
											.getString(R.string.please_redo));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);

						} else {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg" ,
									getResources().getString(
											R.string.please_login_again));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);

							Intent intent = new Intent(this, LoginPage.class);
							intent.putExtra("isFromRB", isFromRB);
							intent.putExtra("RBUserName", RBUserName);
							intent.putExtra("backToRootScene", backToRootScene);
							startActivity(intent);
						}
						netRequestlistener.onLoginAnomaly();
						LOG.showLog("onLoginAnomaly()");
					} else {
						if (pridaliaApplication.getValue().equals(
								"RequestOrder.Req")) {
							if (!pridaliaResult.getRespCode().equals("00E2")
									&& !pridaliaResult.getRespCode().equals(
											"00E3")
									&& !pridaliaResult.getRespCode().equals(
											"00E4")
									&& !pridaliaResult.getRespCode()
											.equals("00E5")) {
								Message toastmsg = new Message();
								toastbandle = new Bundle();
								toastbandle.putString("toastmsg",
										pridaliaResult.getRespDesc());
								toastmsg.what = TOAST_MSG;
								toastmsg.setData(toastbandle);
								handler.sendMessage(toastmsg);
							}
						} else {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg",
									pridaliaResult.getRespDesc());
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
						}
						netRequestlistener.onOtherState();
						LOG.showLog("onOtherState()"
								+ pridaliaApplication.getValue());
					}
				}

			} else if (requestFlag == 1) {
				String resultString = HttpsUtils.getInstance().HttpsPost(
						getDefaultJson(), "", xmlString);
				if (resultString != null && !resultString.isEmpty()) {
					pridaliaResult = new PridaLiaResult();
					pridaliaResult.setResXml(resultString);
					JSONObject jsonResult = JSONObject.fromObject(resultString);
					checkJSONNode(jsonResult);

					if (pridaliaResult != null) {
						handler.sendEmptyMessage(REQUEST_SUCCESS_WEB);
					} else {
						handler.sendEmptyMessage(REQUEST_Failure_WEB);
					}

				} else {
					handler.sendEmptyMessage(REQUEST_Failure_WEB);
				}

			} 
		} catch (SocketTimeoutException se) {
			Message msg = new Message();
			msg.what = REQUEST_Failure_WEB;
			Bundle bundle = new Bundle();
			bundle.putString("toast", "网络超时");
			msg.setData(bundle);
			handler.sendMessage(msg);
			if (netRequestlistener != null) {
				netRequestlistener.onTradeFailed();
			}
			handleLinkFail();
			LOG.showLog("onTradeFailed()");
			LOG.showLog("Exception1");
			se.printStackTrace();

		} catch (FileNotFoundException e) {
			Message msg = new Message();
			msg.what = REQUEST_Failure_WEB;
			Bundle bundle = new Bundle();
			bundle.putString("toast", "网络异常，请重试");
			msg.setData(bundle);
			handler.sendMessage(msg);
			if (netRequestlistener != null) {
				netRequestlistener.onTradeFailed();
			}
			handleLinkFail();
			LOG.showLog("onTradeFailed()");
			LOG.showLog("Exception2");
			e.printStackTrace();

		} catch (Exception e) {			
			handler.sendEmptyMessage(REQUEST_Failure_WEB);
			if (netRequestlistener != null) {
				netRequestlistener.onTradeFailed();
			}
			if (e.getCause() instanceof SocketTimeoutException) {
				handleLinkFail();
			}
			LOG.showLog("Exception3");
			LOG.showLog("onTradeFailed()");
			e.printStackTrace();

		}finally{
			LogUtil.printInfo("pridaliaAttributeList clear");
		}

	}

	/**
	 * Decides the outcome from the parsed JSON reply: its "respCode" is compared as in the XML
	 * path, and "respDesc" is the text shown in toasts. It calls exactly one listener method per
	 * reply.
	 */
	private void checkJSONNode(JSONObject result) {
		if (result.get("respCode").equals("0000")) {// 请求成功
			if (pridaliaApplication.getValue().equals(
					"UserLogin.Req")) {// 登录成功后保存手机号
				PreferenceUtil.getInstance(this).saveBoolean("isNeedLogin", false);
				String mobileNo = QtpayAppData.getInstance(this)
						.getMobileNo();
				if (mobileNo != null && !mobileNo.equals("")) {
					PreferenceUtil.getInstance(this).saveString("mobileNo",
							mobileNo);
				}
			}
			boolean isNeedLogin = PreferenceUtil.getInstance(this).getBoolean("isNeedLogin", false);
			if (isNeedLogin) {
				PreferenceUtil.getInstance(this).saveBoolean(
						"isNeedLogin", false);
				if (pridaliaApplication.getValue().equals(
						"UserLogin.Req")) {
					Message toastmsg = new Message();
					toastbandle = new Bundle();
					toastbandle.putString("toastmsg",
							getResources().getString(R.string.please_redo));
					toastmsg.what = TOAST_MSG;
					toastmsg.setData(toastbandle);
					handler.sendMessage(toastmsg);
				} else {
					Message toastmsg = new Message();
					toastbandle = new Bundle();
					toastbandle.putString(
							"toastmsg",
							getResources().getString(
									R.string.please_login_again));
					toastmsg.what = TOAST_MSG;
					toastmsg.setData(toastbandle);
					handler.sendMessage(toastmsg);
					Intent intent = new Intent(this, LoginPage.class);
					intent.putExtra("isFromRB", isFromRB);
					intent.putExtra("RBUserName", RBUserName);
					intent.putExtra("backToRootScene", backToRootScene);
					startActivity(intent);
					netRequestlistener.onLoginAnomaly();
					LOG.showLog("onLoginAnomaly()");
				}
			} else {
				LOG.showLog("onTradeSuccess()");
				netRequestlistener.onTradeSuccess();
			}
		} else {
			if ("0001".equals(result.get("respCode"))
					|| "0002".equals(result
							.get("respCode"))) {
				QtpayAppData.getInstance(this).setCustomerId("0000");
				QtpayAppData.getInstance(this).setLogin(false);
				if (pridaliaApplication.getValue().equals(
						"UserLogin.Req")) {
					Message toastmsg = new Message();
					toastbandle = new Bundle();
					toastbandle.putString("toastmsg", getResources()
							.getString(R.string.please_redo));
					toastmsg.what = TOAST_MSG;
					toastmsg.setData(toastbandle);
					handler.sendMessage(toastmsg);

				} else {
					Message toastmsg = new Message();
					toastbandle = new Bundle();
					toastbandle.putString(
							"toastmsg",
							getResources().getString(
									R.string.please_login_again));
					toastmsg.what = TOAST_MSG;
					toastmsg.setData(toastbandle);
					handler.sendMessage(toastmsg);

					Intent intent = new Intent(this, LoginPage.class);
					intent.putExtra("isFromRB", isFromRB);
					intent.putExtra("RBUserName", RBUserName);
					intent.putExtra("backToRootScene", backToRootScene);
					startActivity(intent);
				}
				netRequestlistener.onLoginAnomaly();
				LOG.showLog("onLoginAnomaly()");
			} else {
				if (pridaliaApplication.getValue().equals(
						"RequestOrder.Req")) {
					// As on the XML path, these four RequestOrder codes get no toast.
					if (!result.get("respCode").equals("00E2")
							&& !result.get("respCode").equals(
									"00E3")
							&& !result.get("respCode").equals(
									"00E4")
							&& !result.get("respCode").equals("00E5")) {
						Message toastmsg = new Message();
						toastbandle = new Bundle();
						toastbandle.putString("toastmsg",
								result.getString("respDesc"));
						toastmsg.what = TOAST_MSG;
						toastmsg.setData(toastbandle);
						handler.sendMessage(toastmsg);
					}
				} else {
					Message toastmsg = new Message();
					toastbandle = new Bundle();
					toastbandle.putString("toastmsg",
							result.getString("respDesc"));
					toastmsg.what = TOAST_MSG;
					toastmsg.setData(toastbandle);
					handler.sendMessage(toastmsg);
				}
				netRequestlistener.onOtherState();
				LOG.showLog("onOtherState()" + pridaliaApplication.getValue());
			}
		}
	}

	/**
	 * Passes closing result codes up the stack. For A→B→C, if C finishes with CLOSE_ALL, B
	 * receives it, sets the same code and finishes, and A then does the same. LiangPin instances
	 * instead call setticketresult on CLOSE_ALL, and WILL_BE_CLOSED closes every subclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据返回码关闭当前界面
		if (this instanceof LiangPin) {
			if (PridaliaAppConfig.CLOSE_ALL == resultCode) {
				setticketresult();
			}
		} else {
			if (PridaliaAppConfig.CLOSE_ALL == resultCode) {

				LogUtil.printInfo("parent_close_all");
				setResult(PridaliaAppConfig.CLOSE_ALL);
				finish();
			} else if (PridaliaAppConfig.CLOSE_SCENE_MAIN == resultCode) {
				setResult(PridaliaAppConfig.CLOSE_SCENE_MAIN);
				finish();
			}
		}

		if (PridaliaAppConfig.WILL_BE_CLOSED == resultCode) {
			setResult(PridaliaAppConfig.WILL_BE_CLOSED);
			finish();
		}
	}

	/**
	 * Empty hook; it is called only when this is a LiangPin instance and the returned code is
	 * CLOSE_ALL.
	 */
	public void setticketresult() {

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.printInfo("HelloApplicationonLowMemory()" + "");
	}

	/**
	 * 初始化定位
	 */
	public void startbaseLocation() {
		baseMapLocManager = LocationManagerProxy.getInstance(this);
		/**
		 * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
		 */
		baseMapLocManager.requestLocationUpdates(
				"lbs", 2000, 10, this);
		// After 12 seconds the runnable stops updates only if no location arrived; an arriving
		// location already stops them in onLocationChanged.
		handler.postDelayed(stopLocation, 12 * 1000);
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// The manager is nulled afterwards, so repeated calls from onPause, the timeout and the
		// fix do nothing further.
		if (baseMapLocManager != null) {
			baseMapLocManager.removeUpdates(this);
			baseMapLocManager.destory();
		}
		baseMapLocManager = null;
	}

	Runnable stopLocation = new Runnable() {
		@Override
		public void run() {
			if (baseMapLocation == null)
				stopLocation();
		}
	};

	/**
	 * Key in the SPNAME preferences: false means the app went to the background in onStop, and
	 * true means it has been seen in the foreground again.
	 */
	String ISFOREGROUND_KEY = "ISFOREGROUND_KEY";
	boolean isForeGround = true;

	/**
	 * The stored flag defaults to false when absent, so the first start also runs ComparisonTime,
	 * which does nothing because lastTime is still 0.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		isForeGround = getBooleanInfof(CTX, ISFOREGROUND_KEY);
		if (isForeGround == false) {
			saveBoolean(CTX, ISFOREGROUND_KEY, true);
			ComparisonTime();
		}
	}

	private String SPNAME = "SPNAME";

	@Override
	protected void onStop() {
		super.onStop();
		// Asks the application whether any of its activities is still in front. Only when none is
		// does this record the background flag and the time used by ComparisonTime.
		isForeGround = mApplication.isRunningForeground(CTX);
		if (!isForeGround) {
			saveBoolean(CTX, ISFOREGROUND_KEY, isForeGround);
		}
		if (!isForeGround) {
			// lastTime belongs to this instance, so only the activity that was stopped while the
			// app went to the background has a nonzero value to compare on restart.
			lastTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the activity is not visible; isForground false prevents the
		// network alert from appearing.
		stopLocation();
		MobclickAgent.onPause(this);
		isForground = false;
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (netWorkReceiver != null) {
			netWorkReceiver.removeEventHandler(this);
		}
		mScreenObserver.stopScreenStateUpdate();
		mApplication.removeActivity(CTX);
		isForground = false;
		System.gc();
		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private long lastTime = 0;
	private long curretTime;

	/**
	 * Elapsed time since the app went to the background decides the action. For example, 10
	 * minutes is 600000 ms, inside the range from 300000 to 900000 ms, and opens plain
	 * verification unless it is already showing; 20 minutes opens it with IsNeedLogin true.
	 * Exactly 5 minutes or less does nothing, and so does the case where no gesture password is
	 * stored.
	 */
	public void ComparisonTime() {
		curretTime = System.currentTimeMillis();
		long temp = curretTime - lastTime;
		if (lastTime != 0) {
			if (temp > 5 * 60 * 1000 && temp < 15 * 60 * 1000) {
				if (!GestureVerifyActivity.IS_SHOW&& !QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld().equals("")&&isVerGesture) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),GestureVerifyActivity.class);

					startActivity(intent);
				}
			} else if (temp >= 15 * 60 * 1000&& !QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld().equals("") &&isVerGesture) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), GestureVerifyActivity.class);
				intent.putExtra("IsNeedLogin", true);
				startActivity(intent);
			}
		}
	}

	public void saveBoolean(Context context, String key, Boolean value) {
		// Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the flag is stored
		// before the lifecycle method returns.
		SharedPreferences sp = context.getSharedPreferences(SPNAME, 0);// 只能让同一个包内的访问
		sp.edit().putBoolean(key, value).commit();
	}

	public Boolean getBooleanInfof(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SPNAME, 0);
		// An absent key reads as false, which onStart and onResume treat as coming back from the
		// background.
		return sp.getBoolean(key, false);
	}

	/**
	 * The platform LocationListener callbacks are left empty; only the AMapLocation overload
	 * stores coordinates.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * The first non-null location is stored and updates stop at once, so each activity creation
	 * yields at most one coordinate pair. If storing throws, updates are stopped as well.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			try {
				baseMapLocation = location;
				// 获得经度
				baselongitude = location.getLongitude() + "";
				// 获得纬度
				baselatitude = location.getLatitude() + "";
				LOG.showLog("高德定位的经纬度(" + location.getLongitude() + ","
						+ location.getLatitude() + ")");
				// 移除定位请求
				stopLocation();
			} catch (Exception e) {
				stopLocation();
				e.printStackTrace();
			}
		}
	}

	/**
	 * The network alert closes itself 4000 ms after being shown.
	 */
	private static final int NET_STATUS_SHOW_SECONDS = 4000;
	private Handler netStatusDialogShowHandler = new Handler();
	private ScreenObserver mScreenObserver;
	/**
	 * Called after timeouts and FileNotFoundException. It calls QtpayAppData.assignDefaultHostname
	 * with false; what that does is decided there.
	 */
	private void handleLinkFail() {
		QtpayAppData.getInstance(getApplicationContext()).assignDefaultHostname(
				false);
	}
	private Runnable netStatusDialogShowRunnable = new Runnable() {

		@Override
		public void run() {
			// removeCallbacks drops any other pending post of this runnable before the dialog is
			// dismissed.
			netStatusDialogShowHandler.removeCallbacks(netStatusDialogShowRunnable);
			if (netStatusAlert.isShowing()) {
				netStatusAlert.dismiss();
			}
		}
	};

	/**
	 * Shows the alert only when it is not already showing and the activity is in the foreground,
	 * and schedules its automatic dismissal.
	 */
	public void loadNetStatusDialog() {
		if (!netStatusAlert.isShowing() && isForground) {
			netStatusDialogShowHandler.postDelayed(netStatusDialogShowRunnable,
					NET_STATUS_SHOW_SECONDS);
			netStatusAlert.show();
		}
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
		// Only a lost connection is handled; regaining the network shows nothing.
		if (!isNetConnected) {
			// 没网，显示网络异常提示框
			loadNetStatusDialog();
		}
	}

	/**
	 * The cast is unchecked; asking for the wrong view type throws ClassCastException where the
	 * result is assigned.
	 */
	protected <A extends View> A getView(int id) {
		return (A) findViewById(id);
	}
	
	/**
	 * Timestamp of the last screen-off event; while it is 0, a screen-on event triggers no check.
	 */
	long lastTimeMillis = 0;
	/**
	 * Uses the same 5 and 15 minute thresholds as ComparisonTime, but measures from the moment the
	 * screen turned off.
	 */
	private void doSomethingOnScreenOn(){
		if(lastTimeMillis != 0){
			long currentTimeMillis = System.currentTimeMillis();
			long temp = currentTimeMillis - lastTimeMillis;
	
			if (temp > 5 * 60 * 1000 && temp < 15 * 60 * 1000) {
				if (!GestureVerifyActivity.IS_SHOW&& !QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld().equals("")&&isVerGesture) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),GestureVerifyActivity.class);
	
					startActivity(intent);
				}
			} else if (temp >= 15 * 60 * 1000&& !QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld().equals("") &&isVerGesture) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), GestureVerifyActivity.class);
				intent.putExtra("IsNeedLogin", true);
				startActivity(intent);
			}
		}
	}
	
	private void doSomethingOnScreenOff(){
		long currentTimeMillis = System.currentTimeMillis();
		lastTimeMillis = currentTimeMillis;
	}

	/**
	 * 设置监听器的方法
	 */
	protected void setListener() {

	}

	/**
	 * The isFinishing check keeps dialog calls away from an activity that is closing.
	 */
	public void onDialogDismiss() {
		if (progressDialog != null && progressDialog.isShowing()
				&& !isFinishing()) {
			progressDialog.dismiss();
		}
	}

	public void onDialogShowing() {
		if (progressDialog != null && !progressDialog.isShowing()
				&& !isFinishing()) {
			progressDialog.show();
		}
	}
	
	/**
	 * Forwards the result to the static listener, if one was set by any instance.
	 */
	public void doCompleted(int errorCode, String errStr){
		if(wXEntryCallbackListener != null){
			wXEntryCallbackListener.onCompleted(errorCode, errStr);
		}
	}
	
	public void setWXEntryCallbackListener(WXEntryCallbackListener listener){
		// Writes the static field through an instance, so the most recent caller's listener
		// replaces the previous one for all activities.
		this.wXEntryCallbackListener = listener;
	}

	public boolean isVerGesture() {
		return isVerGesture;
	}

	public void setVerGesture(boolean isVerGesture) {
		this.isVerGesture = isVerGesture;
	}

	/**
	 * Default click behaviour for subclasses that do not override it: a logged-out user is taken
	 * to LoginPage, and a logged-in user gets no action.
	 */
	@Override
	public void onClick(View arg0) {
		if (!QtpayAppData.getInstance(CTX).isLogin()) {
			Intent intent = new Intent(this, LoginPage.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Returns the class name of the top activity of the most recent running task. get(0) throws if
	 * the returned list is empty.
	 */
	public String getCurrentClassName(){  
        // 得到了正在运行的activity的列表 有前后台交替的可能，该列表的第一位会一直是前台的  
        ActivityManager.RunningTaskInfo cinfo = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);  
          
        // 取得最新打开的（前台的）activity  
        ComponentName component = cinfo.topActivity;  
        
        Log.e("current activity is ", component.getClassName());  
        return component.getClassName();  
    }  
	
	/**
	 * 透明状态栏
	 */
	public void transparentStatusBar() {
		// The translucent status and navigation flags are only applied from KITKAT onward; on
		// older versions the window is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
			android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, 
			android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
}
