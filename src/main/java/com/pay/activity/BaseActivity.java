/*
 * Builds signed request messages from shared session data, posts them over HTTPS to a host chosen
 * at send time, and reports the reply to a listener; it also keeps a transaction log number and a
 * coarse location. A subclass sets pridaliaApplication, calls initQtPatParams, then calls
 * doRequest: packageString turns the Param lists into xmlString (XML, or JSON for
 * CompareModules.Req), and doRequestWithOutThread posts it, reads respCode and calls one listener
 * method. The handler brings results back to the UI thread to dismiss the loading dialog, show
 * toasts and run doAfterRequestFailure. Location starts in onCreate and stops on the first fix, in
 * onPause, or after 12 seconds; its values become the longitude and latitude attributes.
 */
package com.pay.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.pay.dialog.Dialog_Loading;
import com.pay.net.HttpsUtils;
import com.pay.net.XmlParse;
import com.pay.param.Param;
import com.pay.param.QtPayResult;
import com.pay.param.QtpayAppData;
import com.pay.tool.LOG;
import com.pay.tool.MResource;
import com.pay.tool.PhoneinfoUtils;
import com.pay.tool.PreferenceUtil;
import com.pay.tool.ToastUtil;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.activity.PridaliaAppConfig;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public abstract class BaseActivity extends FragmentActivity implements AMapLocationListener {
	// 网络请求状态监听
	public interface onRequestSuccessListener {
		/**
		 * Called when respCode is "0000" and the stored isNeedLogin flag is false. Like every
		 * method here, it runs on whatever thread runs doRequestWithOutThread, which is the worker
		 * thread when isNeedThread is true.
		 */
		public void onTradeSuccess();

		/**
		 * Called for any respCode other than "0000", "0001" and "0002", after the server's
		 * respDesc has been queued as a toast (except the RequestOrder.Req codes that are not
		 * toasted).
		 */
		public void onOtherState();

		/**
		 * Called from the catch blocks after a REQUEST_Failure message is queued. An exception
		 * thrown by another listener method also lands there, so this can follow one of them.
		 */
		public void onTradeFailed();

		/**
		 * Called for respCode "0001" or "0002", or for "0000" when the stored isNeedLogin flag was
		 * true.
		 */
		public void onLoginAnomaly();
	}

	protected ImageView iv_left, iv_right;
	protected TextView tv_title, tv_right;
	/**
	 * These Param objects are reused for every request; packageString refreshes their values
	 * before adding them to the lists.
	 */
	protected Param pridaliaApplication, pridaliaMobileNO, pridaliaToken, pridaliaCustomerId, pridaliaTransDate, pridaliaTransTime,
			pridaliaTransLogNo, qtpayblongitude, qtpayblatitude, pridaliaPhone, pridaliaSign;
	/**
	 * Entries already in these lists when packageString runs are sent ahead of the common ones.
	 * Both lists are cleared at the end of packageString, so request-specific entries must be
	 * added again before each request.
	 */
	protected ArrayList<Param> pridaliaAttributeList, pridaliaParameterList;
	protected QtPayResult pridaliaResult;
	protected onRequestSuccessListener netRequestlistener;
	/**
	 * When true, doRequest shows a dialog and posts from a new thread, and the handler dismisses
	 * the dialog. Set it before initQtPatParams, which creates the dialog only in this mode.
	 */
	protected boolean isNeedThread = true;
	public Bundle toastbandle;
	private String api_sign_key;
	private String host_url;
	private String mobileNo;
	/**
	 * 0 selects the XML reply path and 1 the JSON path used for CompareModules.Req. packageString
	 * resets it to 0 first.
	 */
	public int requestFlag = 0;
	/**
	 * Request body built by packageString and sent unchanged by doRequestWithOutThread; on the
	 * JSON path it is "requestXml=" followed by the JSON text.
	 */
	public String xmlString = null;
	public String RBUserName;

	public boolean isFromRB;
	/**
	 * Built when the activity is constructed, so it runs on the main looper; the worker thread
	 * reaches the UI only through its messages.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				if (isNeedThread) {
					progressDialog.dismiss();
				}
				break;
			case REQUEST_Failure:
				if (isNeedThread) {
					progressDialog.dismiss();
				}
				// The generic exception branch sends an empty message, so no "toastmsg" is found
				// and the network_anomaly string resource is shown instead.
				String toastmsg = msg.getData().getString("toastmsg", getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "network_anomaly")));
				ToastUtil.showLong(BaseActivity.this, toastmsg);
				doAfterRequestFailure();
				break;
			case After_REQUEST_SUCCESS:
				BaseActivity.this.doAfterRequestSuccess();
				break;
			case TOAST_MSG:
				ToastUtil.showLong(BaseActivity.this, msg.getData().getString("toastmsg"));
				break;
			case Other_status:
				BaseActivity.this.doAfterRequestFailure();
				break;
			}
		};
	};
	protected Dialog_Loading progressDialog;

	/**
	 * Handler message codes; only their distinctness matters to the switch above.
	 */
	public static final int REQUEST_SUCCESS = 81;
	public static final int REQUEST_Failure = 82;
	public static final int After_REQUEST_SUCCESS = 83;
	public static final int TOAST_MSG = 84;
	public static final int Other_status = 85;

	protected void doAfterRequestSuccess() {

	};

	/**
	 * Subclass hook run on the UI thread after a failure toast and for Other_status; the default
	 * does nothing.
	 */
	protected void doAfterRequestFailure() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The counter is read as a decimal string. A value of 1 is taken as a fresh counter and is
		// seeded with the highest number packageString saved under "TransLogNO" (0 if none was
		// saved).
		long tlognum = Long.parseLong(CryptoUtils.getInstance().getTransLogNo());
		LogUtil.printInfo("translog===" + tlognum + "======" + PreferenceUtil.getInstance(this).getLong("TransLogNO", 0L));
		if (tlognum == 1L) {
			CryptoUtils.getInstance().setTransLogNo(PreferenceUtil.getInstance(this).getLong("TransLogNO", 0L));
		}
		// Started on every creation so that a fix may arrive before the first request is packaged.
		startbaseLocation();
	}

	/**
	 * 网络请求异常
	 */
	private void handleLinkFail() {
		// Called after a timeout so QtpayAppData can reassign its host before the next
		// getDefaultHostname.
		QtpayAppData.getInstance(getApplicationContext()).assignDefaultHostname(false);
	}

	/**
	 * 初始化请求参数，首次调用时填充公共属性 appUser、version、osType、mobileSerialNum、userIP、clientType
	 */
	public void initQtPatParams(String appuser, String clientversion, String clientype, String api_sign_key, String host, String mobileNo) {
		this.api_sign_key = api_sign_key;
		this.host_url = host;
		this.mobileNo = mobileNo;
		// The public attribute list lives in the QtpayAppData singleton and is filled only while
		// empty. The first caller's appuser, version and clientType therefore stay for all later
		// activities, and later arguments are ignored.
		if (QtpayAppData.getInstance(this).getPridaliaPublicAttributeList().size() == 0) {
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList().add(new Param("appUser", appuser)); // 用户名称
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList().add(new Param("version", clientversion));
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList().add(new Param("osType", "android" + android.os.Build.VERSION.RELEASE));
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList().add(new Param("mobileSerialNum", PhoneinfoUtils.getMobileSerialNum(getApplicationContext())));
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList().add(new Param("userIP", PhoneinfoUtils.getPsdnIp()));
			QtpayAppData.getInstance(this).getPridaliaPublicAttributeList().add(new Param("clientType", clientype));
		}
		// New lists and Param objects on each call, so entries added earlier and not yet sent are
		// dropped.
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
		// The sign parameter carries api_sign_key as its value. On the JSON path,
		// createJSONRequest replaces that value in the output with a digest.
		pridaliaSign = new Param("sign", api_sign_key);
		if (isNeedThread) {
			progressDialog = new Dialog_Loading(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * If checkNet reports no network, the method returns without calling any listener method. In
	 * unthreaded mode, packaging and the network call both run on the caller's thread.
	 */
	public void doRequest(onRequestSuccessListener listener) {
		netRequestlistener = listener;
		if (HttpsUtils.checkNet(getApplicationContext())) {// 判断网络
			if (isNeedThread) {
				if (progressDialog == null) {
					progressDialog = new Dialog_Loading(this);
				}
				progressDialog.show();
				packageString();
				new Thread() {
					public void run() {

						doRequestWithOutThread();
					};
				}.start();
			} else {
				packageString();
				doRequestWithOutThread();
			}
		}
	}

	/**
	 * Always makes a new dialog and posts on the calling thread. The handler dismisses that dialog
	 * only if isNeedThread is true.
	 */
	public void doRequest2(onRequestSuccessListener listener) {
		netRequestlistener = listener;
		if (HttpsUtils.checkNet(getApplicationContext())) {// 判断网络
			progressDialog = new Dialog_Loading(this);
			progressDialog.show();
			packageString();
			doRequestWithOutThread();
		}
	}

	/**
	 * Requires that initQtPatParams has run and the subclass has set pridaliaApplication. Runs on the
	 * calling thread and fills xmlString before any worker thread starts.
	 */
	public void packageString() {
		// Cleared here so that a previous CompareModules.Req does not leave the next request on
		// the JSON path.
		requestFlag = 0;
		// Token choice, checked in order: UserRegister.Req gives "0001" and GetMobileMac.Req gives
		// "0002", even when logged in. Otherwise a logged-out session gives "0000", and a
		// logged-in one gives the session token.
		if (pridaliaApplication.getValue().equals("UserRegister.Req")) {
			pridaliaToken.setValue("0001");
		} else if (pridaliaApplication.getValue().equals("GetMobileMac.Req")) {
			pridaliaToken.setValue("0002");
		} else if (!QtpayAppData.getInstance(this).isLogin()) {
			pridaliaToken.setValue("0000");
		} else {
			pridaliaToken.setValue(QtpayAppData.getInstance(this).getToken());
		}
		pridaliaPhone.setValue(QtpayAppData.getInstance(this).getPhone());
		// For UserInfoQuery.Req, pridaliaMobileNO keeps whatever value it already holds.
		if (!pridaliaApplication.getValue().equals("UserInfoQuery.Req")) {
			pridaliaMobileNO.setValue(mobileNo);
		}
		if (!QtpayAppData.getInstance(this).isLogin()) {
			pridaliaCustomerId.setValue("0000");
		} else {
			pridaliaCustomerId.setValue(QtpayAppData.getInstance(this).getCustomerId());
		}
		pridaliaTransDate.setValue(CryptoUtils.getInstance().getTransDate());
		pridaliaTransTime.setValue(CryptoUtils.getInstance().getTransTime());
		// pridaliaAttributeList
		if (!pridaliaAttributeList.contains(pridaliaApplication)) {
			pridaliaAttributeList.add(pridaliaApplication); // 交易类型
		}
		// Resulting attribute order: request type, public attributes, token, customerId, phone,
		// longitude, latitude.
		pridaliaAttributeList.addAll(QtpayAppData.getInstance(this).getPridaliaPublicAttributeList());
		pridaliaAttributeList.add(pridaliaToken);
		pridaliaAttributeList.add(pridaliaCustomerId);
		pridaliaAttributeList.add(pridaliaPhone);
		// "1" stands in for each coordinate while no location fix has arrived.
		if (baselongitude == null || baselongitude.length() == 0) {
			baselongitude = "1";
		}
		if (baselatitude == null || baselatitude.length() == 0) {
			baselatitude = "1";
		}
		qtpayblongitude.setValue(baselongitude);
		qtpayblatitude.setValue(baselatitude);
		pridaliaAttributeList.add(qtpayblongitude);
		pridaliaAttributeList.add(qtpayblatitude);
		// parameterList
		if (!pridaliaApplication.getValue().equals("JFPalCardPay.Req")) {
			// JFPalCardPay.Req 不覆盖交易流水号
			pridaliaTransLogNo.setValue(CryptoUtils.getInstance().getTransLogNo());
		}
		// The JFPalCardPay.Req request has just kept its own transLogNo; every other request type
		// has taken a fresh one from CryptoUtils.
		if (pridaliaParameterList == null) {
			pridaliaParameterList = new ArrayList<Param>();
		}
		// Resulting parameter order: any subclass entries, then mobileNo, transDate, transTime,
		// transLogNo, sign.
		pridaliaParameterList.add(pridaliaMobileNO);
		pridaliaParameterList.add(pridaliaTransDate);
		pridaliaParameterList.add(pridaliaTransTime);
		pridaliaParameterList.add(pridaliaTransLogNo);
		pridaliaParameterList.add(pridaliaSign);
		// Keeps the highest number seen. For example, with 40 saved and "41" in use, 41 is stored;
		// a lower, kept JFPalCardPay.Req number is not. A non-numeric value throws
		// NumberFormatException out of packageString before any post.
		long curLog = PreferenceUtil.getInstance(this).getLong("TransLogNO", 0L);
		if (Long.parseLong((String) pridaliaTransLogNo.getValue()) > curLog) {
			PreferenceUtil.getInstance(this).saveLong("TransLogNO", Long.parseLong((String) pridaliaTransLogNo.getValue()));
		}

		for (Param param : pridaliaParameterList) {
			LogUtil.printInfo(param.getKey() + "------" + param.getValue());
		}
		// Matched case-insensitively; only this type uses JSON and requestFlag 1.
		if (((String) pridaliaApplication.getValue()).equalsIgnoreCase("CompareModules.Req")) {
			requestFlag = 1;
			String xmlstring = createJSONRequest(pridaliaAttributeList, pridaliaParameterList);
			xmlString = "requestXml=" + xmlstring;
		} else {
			// The two picture-upload types and the two goods types use creatRequestWithPic; all
			// other types use creatRequest. Both receive api_sign_key.
			if ("UserIdentityPicUpload2.Req".equals(pridaliaApplication.getValue()) || "UserIdentityPicUpload3.Req".equals(pridaliaApplication.getValue()) || "SaveGood.Req".equals(pridaliaApplication.getValue())
					|| "UpdateGood.Req".equals(pridaliaApplication.getValue())) {
				xmlString = XmlParse.creatRequestWithPic(pridaliaAttributeList, pridaliaParameterList, api_sign_key);
			} else {
				xmlString = XmlParse.creatRequest(pridaliaAttributeList, pridaliaParameterList, api_sign_key);
			}
		}
		// Both lists start empty for the next request, so nothing is sent twice.
		pridaliaAttributeList.clear();
		pridaliaParameterList.clear();
	}

	/**
	 * Both lists merge into one HashMap, and entries with null keys or values are skipped. A
	 * parameter overwrites an attribute with the same key, and JSON key order follows the map, not
	 * the lists. Returns null when no entry remains.
	 */
	private String createJSONRequest(ArrayList<Param> pridaliaAttributeList, ArrayList<Param> pridaliaParameterList) {
		String jsonString = null;
		Map<String, Object> map = new HashMap<String, Object>();
		// pridaliaAttributeList
		if (pridaliaAttributeList != null && pridaliaAttributeList.size() > 0) {
			for (Param param : pridaliaAttributeList) {
				String key = param.getKey();
				Object value = param.getValue();
				if (key != null && value != null) {
					map.put(key, value);
				}
			}
		}
		// parameterList
		if (pridaliaParameterList != null && pridaliaParameterList.size() > 0) {
			for (Param param : pridaliaParameterList) {
				String key = param.getKey();
				Object value = param.getValue();
				if (key != null && value != null) {
					map.put(key, value);
				}
			}
		}
		// JSONObject
		if (map != null && map.size() > 0) {
			// The digest covers JSON that already holds "sign" with the pridaliaSign value (the
			// api_sign_key); that entry is then replaced by the digest, so anything added to the
			// map before here changes the signature.
			JSONObject jsonObject = JSONObject.fromObject(map);
			// For the upload and goods types, the JSON text is URL-decoded as UTF-8 and then
			// re-encoded before digesting. If that throws, the digest step is skipped and "sign"
			// keeps its earlier value.
			if ("UserIdentityPicUpload2.Req".equals(pridaliaApplication.getValue()) || "UserIdentityPicUpload3.Req".equals(pridaliaApplication.getValue()) || "SaveGood.Req".equals(pridaliaApplication.getValue())
					|| "UpdateGood.Req".equals(pridaliaApplication.getValue())) {
				try {
					String newsign = CryptoUtils.getInstance().EncodeDigest(URLEncoder.encode(URLDecoder.decode(jsonObject.toString(), "UTF-8")).getBytes());
					jsonObject.put("sign", newsign);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Only this branch calls setTransLogUpdate(true).
				String newsign = CryptoUtils.getInstance().EncodeDigest(URLEncoder.encode(jsonObject.toString()).getBytes());
				CryptoUtils.getInstance().setTransLogUpdate(true);
				jsonObject.put("sign", newsign);
			}
			jsonString = jsonObject.toString();
		}
		return jsonString;
	}

	/**
	 * 获取主机地址：优先使用缓存地址，没有缓存时使用默认地址
	 */
	private void getDefaultHostname() {
		// 从preference中获取缓存地址
		String defaultHostUrl = PreferenceUtil.getInstance(this).getString("defaultHostUrl", null);
		// A non-empty cached "defaultHostUrl" in preferences wins over the QtpayAppData host.
		// Because this runs before every post, the host passed to initQtPatParams is always
		// replaced.
		if (defaultHostUrl != null && defaultHostUrl.length() > 0) {
			host_url = defaultHostUrl;
			LOG.showLog("host_url=" + host_url);
		} else {
			host_url = QtpayAppData.getInstance(this).getHost();
			LOG.showLog("fixed host_url=" + host_url);
		}
	}

	/**
	 * Each outcome ends in exactly one handler message about the dialog or a failure, plus
	 * listener calls. Exceptions thrown by the listener itself fall into the catch blocks too.
	 */
	public void doRequestWithOutThread() {

		try {
			// CompareModules.Req sets requestFlag to 1 in packageString; its JSON body goes to the
			// same host and its JSON reply is read by checkJSONNode.
			if (requestFlag == 0) {
				getDefaultHostname(); // 取地址
				String resultString = HttpsUtils.getInstance().HttpsPost(host_url, "", xmlString);
				// Takes the first "PridaLia" element of the reply. An empty result throws
				// IndexOutOfBoundsException, which the generic catch turns into REQUEST_Failure
				// and onTradeFailed.
				pridaliaResult = (QtPayResult) XmlParse.getXmlList(resultString, QtPayResult.class, "PridaLia").get(0);
				pridaliaResult.setResXml(resultString);
				if (pridaliaResult != null) {
					// This message only dismisses the dialog; the listener outcome is decided
					// below from respCode.
					handler.sendEmptyMessage(REQUEST_SUCCESS);
				} else {
					handler.sendEmptyMessage(REQUEST_Failure);
				}

				if (pridaliaResult.getRespCode().equals("0000")) {
					// A successful login clears isNeedLogin and stores the session mobile number
					// when one is present.
					if (pridaliaApplication.getValue().equals("UserLogin.Req")) {
						PreferenceUtil.getInstance(this).saveBoolean("isNeedLogin", false);
						String mobileNo = QtpayAppData.getInstance(this).getMobileNo();
						if (mobileNo != null && !mobileNo.isEmpty()) {
							PreferenceUtil.getInstance(this).saveString("mobileNo", mobileNo);
						}
					}
					// Because a successful UserLogin.Req has just cleared the flag, this branch
					// runs only for other request types while the stored flag is true. The flag is
					// cleared again so the redirect happens once.
					boolean isNeedLogin = PreferenceUtil.getInstance(this).getBoolean("isNeedLogin", false);
					if (isNeedLogin) {
						PreferenceUtil.getInstance(this).saveBoolean("isNeedLogin", false);
						if (pridaliaApplication.getValue().equals("UserLogin.Req")) {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg", getResources().getString(com.example.payresources.R.string.please_redo));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);

						} else {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg", getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "please_login_again")));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
							String packName = QtpayAppData.getInstance(getApplicationContext()).getLoginpackname();
							String activityName = QtpayAppData.getInstance(getApplicationContext()).getLoginactivityname();
							// The login activity opens only when both names are non-empty. A class
							// name that Class.forName cannot load throws before onLoginAnomaly, so
							// the generic catch calls onTradeFailed instead.
							if (!activityName.equals("") && !packName.equals("")) {
								Intent intent = new Intent();
								intent.setClass(this, Class.forName(packName + activityName));
								intent.putExtra("isFromRB", isFromRB);
								intent.putExtra("RBUserName", RBUserName);
								startActivity(intent);
								// WILL_BE_CLOSED makes each calling BaseActivity finish in
								// onActivityResult, which clears the stack down to the login
								// screen.
								setResult(PridaliaAppConfig.WILL_BE_CLOSED);
								finish();
							}
						}
						netRequestlistener.onLoginAnomaly();
						LOG.showLog("onLoginAnomaly()");
					} else {
						LOG.showLog("onTradeSuccess()");
						netRequestlistener.onTradeSuccess();
					}
				} else {
					// "0001" or "0002" ends the session: customerId becomes "0000" and login is
					// cleared, so the next packageString sends token "0000".
					if ("0001".equals(pridaliaResult.getRespCode()) || "0002".equals(pridaliaResult.getRespCode())) {
						QtpayAppData.getInstance(this).setCustomerId("0000");
						QtpayAppData.getInstance(this).setLogin(false);
						if (pridaliaApplication.getValue().equals("UserLogin.Req")) {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg", getResources().getString(com.example.payresources.R.string.please_redo));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
						} else {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg", getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "please_login_again")));
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
							String packName = QtpayAppData.getInstance(getApplicationContext()).getLoginpackname();
							String activityName = QtpayAppData.getInstance(getApplicationContext()).getLoginactivityname();
							if (!activityName.equals("") && !packName.equals("")) {
								Intent intent = new Intent();
								intent.setClass(this, Class.forName(packName + activityName));
								intent.putExtra("isFromRB", isFromRB);
								intent.putExtra("RBUserName", RBUserName);
								startActivity(intent);
								setResult(PridaliaAppConfig.WILL_BE_CLOSED);
								finish();
							}
						}
						netRequestlistener.onLoginAnomaly();
						LOG.showLog("onLoginAnomaly()");
					} else {
						// For RequestOrder.Req, codes 00E2 to 00E5 get no toast, but onOtherState
						// is still called so the listener can handle them.
						if (pridaliaApplication.getValue().equals("RequestOrder.Req")) {
							if (pridaliaResult.getRespCode().equals("00E2") || pridaliaResult.getRespCode().equals("00E3") || pridaliaResult.getRespCode().equals("00E4") || pridaliaResult.getRespCode().equals("00E5")) {

							} else {
								Message toastmsg = new Message();
								toastbandle = new Bundle();
								toastbandle.putString("toastmsg", pridaliaResult.getRespDesc());
								toastmsg.what = TOAST_MSG;
								toastmsg.setData(toastbandle);
								handler.sendMessage(toastmsg);
							}
						} else {
							Message toastmsg = new Message();
							toastbandle = new Bundle();
							toastbandle.putString("toastmsg", pridaliaResult.getRespDesc());
							toastmsg.what = TOAST_MSG;
							toastmsg.setData(toastbandle);
							handler.sendMessage(toastmsg);
						}

						netRequestlistener.onOtherState();
						LOG.showLog("onOtherState()" + pridaliaApplication.getValue());
					}
				}
			} else if (requestFlag == 1) {
				getDefaultHostname();
				// JSON path for CompareModules.Req. A reply that is not JSON makes
				// JSONObject.fromObject throw, and the generic catch then reports onTradeFailed.
				String resultString = HttpsUtils.getInstance().HttpsPost(host_url, "", xmlString);
				// On this path pridaliaResult carries only the raw response text; checkJSONNode
				// decides which listener method is called.
				pridaliaResult = new QtPayResult();
				pridaliaResult.setResXml(resultString);
				handler.sendEmptyMessage(REQUEST_SUCCESS);
				checkJSONNode(JSONObject.fromObject(resultString));
			}
		} catch (SocketTimeoutException socketTimeoutException) {
			// 网络超时
			Message msg = new Message();
			// Timeout: the dialog is dismissed with a timeout toast, the listener is told, and the
			// host is reassigned before the next request.
			msg.what = REQUEST_Failure;
			Bundle bundle = new Bundle();
			bundle.putString("toastmsg", "网络超时");
			msg.setData(bundle);
			handler.sendMessage(msg);
			if (netRequestlistener != null) {
				netRequestlistener.onTradeFailed();
			}
			handleLinkFail();
			LOG.showLog("onTradeFailed()");
			LOG.showLog("Exception1");
			socketTimeoutException.printStackTrace();
		} catch (FileNotFoundException e1) {
			// 网络异常
			Message msg = new Message();
			// Handled like a timeout but with a retry message; the host is still reassigned.
			msg.what = REQUEST_Failure;
			Bundle bundle = new Bundle();
			bundle.putString("toastmsg", "网络异常，请重试");
			msg.setData(bundle);
			handler.sendMessage(msg);
			if (netRequestlistener != null) {
				netRequestlistener.onTradeFailed();
			}
			handleLinkFail();
			LOG.showLog("onTradeFailed()");
			LOG.showLog("Exception2");
			e1.printStackTrace();
		} catch (Exception e) {
			// 其他网络异常
			handler.sendEmptyMessage(REQUEST_Failure);
			// Other exceptions show the default network_anomaly text. The host is reassigned only
			// when the cause is a SocketTimeoutException.
			if (netRequestlistener != null) {
				netRequestlistener.onTradeFailed();
			}
			if (e.getCause() instanceof SocketTimeoutException) {
				handleLinkFail();
			}
			LOG.showLog("onTradeFailed()");
			LOG.showLog("Exception3");
			e.printStackTrace();
		} finally {
			// Only logs here; the lists were already cleared at the end of packageString.
			LogUtil.printInfo("pridaliaAttributeList clear");

		}
	}

	/**
	 * Same routing as the XML path, except that the isNeedLogin flag is not checked and no login
	 * activity is opened on "0001"/"0002". Only UserLogin.Req gets a toast there.
	 */
	private void checkJSONNode(JSONObject result) {
		if (result.get("respCode").equals("0000")) {
			LOG.showLog("onTradeSuccess()");

			netRequestlistener.onTradeSuccess();
		} else {
			if ("0001".equals(result.get("respCode")) || "0002".equals(result.get("respCode"))) {
				QtpayAppData.getInstance(this).setCustomerId("0000");
				QtpayAppData.getInstance(this).setLogin(false);
				if (pridaliaApplication.getValue().equals("UserLogin.Req")) {
					Message toastmsg = new Message();
					toastbandle = new Bundle();
					toastbandle.putString("toastmsg", getResources().getString(com.example.payresources.R.string.please_redo));
					toastmsg.what = TOAST_MSG;
					toastmsg.setData(toastbandle);
					handler.sendMessage(toastmsg);
				}
				netRequestlistener.onLoginAnomaly();
				LOG.showLog("onLoginAnomaly()");
			} else {
				if (pridaliaApplication.getValue().equals("RequestOrder.Req")) {
					if (result.get("respCode").equals("00E2") || result.get("respCode").equals("00E3") || result.get("respCode").equals("00E4") || result.get("respCode").equals("00E5")) {

					} else {
						Message toastmsg = new Message();
						toastbandle = new Bundle();
						toastbandle.putString("toastmsg", result.getString("respDesc"));
						toastmsg.what = TOAST_MSG;
						toastmsg.setData(toastbandle);
						handler.sendMessage(toastmsg);
					}
				} else {
					Message toastmsg = new Message();
					toastbandle = new Bundle();
					toastbandle.putString("toastmsg", result.getString("respDesc"));
					toastmsg.what = TOAST_MSG;
					toastmsg.setData(toastbandle);
					handler.sendMessage(toastmsg);
				}

				netRequestlistener.onOtherState();
				LOG.showLog("onOtherState()" + pridaliaApplication.getValue());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either result code is passed to this activity's own caller before it finishes, so a
		// chain of these activities unwinds one by one.
		if (PridaliaAppConfig.CLOSE_ALL == resultCode) {
			LogUtil.printInfo("parent_close_all");
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();
		}
		if (PridaliaAppConfig.WILL_BE_CLOSED == resultCode) {
			setResult(PridaliaAppConfig.WILL_BE_CLOSED);
			finish();
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.printInfo("HelloApplicationonLowMemory()");
	}

	private boolean isForground = true;

	@Override
	protected void onPause() {
		stopLocation();
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 显示调用gc释放内存
		System.gc();
	}

	/**
	 * Unchecked cast: asking for the wrong view type throws ClassCastException at the call site.
	 */
	protected <A extends View> A getView(int id) {
		return (A) findViewById(id);
	}

	protected void setListener() {

	}

	/**
	 * Finishes without setting a result, so callers see no close code.
	 */
	public View.OnClickListener titleOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();

		}
	};

	/*
	 * 此处为定位，获取经度、纬度参数。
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
	 * Text forms of the last fix; null until a fix arrives.
	 */
	public String baselatitude, baselongitude;
	private AMapLocation baseMapLocation;

	/**
	 * Keeps the first non-null fix and then stops updates, so each start gives at most one fix.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {

			try {

				baseMapLocation = location;
				baselongitude = location.getLongitude() + "";
				baselatitude = location.getLatitude() + "";
				LOG.showLog("高德定位的经纬度(" + location.getLongitude() + "," + location.getLatitude() + ")");
				stopLocation();

			} catch (Exception e) {
				stopLocation();
				e.printStackTrace();
			}

		}

	}

	private LocationManagerProxy baseMapLocManager = null;

	public void startbaseLocation() {

		// 初始化定位管理对象
		baseMapLocManager = LocationManagerProxy.getInstance(this);
		// Requests updates from the "lbs" provider at most every 2000 ms and after 10 m of
		// movement, with this activity as the listener.
		baseMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		// 12秒后仍未定位成功则停止定位
		handler.postDelayed(stopLocation, 12000);
	}

	/**
	 * Nulling the proxy makes later calls, such as the delayed runnable or onPause, do nothing.
	 */
	private void stopLocation() {

		if (baseMapLocManager != null) {
			baseMapLocManager.removeUpdates(this);
			baseMapLocManager.destory();
		}
		baseMapLocManager = null;
	}

	/**
	 * The field name matches the method; postDelayed gets this Runnable. It stops updates only if
	 * no fix has arrived within the 12 seconds.
	 */
	Runnable stopLocation = new Runnable() {
		public void run() {
			if (baseMapLocation == null) {
				stopLocation();
			}

		}
	};


}
