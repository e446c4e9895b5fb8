package plugins;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.example.payresources.R;
import com.google.gson.Gson;
import com.pay.activity.CreateOrder2;
import com.pay.bean.OrderInfo;
import com.pay.param.QtpayAppData;
import com.pay.tool.OrderList;
import com.pridalia.iacquier.sdk.utils.StringUtils;
import com.pridalia.imobpay.accountsecurity.GestureVerifyActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.authentication.Authenticate;
import com.pridalia.imobpay.authentication.MerchantInfoAdd;
import com.pridalia.imobpay.authentication.MerchantInfoView;
import com.pridalia.imobpay.authentication.SeniorList;
import com.pridalia.imobpay.authentication.UserInfoAdd;
import com.pridalia.imobpay.authentication.UserInfoView;
import com.pridalia.imobpay.convenience.Cardno;
import com.pridalia.imobpay.dialog.HotlineDialog;
import com.pridalia.imobpay.dialog.SelectPicPopupWindow;
import com.pridalia.imobpay.dialog.ShareDialog;
import com.pridalia.imobpay.tools.JsonUtils;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;
import com.pridalia.imobpay.tools.StringUnit;
import com.pridalia.imobpay.usercenter.Login2;
import com.pridalia.imobpay.usercenter.LoginPage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugins.util.Util;
import plugins.util.ZipExtractorTask;
import plugins.webview.Scene_Main;
import plugins.webview.Scene_WebView_BaseActivity;
import plugins.webview.Scene_WebView_Other;
import plugins.webview.Scene_WebView_Root;

/**
 * Each branch of execute needs the CordovaInterface to be a Scene_WebView_BaseActivity;
 * changeTitleName and getPhoneAlbum further need a Scene_WebView_Root, so hosting the plugin
 * elsewhere throws ClassCastException in those branches.
 */
public class CDVMyPlugin extends CordovaPlugin {

	// 底部条信息
	String bottom_version;

	/**
	 * Holds the context of the latest execute call, so doExit (reached through
	 * getExitCurrentAccount) answers the call that triggered it; a later call replaces it.
	 */
	CallbackContext callbackContext;

	SelectPicPopupWindow menuWindow;

	/**
	 * Returns false for an unknown action (the final else) and for getLocalModule,
	 * getUserMustToKnow and a failed getFeedback; every other branch returns true, either directly
	 * or by falling through to the last line.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		// Stored before the branch runs so that helper methods without a callback parameter, such
		// as doExit, can still answer.
		this.callbackContext = callbackContext;
		// Registers this plugin as the activity-result receiver with the Cordova interface before
		// any branch starts an activity.
		super.cordova.setActivityResultCallback(this);
		((Scene_WebView_BaseActivity) cordova).setCallBackContext(callbackContext);

		// 网络请求交给宿主Activity处理
		if (action.equalsIgnoreCase("doNetworkAction") || action.equalsIgnoreCase("doNetworkActionWithoutLoading")) {

			((Scene_WebView_BaseActivity) cordova).doNetworkAction(args.getString(0));

		}

		// 下载插件到PluginDownloadTemp目录
		else if (action.equalsIgnoreCase("downloadPlugin")) {

			// args.getString(0) throws JSONException when args is empty; execute declares that
			// exception, so it leaves the method and goes back to Cordova.
			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {
				JSONObject jsonObj = new JSONObject(str);

				// Missing keys keep these empty strings, so the download is still started with an
				// empty url or folder name.
				String pathfloder = "", downloadurl = "";

				if (jsonObj.has("pathfloder")) {

					pathfloder = jsonObj.getString("pathfloder");

				}

				if (jsonObj.has("downloadurl")) {

					downloadurl = jsonObj.getString("downloadurl");
				}

				((Scene_WebView_BaseActivity) cordova).downloadUrl = downloadurl;
				((Scene_WebView_BaseActivity) cordova).floderName = pathfloder;
				
				((Scene_WebView_BaseActivity) cordova).doDownLoadWork(downloadurl, ((Scene_WebView_BaseActivity) cordova).getFilesDir().getAbsolutePath() + "/PluginDownloadTemp", "version.txt");
			}
		}

		// homepageEnter:先判断WebPlugin文件夹下有无对应文件夹，如有，则跳转到对应文件夹下的startpage（默认index.html）。如没有，
		// 则查询assets中有无对应的文件夹，如有则跳转，如没有，则下载插件。
		else if (action.equalsIgnoreCase("homepageEnter")) {

			// Expects a JSON string like
			// {"pathfloder":"Shop","startpage":"a.html","downloadurl":"..."}; a null or empty
			// string makes this branch do nothing.
			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {

				JSONObject jsonObj = new JSONObject(str);

				String pathfloder = "", startpage = "", downloadurl = "";

				String titleName = "", titleNameColor = "", titlebarColor = "", backType = "", backButtonName = "", backButtonNameColor = "";

				String splitLineColor = "", tipsButtonName = "", tipsButtonNameColor = "", tipsUrl = "";

				if (jsonObj.has("pathfloder")) {

					pathfloder = jsonObj.getString("pathfloder");

				}

				if (jsonObj.has("startpage")) {

					startpage = jsonObj.getString("startpage");
				}

				// An absent or empty startpage falls back to index.html, so both local paths below
				// always end in a page name.
				if (startpage == null || startpage.isEmpty()) {

					startpage = "index.html";
				}

				if (jsonObj.has("downloadurl")) {

					downloadurl = jsonObj.getString("downloadurl");
				}

				if (jsonObj.has("titleName")) {

					titleName = jsonObj.getString("titleName");
					if (titleName == null) {
						titleName = "";
					}
				}

				if (jsonObj.has("titleNameColor")) {

					titleNameColor = jsonObj.getString("titleNameColor");
					if (titleNameColor == null) {
						titleNameColor = "";
					}
				}

				if (jsonObj.has("titlebarColor")) {

					titlebarColor = jsonObj.getString("titlebarColor");
					if (titlebarColor == null) {
						titlebarColor = "";
					}
				}

				if (jsonObj.has("backType")) {

					backType = jsonObj.getString("backType");
					if (backType == null) {
						backType = "";
					}
				}

				if (jsonObj.has("backButtonName")) {

					backButtonName = jsonObj.getString("backButtonName");
					if (backButtonName == null) {

						backButtonName = "";
					}
				}

				if (jsonObj.has("backButtonNameColor")) {

					backButtonNameColor = jsonObj.getString("backButtonNameColor");
					if (backButtonNameColor == null) {

						backButtonNameColor = "";
					}
				}

				if (jsonObj.has("splitLineColor")) {

					splitLineColor = jsonObj.getString("splitLineColor");
					if (splitLineColor == null) {

						splitLineColor = "";
					}
				}

				if (jsonObj.has("tipsButtonName")) {

					tipsButtonName = jsonObj.getString("tipsButtonName");
					if (tipsButtonName == null) {

						tipsButtonName = "";
					}
				}

				if (jsonObj.has("tipsButtonNameColor")) {

					tipsButtonNameColor = jsonObj.getString("tipsButtonNameColor");
					if (tipsButtonNameColor == null) {

						tipsButtonNameColor = "";
					}
				}

				if (jsonObj.has("tipsUrl")) {

					tipsUrl = jsonObj.getString("tipsUrl");
					if (tipsUrl == null) {

						tipsUrl = "";
					}
				}

				// First lookup: the unpacked plugin folder under filesDir/WebPlugin; for
				// pathfloder "Shop" this is <filesDir>/WebPlugin/Shop.
				String path = ((Scene_WebView_BaseActivity) cordova).getFilesDir().getAbsolutePath() + "/WebPlugin/" + pathfloder;

				// 判断路径是否存在
				if (Util.checkPathExist(((Scene_WebView_BaseActivity) cordova), path)) {

					path = "file://" + path + "/" + startpage;
					// 跳转 指定文件夹下面的页面
					Intent intent = new Intent();
					intent.putExtra("path", path);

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

					// Request code 8888 is shared with most other screen-opening branches, so the
					// result handler cannot tell them apart by code alone.
					intent.setClass(((Scene_WebView_BaseActivity) cordova.getActivity()), Scene_WebView_Root.class);
					((Scene_WebView_BaseActivity) cordova).startActivityForResult(intent, 8888);
				}

				// 如果不存在 判断assets中是否存在 存在则从assets中跳转到webview页面
				else if (Util.isTargetExistInAssets(pathfloder, ((Scene_WebView_BaseActivity) cordova))) {

					StringBuffer sb = new StringBuffer();
					sb.append("file:///android_asset/www/");
					if (pathfloder != null) {
						sb.append(pathfloder);
						sb.append("/");
					}
					if (startpage != null) {
						sb.append(startpage);
					}

					String localPath = sb.toString();
					// 跳转 指定文件夹下面的页面
					Intent intent = new Intent();
					intent.putExtra("path", localPath);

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

					intent.setClass(((Scene_WebView_BaseActivity) cordova), Scene_WebView_Root.class);
					((Scene_WebView_BaseActivity) cordova).startActivityForResult(intent, 8888);
				}

				// 如assets中也不存在，则下载插件
				else {
					((Scene_WebView_BaseActivity) cordova).downloadUrl = downloadurl;
					((Scene_WebView_BaseActivity) cordova).floderName = pathfloder;

					((Scene_WebView_BaseActivity) cordova).doDownLoadWork(downloadurl, ((Scene_WebView_BaseActivity) cordova).getFilesDir().getAbsolutePath() + "/PluginDownloadTemp",
							"version.txt");
				}
			}
		}

		// 无需处理
		else if (action.equalsIgnoreCase("popToPrevious") || action.equalsIgnoreCase("dismissToPrevious")) {
		}

		// 创建订单的统一接口
		else if (action.equalsIgnoreCase("createOrderScene")) {

			// Expects the order fields as one JSON string; a JSONException raised while reading
			// them is printed and no order screen opens.
			String str = args.getString(0);
			try {
				if (str != null && !str.isEmpty()) {
					JSONObject jsonObj = new JSONObject(str);

					// Defaults for every optional key: ids and pay type 0, isPrint false, fee and
					// extra fee 0.0, all strings empty.
					int id = 0;
					String ordertype = "";
					String merchantId = "";
					String productId = "";
					Boolean isPrint = false;
					String orderDesc = "";
					String orderAmt = "";
					String orderRemark = "";
					String free = "";
					Double dFree = 0.0;
					Double dextrafee = 0.0;
					String extrafee = "";
					int paytype = 0;

					if (jsonObj.has("id")) {

						id = jsonObj.getInt("id");
					}

					if (jsonObj.has("ordertype")) {

						ordertype = jsonObj.getString("ordertype");
					}

					if (jsonObj.has("merchantId")) {

						merchantId = jsonObj.getString("merchantId");
					}

					if (jsonObj.has("productId")) {

						productId = jsonObj.getString("productId");
					}

					if (jsonObj.has("isPrint")) {

						isPrint = jsonObj.getBoolean("isPrint");
					}

					if (jsonObj.has("orderDesc")) {

						orderDesc = jsonObj.getString("orderDesc");
					}

					if (jsonObj.has("orderAmt")) {

						orderAmt = jsonObj.getString("orderAmt");
					}

					if (jsonObj.has("orderRemark")) {

						orderRemark = jsonObj.getString("orderRemark");
					}

					if (jsonObj.has("paytype")) {

						paytype = jsonObj.getInt("paytype");
					}

					if (jsonObj.has("fee")) {

						free = jsonObj.getString("fee");
					}

					if (jsonObj.has("extrafee")) {

						extrafee = jsonObj.getString("extrafee");
					}

					// Collects the name/value pairs of orderData in array order; each element must
					// carry both "name" and "value", otherwise getString throws and the whole
					// branch is abandoned through the catch below.
					OrderList orderList = new OrderList();

					if (jsonObj.has("orderData")) {

						JSONArray ja = jsonObj.getJSONArray("orderData");

						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							orderList.addList(jo.getString("name"), jo.getString("value"));
						}
					}

					Intent intent = new Intent(cordova.getActivity(), CreateOrder2.class);

					// The constructor receives merchantId and productId already, and the two
					// setters after it assign the same values again.
					OrderInfo orderinfo = new OrderInfo(id, ordertype, merchantId, productId, isPrint);

					orderinfo.setMerchantId(merchantId);
					orderinfo.setProductId(productId);

					if (orderDesc != null && !orderDesc.isEmpty()) {
						orderinfo.setOrderDesc(orderDesc);
					}

					if (orderAmt != null && !orderAmt.isEmpty()) {
						orderinfo.setOrderAmt(orderAmt);
					}

					if (orderRemark != null && !orderRemark.isEmpty()) {
						orderinfo.setOrderRemark(orderRemark);
					}
					// fee and extrafee arrive as strings and are parsed only when non-empty, so an
					// absent key leaves 0.0, which later skips the fee calculation.
					if (free != null && !free.isEmpty()) {
						dFree = Double.parseDouble(free);
					}

					if (extrafee != null && !extrafee.isEmpty()) {
						dextrafee = Double.parseDouble(extrafee);
					}

					orderinfo.setPaytype(paytype);
					orderinfo.setOrderTypeDescription(ordertype);

					// Default source; the merchant-id checks further down may replace it, and
					// their final else sets the same value again.
					orderinfo.setOrderSource("bianmin");

					// For these two merchant ids the success screen target and its button text are
					// set; the source-choosing chain below still runs afterwards and sets its own
					// source.
					if (orderinfo.getMerchantId().equals("0002000017") || orderinfo.getMerchantId().equals("0002000016")) {
						// 理财订单支付完成后跳转到指定页面

						orderinfo.setOrderPackname("com.pridalia.imobpay.finacial_manager.");
						orderinfo.setOrderActivity("RedEnvelope_Scene_PaySucceed");
						orderinfo.setOrderIntentText("完成");
					}

					// Name and mobile number come from the app-data singleton, so they are empty
					// when nobody is logged in.
					intent.putExtra("RealName", QtpayAppData.getInstance(cordova.getActivity()).getRealName());
					intent.putExtra("MobileNo", QtpayAppData.getInstance(cordova.getActivity()).getMobileNo());

					intent.putExtra("appuser", "YOUR_APP_USER");
					intent.putExtra("clientversion", "3.3.2");
					intent.putExtra("clientype", "02");
					intent.putExtra("api_sign_key", "YOUR_API_SIGN_KEY");

					intent.putExtra("host", PridaliaAppConfig.gethost());

					// The list from OrderList is cast to Serializable to pass it as an extra; this
					// relies on getList returning a serializable list type.
					intent.putExtra("orderData", (Serializable) orderList.getList());

					// Chooses the order source by merchant id; the fee-based branches run only
					// when the parsed fee is non-zero.
					if (orderinfo.getMerchantId().equals("0001000003")) {
						orderinfo.setOrderSource("ZERO");
					} else if (orderinfo.getMerchantId().equals("0002000026") && dFree != 0) {
						// 按费率计算手续费

						Double dorderAmt = Double.parseDouble(orderAmt.replace("￥", ""));
						// Fee is a rate applied to the amount, plus a flat extra fee when given:
						// amount "￥100" with fee "0.006" and extrafee "2" gives 100 × 0.006 + 2 =
						// 2.6.
						Double drece_Counter = dorderAmt * dFree;
						if (dextrafee != 0) {
							drece_Counter += dextrafee;
						}

						// The formatted fee string is parsed back before the subtraction, so the
						// arrival amount is computed from the rounded fee: 100 − 2.6 = 97.4 in the
						// example above.
						String money = StringUnit.formatPriceToString(drece_Counter);
						orderinfo.setRece_Arrival(StringUnit.formatPriceToString(dorderAmt - Double.parseDouble(money)));
						orderinfo.setRece_Counter(money);

						orderinfo.setOrderSource("TWO");

					}

					else if (orderinfo.getMerchantId().equals("0002000043") && dFree != 0) {

						// Same rate-plus-extra calculation as the branch above; only the source
						// label and button texts differ.
						Double dorderAmt = Double.parseDouble(orderAmt.replace("￥", ""));
						Double drece_Counter = dorderAmt * dFree;
						if (dextrafee != 0) {
							drece_Counter += dextrafee;
						}

						String money = StringUnit.formatPriceToString(drece_Counter);
						orderinfo.setRece_Arrival(StringUnit.formatPriceToString(dorderAmt - Double.parseDouble(money)));
						orderinfo.setRece_Counter(money);

						orderinfo.setOrderSource("NoneButton");
						orderinfo.setOrderIntentText("回首页");
						orderinfo.setOrderTypeDescription(ordertype + "-刷卡金额");
						orderinfo.setOrderSureText("确认闪付");

					} else {
						orderinfo.setOrderSource("bianmin");
					}

					// orderinfo is attached last so that all the merchant-specific fields set
					// above travel with it.
					intent.putExtra("orderinfo", orderinfo);
					cordova.getActivity().startActivityForResult(intent, 8888);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		else if (action.equalsIgnoreCase("showAlert")) {

			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {

				try {

					JSONObject jsonObj = new JSONObject(str);
					// alertInfo is required here; a missing key throws inside the try, is printed,
					// and no toast appears.
					String msg = jsonObj.getString("alertInfo");
					Toast.makeText(cordova.getActivity(), msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// 获取路径
		else if (action.equalsIgnoreCase("getPath")) {

			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {

				try {

					JSONObject jsonObj = new JSONObject(str);

					String floderName = "", fileName = "";
					if (jsonObj.has("floderName")) {

						floderName = jsonObj.getString("floderName");
					}

					if (jsonObj.has("fileName")) {

						fileName = jsonObj.getString("fileName");
					}

					// No separator is put between folder and file name, so floderName "WebPlugin/"
					// with fileName "version.txt" gives <filesDir>/WebPlugin/version.txt, while a
					// folder name without the trailing slash runs the two together.
					StringBuffer sb = new StringBuffer(cordova.getActivity().getFilesDir().getAbsolutePath());
					sb.append("/");
					if (floderName != null && !floderName.isEmpty()) {

						sb.append(floderName);
					}
					if (fileName != null && !fileName.isEmpty()) {

						sb.append(fileName);
					}

					if (Util.checkPathExist(cordova.getActivity(), sb.toString())) {

						callbackContext.success("file://" + sb.toString());

					}

					else {

						callbackContext.error("Failed");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// 未登录时先跳转登录，然后删除模块并初始化底部条数据
		else if (action.equalsIgnoreCase("sceneChangeWithApplicationNavgation")) {

			// The login or gesture screen is started without waiting: execution goes straight on
			// to DeleteModules and initBaseData in the same call.
			if (!QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).isLogin()) {
				// An empty stored gesture password means none was set, so the full login screen is
				// used instead of gesture verification.
				if (QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).getGesterpassworld().equals("")) {// 跳到登录注册页

					Intent intent = new Intent(cordova.getActivity(), Login2.class);
					cordova.getActivity().startActivityForResult(intent, 54);
				} else {

					// 已设置手势密码，直接验证手势密码
					Intent intent1 = new Intent(cordova.getActivity(), GestureVerifyActivity.class);
					cordova.getActivity().startActivityForResult(intent1, 54);

				}
			}

			// DeleteModules declares JSONException, so malformed input here leaves execute through
			// its throws clause.
			String str = args.getString(0);

			// Module removal runs before the bottom bar is rebuilt; both read finishLastScene from
			// the same JSON and may each call finish on the activity.
			DeleteModules(str);

			initBaseData(str);

		}

		// 跳转到Scene_WebView_Root页面
		else if (action.equalsIgnoreCase("sceneChangeWithWebView")) {

			// Unlike homepageEnter, this passes folder and page name separately and leaves path
			// building to the target activity.
			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {

				try {
					JSONObject jsonObj = new JSONObject(str);

					String floderName = "", pageName = "", finishLastScene = "";
					String titleName = "", titleNameColor = "", titlebarColor = "", backType = "", backButtonName = "", backButtonNameColor = "";

					String splitLineColor = "", tipsButtonName = "", tipsButtonNameColor = "", tipsUrl = "";

					if (jsonObj.has("floderName")) {

						floderName = jsonObj.getString("floderName");
					}

					if (jsonObj.has("pageName")) {

						pageName = jsonObj.getString("pageName");
					}

					if (jsonObj.has("finishLastScene")) {

						finishLastScene = jsonObj.getString("finishLastScene");
					}

					if (jsonObj.has("titleName")) {

						titleName = jsonObj.getString("titleName");
						if (titleName == null) {
							titleName = "";
						}
					}

					if (jsonObj.has("titleNameColor")) {

						titleNameColor = jsonObj.getString("titleNameColor");
						if (titleNameColor == null) {
							titleNameColor = "";
						}
					}

					if (jsonObj.has("titlebarColor")) {

						titlebarColor = jsonObj.getString("titlebarColor");
						if (titlebarColor == null) {
							titlebarColor = "";
						}
					}

					if (jsonObj.has("backType")) {

						backType = jsonObj.getString("backType");
						if (backType == null) {
							backType = "";
						}
					}

					if (jsonObj.has("backButtonName")) {

						backButtonName = jsonObj.getString("backButtonName");
						if (backButtonName == null) {

							backButtonName = "";
						}
					}

					if (jsonObj.has("backButtonNameColor")) {

						backButtonNameColor = jsonObj.getString("backButtonNameColor");
						if (backButtonNameColor == null) {

							backButtonNameColor = "";
						}
					}

					if (jsonObj.has("splitLineColor")) {

						splitLineColor = jsonObj.getString("splitLineColor");
						if (splitLineColor == null) {

							splitLineColor = "";
						}
					}

					if (jsonObj.has("tipsButtonName")) {

						tipsButtonName = jsonObj.getString("tipsButtonName");
						if (tipsButtonName == null) {

							tipsButtonName = "";
						}
					}

					if (jsonObj.has("tipsButtonNameColor")) {

						tipsButtonNameColor = jsonObj.getString("tipsButtonNameColor");
						if (tipsButtonNameColor == null) {

							tipsButtonNameColor = "";
						}
					}

					if (jsonObj.has("tipsUrl")) {

						tipsUrl = jsonObj.getString("tipsUrl");
						if (tipsUrl == null) {

							tipsUrl = "";
						}
					}

					Intent intent = new Intent();
					intent.setClass(this.cordova.getActivity(), Scene_WebView_Root.class);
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

					// The new screen is started before the current one is finished, so the back
					// stack never empties in between.
					this.cordova.getActivity().startActivityForResult(intent, 8888);

					// Only the exact value "0" (case-insensitive) closes the current screen; an
					// absent key leaves the empty string and keeps it open.
					if (finishLastScene.equalsIgnoreCase("0")) {

						this.cordova.getActivity().finish();

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		}

		// 无需处理
		else if (action.equalsIgnoreCase("homepageBack")) {

		}

		// 根据包名和类名跳转到本地页面，bundleExtra中的键值作为参数传入
		else if (action.equalsIgnoreCase("sceneChangeWithLocal")) {

			// Exceptions here, including ClassNotFoundException from reflection, are caught by the
			// generic handler at the end, so a bad class name only prints a stack trace.
			String str = args.getString(0);

			try {

				if (str != null && !str.isEmpty()) {

					JSONObject jsonObj = new JSONObject(str);

					String classNameByAndroid = "", packagePathByAndroid = "";
					// Stays null when bundleExtra is absent, and then no extras are attached.
					JSONObject bundleExtra = null;

					if (jsonObj.has("classNameByAndroid")) {

						classNameByAndroid = jsonObj.getString("classNameByAndroid");
					}

					if (jsonObj.has("packagePathByAndroid")) {

						packagePathByAndroid = jsonObj.getString("packagePathByAndroid");
					}

					if (jsonObj.has("bundleExtra")) {

						String bdextra = jsonObj.getString("bundleExtra");

						if (bdextra != null) {

							// bundleExtra arrives as a JSON string nested inside the outer JSON
							// and is parsed a second time here.
							bundleExtra = new JSONObject(bdextra);
						}
					}

					// Both values start as empty strings and org.json's getString does not hand
					// back null, so this check passes even when the keys are missing;
					// Class.forName("") then throws and the catch handles it.
					if (classNameByAndroid != null && packagePathByAndroid != null) {

						// The package path and class name are joined without a separator, so the
						// package path must end with a dot, e.g. "a.b." + "Page" gives a.b.Page.
						Intent intent = new Intent(cordova.getActivity(), Class.forName(packagePathByAndroid + classNameByAndroid));

						if (bundleExtra != null) {

							String key, value = "";

							// Every extra is passed as a String; pairs with an empty key or empty
							// value are dropped.
							Iterator<?> it = bundleExtra.keys();

							while (it.hasNext()) {

								key = it.next().toString();
								value = bundleExtra.getString(key);
								if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
									intent.putExtra(key, value);
								}

							}
						}

						cordova.getActivity().startActivityForResult(intent, 8888);
					}

				}

			}

			catch (Exception e) {

				e.printStackTrace();
			}
		}

		// 检查登陆的状态
		else if (action.equalsIgnoreCase("checkLoginStatus")) {

			// Login state is answered through success or error with the same JSON shape, differing
			// only in "status".
			if (QtpayAppData.getInstance(cordova.getActivity()).isLogin()) {

				callbackContext.success("{\"application\":\"checkLoginStatus\", \"status\":\"on\"}");
			}

			else {

				callbackContext.error("{\"application\":\"checkLoginStatus\", \"status\":\"off\"}");
			}

		}

		else if (action.equalsIgnoreCase("showLoginScene")) {

			String str = args.getString(0);

			try {

				if (str != null && !str.isEmpty()) {

					JSONObject jsonObj = new JSONObject(str);

					String classNameByAndroid = "", packagePathByAndroid = "";

					if (jsonObj.has("classNameByAndroid")) {

						classNameByAndroid = jsonObj.getString("classNameByAndroid");
					}

					if (jsonObj.has("packagePathByAndroid")) {

						packagePathByAndroid = jsonObj.getString("packagePathByAndroid");
					}

					if (classNameByAndroid != null && packagePathByAndroid != null) {

						// Request code 8886 marks the login screen, the same code
						// getAuthenticationStatus uses for its screens.
						Intent intent = new Intent(cordova.getActivity(), Class.forName(packagePathByAndroid + classNameByAndroid));
						cordova.getActivity().startActivityForResult(intent, 8886);

					}

				}

			}

			catch (Exception e) {

				e.printStackTrace();
			}
		}

		else if (action.equalsIgnoreCase("showBalanceEnquiryScene")) {

			String str = args.getString(0);

			try {

				if (str != null && !str.isEmpty()) {

					JSONObject jsonObj = new JSONObject(str);

					String classNameByAndroid = "", packagePathByAndroid = "";

					if (jsonObj.has("classNameByAndroid")) {

						classNameByAndroid = jsonObj.getString("classNameByAndroid");
					}

					if (jsonObj.has("packagePathByAndroid")) {

						packagePathByAndroid = jsonObj.getString("packagePathByAndroid");
					}

					if (classNameByAndroid != null && packagePathByAndroid != null) {

						// Uses the same dotted class lookup as sceneChangeWithLocal and adds the
						// session and client extras that createOrderScene also sends.
						Intent intent = new Intent(cordova.getActivity(), Class.forName(packagePathByAndroid + classNameByAndroid));

						intent.putExtra("ActionType", "balance");
						intent.putExtra("MobileNo", QtpayAppData.getInstance(cordova.getActivity()).getMobileNo());

						intent.putExtra("appuser", "YOUR_APP_USER");
						intent.putExtra("clientversion", "3.3.2");
						intent.putExtra("clientype", "02");
						intent.putExtra("api_sign_key", "YOUR_API_SIGN_KEY");
						intent.putExtra("host", PridaliaAppConfig.gethost());

						// Started with startActivity, so no result comes back for this screen.
						cordova.getActivity().startActivity(intent);
					}

				}

			}

			catch (Exception e) {

				e.printStackTrace();
			}

		}

		else if (action.equalsIgnoreCase("showPaymentScene")) {

			String str = args.getString(0);

			try {

				if (str != null && !str.isEmpty()) {

					JSONObject jsonObj = new JSONObject(str);

					String classNameByAndroid = "", packagePathByAndroid = "";

					if (jsonObj.has("classNameByAndroid")) {

						classNameByAndroid = jsonObj.getString("classNameByAndroid");
					}

					if (jsonObj.has("packagePathByAndroid")) {

						packagePathByAndroid = jsonObj.getString("packagePathByAndroid");
					}

					if (classNameByAndroid != null && packagePathByAndroid != null) {

						Intent intent = new Intent(cordova.getActivity(), Class.forName(packagePathByAndroid + classNameByAndroid));

						// ActionType tells the shared target screen which mode to open in; the
						// receive branch below sends "receive" instead.
						intent.putExtra("ActionType", "payment");

						cordova.getActivity().startActivityForResult(intent, 8888);
					}

				}

			}

			catch (Exception e) {

				e.printStackTrace();
			}
		}

		else if (action.equalsIgnoreCase("showReceiveScene")) {

			String str = args.getString(0);

			try {

				if (str != null && !str.isEmpty()) {

					JSONObject jsonObj = new JSONObject(str);

					String classNameByAndroid = "", packagePathByAndroid = "";

					if (jsonObj.has("classNameByAndroid")) {

						classNameByAndroid = jsonObj.getString("classNameByAndroid");
					}

					if (jsonObj.has("packagePathByAndroid")) {

						packagePathByAndroid = jsonObj.getString("packagePathByAndroid");
					}

					if (classNameByAndroid != null && packagePathByAndroid != null) {

						Intent intent = new Intent(cordova.getActivity(), Class.forName(packagePathByAndroid + classNameByAndroid));

						intent.putExtra("ActionType", "receive");

						cordova.getActivity().startActivityForResult(intent, 8888);
					}

				}

			}

			catch (Exception e) {

				e.printStackTrace();
			}

			// This and the following branches return directly instead of reaching the shared
			// return at the end of execute.
			return true;
		}

		else if (action.equalsIgnoreCase("showImmediateGetMoneyScene")) {

			String str = args.getString(0);

			try {

				if (str != null && !str.isEmpty()) {

					JSONObject jsonObj = new JSONObject(str);

					String classNameByAndroid = "", packagePathByAndroid = "";

					if (jsonObj.has("classNameByAndroid")) {

						classNameByAndroid = jsonObj.getString("classNameByAndroid");
					}

					if (jsonObj.has("packagePathByAndroid")) {

						packagePathByAndroid = jsonObj.getString("packagePathByAndroid");
					}

					if (classNameByAndroid != null && packagePathByAndroid != null) {

						Intent intent = new Intent(cordova.getActivity(), Class.forName(packagePathByAndroid + classNameByAndroid));

						intent.putExtra("ActionType", "balance");

						// Same ActionType value as the balance enquiry branch but without the
						// session extras, and also without waiting for a result.
						cordova.getActivity().startActivity(intent);
					}

				}

			}

			catch (Exception e) {

				e.printStackTrace();
			}

			return true;

		}

		else if (action.equalsIgnoreCase("changeTitleName")) {

			String str = args.getString(0);

			try {

				if (str != null && !str.isEmpty()) {

					JSONObject jsonObj = new JSONObject(str);

					if (jsonObj.has("titleName")) {

						String titleName = jsonObj.getString("titleName");
						// isVisible is read without a has() check, so a missing key throws and the
						// title is left unchanged.
						String isVisible = jsonObj.getString("isVisible");

						((Scene_WebView_Root) cordova).changeTitleName(titleName, isVisible);
					}

				}

			}

			catch (Exception e) {

				e.printStackTrace();
			}

			return true;

		}

		else if (action.equalsIgnoreCase("webviewStatusHasChanged")) {

			((Scene_WebView_BaseActivity) cordova).webviewStatusHasChanged();

			return true;

		}

		else if (action.equalsIgnoreCase("getUserInfo")) {

			// Only a logged-in user gets a reply; otherwise the login page opens and the
			// JavaScript callback is never called.
			if (QtpayAppData.getInstance(cordova.getActivity()).isLogin()) {

				HashMap<String, String> map = new HashMap<String, String>();

				map.put("application", "getUserInfo");
				map.put("mobileNo", QtpayAppData.getInstance(cordova.getActivity()).getMobileNo());
				map.put("customerName", QtpayAppData.getInstance(cordova.getActivity()).getCustomerName());
				map.put("authKey", QtpayAppData.getInstance(cordova.getActivity()).getAuthKey());
				map.put("customerId", QtpayAppData.getInstance(cordova.getActivity()).getCustomerId());
				map.put("email", QtpayAppData.getInstance(cordova.getActivity()).getEmail());
				map.put("certPid", QtpayAppData.getInstance(cordova.getActivity()).getCertPid());
				map.put("userType", QtpayAppData.getInstance(cordova.getActivity()).getUserType());
				map.put("realName", QtpayAppData.getInstance(cordova.getActivity()).getRealName());
				// Numeric fields are turned into strings by appending "", so every value in the
				// resulting JSON is a string.
				map.put("authenFlag", QtpayAppData.getInstance(cordova.getActivity()).getAuthenFlag() + "");

				map.put("checkrange", QtpayAppData.getInstance(cordova.getActivity()).getCheckrange() + "");

				map.put("certType", QtpayAppData.getInstance(cordova.getActivity()).getCertType());

				map.put("tagDesc", QtpayAppData.getInstance(cordova.getActivity()).getTagDesc());

				map.put("vipdesc", QtpayAppData.getInstance(cordova.getActivity()).getVipDesc());

				map.put("vipLevel", QtpayAppData.getInstance(cordova.getActivity()).getVipLevel());

				map.put("ruibaoflag", QtpayAppData.getInstance(cordova.getActivity()).getRuibaoflag());

				// App name and download link come from string resources; clientVersion is the
				// installed versionName, or "" when it cannot be read.
				map.put("appName", cordova.getActivity().getString(R.string.app_name));
				map.put("dldUrl", cordova.getActivity().getString(R.string.service_download));// 软件下载url
				map.put("clientVersion", getVersion()); // 软件版本信息

				// 把Map转换成json数据：

				JSONObject jsonObj = new JSONObject(map);

				// Sent as a JSON string built from the map, so key order in the output follows
				// HashMap order.
				callbackContext.success(jsonObj.toString());

			}

			// 用户未登录
			else {

				Intent intent = new Intent(cordova.getActivity(), LoginPage.class);
				cordova.getActivity().startActivity(intent);
			}

			return true;

		}

		// 选择通讯录联系人
		else if (action.equalsIgnoreCase("getMobileCommunicationList")) {

			// Opens the system contact picker; the picked contact arrives in the host activity's
			// result handler under request code 111.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			cordova.getActivity().startActivityForResult(intent, 111);

			return true;
		}

		// 获取银行卡号
		else if (action.equalsIgnoreCase("getBankCardNumber")) {

			// Request code 2 identifies the card-number screen's result.
			Intent intent = new Intent(cordova.getActivity(), Cardno.class);
			cordova.getActivity().startActivityForResult(intent, 2);

			return true;
		}

		// 分享
		else if (action.equalsIgnoreCase("getShareSomethings")) {

			String msg_title = "", msg_content = "", msg_q_title = "", url = "";

			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {

				JSONObject jsonObj = new JSONObject(str);

				// All four keys are required once a JSON string is given; with no argument the
				// dialog opens with empty texts.
				msg_title = jsonObj.getString("msg1");
				msg_content = jsonObj.getString("msg2");
				msg_q_title = jsonObj.getString("msg3");
				url = jsonObj.getString("url");
			}

			// The local variable shadows the field of the same name.
			ShareDialog menuWindow = new ShareDialog(cordova.getActivity(), msg_title, msg_content, msg_q_title, url);
			menuWindow.show();

			return true;

		}

		else if (action.equalsIgnoreCase("getExitCurrentAccount")) {

			doExit();

			return true;

		}

		// 意见反馈或者提交反馈信息
		else if (action.equalsIgnoreCase("getFeedback")) {

			String str = args.getString(0);

			String msg = "";

			if (str != null && !str.isEmpty()) {

				JSONObject jsonObj = new JSONObject(str);

				msg = jsonObj.getString("msg");
			}

			try {

				// msg is used as the recipient address, both in the mailto URI and in EXTRA_EMAIL.
				Uri emailuri = Uri.parse("mailto:" + msg);
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailuri);
				String subject = "提交意见";
				String body = "";
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { msg });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(Intent.EXTRA_TEXT, body);
				((Scene_WebView_BaseActivity) cordova).startActivity(emailIntent);

			} catch (Exception e) {
				// Reached when starting the intent throws, for example when no app handles the
				// mailto intent; the user sees a toast and execute returns false.
				LOG.showToast(cordova.getActivity().getApplicationContext(), cordova.getActivity().getResources().getString(R.string.msg_error_not_support_email));
				return false;
			}

			return true;

		}

		// 拨打客服电话
		else if (action.equalsIgnoreCase("getCallCustomerService")) {

			String str = args.getString(0);

			String msg = "";

			if (str != null && !str.isEmpty()) {

				JSONObject jsonObj = new JSONObject(str);

				msg = jsonObj.getString("msg");
			}

			// The saved "appPhone" value overrides the resource number; the blank check below also
			// covers a saved value that is empty or whitespace.
			String phone = PreferenceUtil.getInstance(cordova.getActivity().getApplicationContext()).getString("appPhone", cordova.getActivity().getResources().getString(R.string.service_phone));
			if (StringUtils.isBlank(phone)) {
				phone = cordova.getActivity().getResources().getString(R.string.service_phone);
			}

			// Several numbers can be stored comma-separated: "A,B" becomes two entries in the
			// hotline dialog.
			String[] phoneinfo = phone.split(",");

			HotlineDialog myPopupWindow = new HotlineDialog(cordova.getActivity(), R.style.mydialog, phoneinfo);
			myPopupWindow.show();

			return true;
		}

		else if (action.equalsIgnoreCase("getPhoneAlbum")) {

			((Scene_WebView_Root) cordova).setPhotoPopupWindow();
		}

		// 获取个人认证
		else if (action.equalsIgnoreCase("getAuthenticationStatus")) {

			// Stays null for authentication flags or user types outside the cases below, and then
			// nothing is started.
			Intent intent = null;

			// "-1" is sent as PowerMsg when no JSON argument is given.
			String powermsg = "-1";

			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {

				JSONObject jsonObj = new JSONObject(str);

				powermsg = jsonObj.getString("flag");
			}

			// Flag 0 opens first-time authentication, 1 and 5 open the add pages, 2 to 4 open the
			// view pages.
			switch (QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).getAuthenFlag()) {

			// 认证页面
			case 0:

				intent = new Intent(cordova.getActivity().getApplicationContext(), Authenticate.class);

				break;

			// 添加页面
			case 1:
			// User type "00" maps to the personal page and "01" to the merchant page; any other
			// type leaves intent null.
			case 5:
				if (QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).getUserType().equals("00")) {
					intent = new Intent(cordova.getActivity().getApplicationContext(), UserInfoAdd.class);
				} else if (QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).getUserType().equals("01")) {
					intent = new Intent(cordova.getActivity().getApplicationContext(), MerchantInfoAdd.class);
				}

				break;

			// 查看页面
			case 2:
			case 3:
			case 4:
				if (QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).getUserType().equals("00")) {
					intent = new Intent(cordova.getActivity().getApplicationContext(), UserInfoView.class).putExtra("PowerMsg", powermsg);
				} else if (QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).getUserType().equals("01")) {
					intent = new Intent(cordova.getActivity().getApplicationContext(), MerchantInfoView.class).putExtra("PowerMsg", powermsg);
				}

				break;

			}

			// Launched from the activity even though each intent was built with the application
			// context.
			if (intent != null) {
				cordova.getActivity().startActivityForResult(intent, 8886);
			}

			return true;

		}

		// 跳转到高级认证列表
		else if (action.equalsIgnoreCase("getSeniorAuthenticationStatus")) {

			String powermsg = "-1";

			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {

				JSONObject jsonObj = new JSONObject(str);

				powermsg = jsonObj.getString("flag");
			}

			// Opened without waiting for a result, unlike the basic authentication screens.
			cordova.getActivity().startActivity(new Intent(cordova.getActivity().getApplicationContext(), SeniorList.class).putExtra("PowerMsg", powermsg));

			return true;

		}

		// 读取assets中的本地插件版本信息
		else if (action.equalsIgnoreCase("getLocalModule")) {

			// Reads the version list bundled in assets, not the copy in WebPlugin that the other
			// branches update.
			String sourceFilePath = "www/Others/version.txt";
			String temp = "";
			try {

				InputStream myInput = cordova.getActivity().getResources().getAssets().open(sourceFilePath);
				InputStreamReader isr = new InputStreamReader(myInput, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				while (true) {
					String line = br.readLine();
					if (line == null)
						break;
					// Lines are joined without separators, which JSON tolerates since newlines are
					// only whitespace.
					temp += line;
				}
				br.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (temp != null && !temp.isEmpty()) {
				try {
					// Parsing with the json-lib JSONArray and serialising again normalises the
					// text; if parsing fails nothing is sent back.
					net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(temp);
					String modules = jsonArray.toString();
					callbackContext.success(modules);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return false;
		} else if (action.equalsIgnoreCase("deleteWebPluginFloder")) {
			// Deletes every unpacked plugin at once, so later homepageEnter calls fall back to
			// assets or a download.
			String path = cordova.getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin";
			Util.deletePath(cordova.getActivity(), path);

			return true;

		} else if (action.equalsIgnoreCase("initWebPluginFloder")) {

			// Copies the bundled Public.zip from assets into PluginDownloadTemp, then unpacks it
			// into WebPlugin.
			String destPath = cordova.getActivity().getFilesDir().getAbsolutePath() + "/PluginDownloadTemp/";
			String destFileName = "Public.zip";
			String sourceFilePath = "www/Others/Public.zip";

			String unZipPath = cordova.getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin";

			try {
				// Extraction starts only when the copy reports success.
				boolean flag = Util.copyBigDataToSD(destPath, destFileName, sourceFilePath, cordova.getActivity());
				if (flag) {

					ZipExtractorTask task = new ZipExtractorTask(destPath + destFileName, unZipPath, cordova.getActivity(), true, true);
					task.execute();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The bundled version.txt and bottom_version.txt are copied into WebPlugin so that
			// DeleteModules and writeBaseVersion find existing files to update.
			String sourceVersionFilePath = "www/Others/version.txt";
			String destVersionFilePath = cordova.getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin/";
			String destVersionFileName = "version.txt";

			try {
				Util.copyBigDataToSD(destVersionFilePath, destVersionFileName, sourceVersionFilePath, cordova.getActivity());
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			String sourceFilePath_bottom = "www/Others/bottom_version.txt";
			String destPath_bottom = cordova.getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin/";
			String destFileName_bottom = "bottom_version.txt";
			try {
				Util.copyBigDataToSD(destPath_bottom, destFileName_bottom, sourceFilePath_bottom, cordova.getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;

		}
		// 按msg中的键读取本地保存的“须知”页面地址
		else if (action.equalsIgnoreCase("getUserMustToKnow")) {

			String msg = "";

			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {

				JSONObject jsonObj = new JSONObject(str);

				msg = jsonObj.getString("msg");

			}

			// msg is the preference key; an unknown key answers with an empty string.
			String mUrl = PreferenceUtil.getInstance(cordova.getActivity().getApplicationContext()).getString(msg, "");

			callbackContext.success(mUrl);

			return false;

		}

		// 跳转到第三方网站
		else if (action.equalsIgnoreCase("toThirdPartyWebsite")) {

			String str = args.getString(0);

			if (str != null && !str.isEmpty()) {

				try {
					JSONObject jsonObj = new JSONObject(str);

					String floderName = "", pageName = "", finishLastScene = "";
					String titleName = "", titleNameColor = "", titlebarColor = "", backType = "", backButtonName = "", backButtonNameColor = "";

					String splitLineColor = "", tipsButtonName = "", tipsButtonNameColor = "", tipsUrl = "";

					String thirdPartyUrl = "";

					if (jsonObj.has("floderName")) {

						floderName = jsonObj.getString("floderName");
					}

					if (jsonObj.has("pageName")) {

						pageName = jsonObj.getString("pageName");
					}

					if (jsonObj.has("finishLastScene")) {

						finishLastScene = jsonObj.getString("finishLastScene");
					}

					if (jsonObj.has("titleName")) {

						titleName = jsonObj.getString("titleName");
						if (titleName == null) {
							titleName = "";
						}
					}

					if (jsonObj.has("titleNameColor")) {

						titleNameColor = jsonObj.getString("titleNameColor");
						if (titleNameColor == null) {
							titleNameColor = "";
						}
					}

					if (jsonObj.has("titlebarColor")) {

						titlebarColor = jsonObj.getString("titlebarColor");
						if (titlebarColor == null) {
							titlebarColor = "";
						}
					}

					if (jsonObj.has("backType")) {

						backType = jsonObj.getString("backType");
						if (backType == null) {
							backType = "";
						}
					}

					if (jsonObj.has("backButtonName")) {

						backButtonName = jsonObj.getString("backButtonName");
						if (backButtonName == null) {

							backButtonName = "";
						}
					}

					if (jsonObj.has("backButtonNameColor")) {

						backButtonNameColor = jsonObj.getString("backButtonNameColor");
						if (backButtonNameColor == null) {

							backButtonNameColor = "";
						}
					}

					if (jsonObj.has("splitLineColor")) {

						splitLineColor = jsonObj.getString("splitLineColor");
						if (splitLineColor == null) {

							splitLineColor = "";
						}
					}

					if (jsonObj.has("tipsButtonName")) {

						tipsButtonName = jsonObj.getString("tipsButtonName");
						if (tipsButtonName == null) {

							tipsButtonName = "";
						}
					}

					if (jsonObj.has("tipsButtonNameColor")) {

						tipsButtonNameColor = jsonObj.getString("tipsButtonNameColor");
						if (tipsButtonNameColor == null) {

							tipsButtonNameColor = "";
						}
					}

					if (jsonObj.has("tipsUrl")) {

						tipsUrl = jsonObj.getString("tipsUrl");
						if (tipsUrl == null) {

							tipsUrl = "";
						}
					}

					// Same layout fields as sceneChangeWithWebView plus the external address in
					// thirdPartyUrl.
					if (jsonObj.has("thirdPartyUrl")) {

						thirdPartyUrl = jsonObj.getString("thirdPartyUrl");
						if (thirdPartyUrl == null) {

							thirdPartyUrl = "";
						}
					}

					Intent intent = new Intent();
					// Opens the alternate web-view screen instead of Scene_WebView_Root.
					intent.setClass(this.cordova.getActivity(), Scene_WebView_Other.class);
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

					intent.putExtra("thirdPartyUrl", thirdPartyUrl);

					this.cordova.getActivity().startActivityForResult(intent, 8888);

					// As in sceneChangeWithWebView, only "0" closes the current screen after the
					// new one is started.
					if (finishLastScene.equalsIgnoreCase("0")) {

						this.cordova.getActivity().finish();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			return true;

		}

		else {
			// Cordova treats a false return as an unrecognised action.
			return false;
		}

		return true;
	}

	/**
	 * Reads the installed app's versionName from the package manager; any failure is printed and
	 * "" is returned.
	 */
	public String getVersion() {

		String versionName = "";

		try {

			PackageManager manager = cordova.getActivity().getPackageManager();

			PackageInfo info = manager.getPackageInfo(cordova.getActivity().getPackageName(), 0);

			versionName = info.versionName;// 版本名
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 退出登录
	 * 
	 */
	public void doExit() {

		// Login flag and identity fields are cleared first, so screens that check login state
		// afterwards see a logged-out user.
		QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).setLogin(false);

		QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).setRealName("");

		QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).setMobileNo("");

		QtpayAppData.getInstance(cordova.getActivity().getApplicationContext()).setPhone("");

		// Clearing the gesture password makes the next sceneChangeWithApplicationNavgation call
		// open the full login screen instead of gesture verification.
		QtpayAppData.getInstance(cordova.getActivity()).setGesterpassworld("");// 退出登录，清空手势密码

		// 跳转到登录页并关闭当前页面
		Intent intent = new Intent(cordova.getActivity(), LoginPage.class);
		// The login page is started before the current screen finishes, keeping one activity in
		// front.
		cordova.getActivity().startActivity(intent);
		cordova.getActivity().finish();

		// Answers through the stored field, i.e. the context of the getExitCurrentAccount call
		// that led here.
		callbackContext.success("成功");
	}

	/**
	 * Rebuilds the bottom navigation bar either from bottomMsg (isUpdate "1") or from the copy
	 * cached in preferences, then closes the current screen when finishLastScene is "0"; JSON
	 * errors are printed and stop the method.
	 */
	@SuppressLint("NewApi")
	public void initBaseData(String str) {

		try {
			if (str != null && !str.isEmpty()) {

				JSONObject jsonObj = new JSONObject(str);

				String bottomMsg = "";

				String titleName = "", titleNameColor = "", titlebarColor = "", backType = "", backButtonName = "",

				backButtonNameColor = "", splitLineColor = "", tipsButtonName = "", tipsButtonNameColor = "", tipsUrl = "";

				// Both stay empty when absent, which means no update and no finishing.
				String isUpdate = "", finishLastScene = "";

				if (jsonObj.has("bottomMsg")) {

					bottomMsg = jsonObj.getString("bottomMsg").toString();
				}

				if (jsonObj.has("titleName")) {
					titleName = jsonObj.getString("titleName");
					if (titleName == null) {
						titleName = "";
					}
				}

				if (jsonObj.has("titleNameColor")) {

					titleNameColor = jsonObj.getString("titleNameColor");
					if (titleNameColor == null) {
						titleNameColor = "";
					}
				}

				if (jsonObj.has("titlebarColor")) {

					titlebarColor = jsonObj.getString("titlebarColor");
					if (titlebarColor == null) {
						titlebarColor = "";
					}
				}

				if (jsonObj.has("backType")) {

					backType = jsonObj.getString("backType");
					if (backType == null) {
						backType = "";
					}
				}

				if (jsonObj.has("backButtonName")) {

					backButtonName = jsonObj.getString("backButtonName");
					if (backButtonName == null) {

						backButtonName = "";
					}
				}

				if (jsonObj.has("backButtonNameColor")) {

					backButtonNameColor = jsonObj.getString("backButtonNameColor");
					if (backButtonNameColor == null) {

						backButtonNameColor = "";
					}
				}

				if (jsonObj.has("splitLineColor")) {

					splitLineColor = jsonObj.getString("splitLineColor");
					if (splitLineColor == null) {

						splitLineColor = "";
					}
				}

				if (jsonObj.has("tipsButtonName")) {

					tipsButtonName = jsonObj.getString("tipsButtonName");
					if (tipsButtonName == null) {

						tipsButtonName = "";
					}
				}

				if (jsonObj.has("tipsButtonNameColor")) {

					tipsButtonNameColor = jsonObj.getString("tipsButtonNameColor");
					if (tipsButtonNameColor == null) {

						tipsButtonNameColor = "";
					}
				}

				if (jsonObj.has("tipsUrl")) {

					tipsUrl = jsonObj.getString("tipsUrl");
					if (tipsUrl == null) {

						tipsUrl = "";
					}
				}

				if (jsonObj.has("isUpdate")) {

					isUpdate = jsonObj.getString("isUpdate");
				}

				if (jsonObj.has("finishLastScene")) {

					finishLastScene = jsonObj.getString("finishLastScene");

				}

				// The activity is finished before the bar data is built; the code after it still
				// runs in this call.
				if (finishLastScene.equalsIgnoreCase("0")) {

					cordova.getActivity().finish();

				}

				if (isUpdate.equals("1")) {// 底部条需要更新

					// Must run before the lines below: it sets the bottom_version field that they
					// save and parse.
					AnalysisBottom(bottomMsg, titleNameColor, titlebarColor, backType, backButtonName, backButtonNameColor, splitLineColor, tipsButtonName, tipsButtonNameColor, tipsUrl);
					// The raw bar JSON is cached so a later call with isUpdate other than "1" can
					// rebuild the bar without server data.
					PreferenceUtil.getInstance(cordova.getActivity()).saveString("bottom_Data", bottomMsg);
					LOG.showLog("TAG", "ss" + bottom_version);
					PreferenceUtil.getInstance(cordova.getActivity()).saveString("bottom_version", bottom_version);
					// Parses the version list Gson produced, whose entries use the lower-case key
					// "funcType" set in AnalysisBottom.
					JSONArray ja = new JSONArray(bottom_version);
					int i;
					// Removing shifts later entries down by one, so the outer loop reruns the scan
					// up to the array's current length; JsonUtils.remove serves older Android
					// versions, where JSONArray has no remove method.
					for (i = 0; i < ja.length(); i++) {// 去除funcType为1的元素
						for (int k = 0; k < ja.length(); k++) {
							if (ja.getJSONObject(k).getString("funcType").equals("1")) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									ja.remove(k);
								} else {
									ja = JsonUtils.remove(ja, k);
								}
							}
						}
					}

					// What is left, the funcType "0" version entries, is merged into
					// WebPlugin/bottom_version.txt.
					writeBaseVersion(ja.toString());

				} else {// 底部条不需要更新

					// Falls back to the last bar JSON saved by an update; with none cached a toast
					// is shown and the bar is left as it was.
					String bottom_Data = PreferenceUtil.getInstance(cordova.getActivity()).getString("bottom_Data", "");
					if (!bottom_Data.equals("")) {
						AnalysisBottom(bottom_Data, titleNameColor, titlebarColor, backType, backButtonName, backButtonNameColor, splitLineColor, tipsButtonName, tipsButtonNameColor, tipsUrl);
						LOG.showLog("TAG", "aa读取存储在本地的数据");
					} else {
						LOG.showToast(cordova.getActivity(), "底部条数据获取异常");
					}

				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Turns the bar JSON array into parallel lists for names, icons and colours plus one scene map
	 * and one version map per item, ordered by SORTNUM; results go to the Scene_Main static
	 * fields, to preferences, and as JSON into the bottom_version field.
	 */
	public void AnalysisBottom(String bottomMsg, String titleNameColor, String titlebarColor, String backType, String backButtonName, String backButtonNameColor, String splitLineColor,
			String tipsButtonName, String tipsButtonNameColor, String tipsUrl) {

		try {
			Map<String, ArrayList<String>> bottombarParam = new HashMap<String, ArrayList<String>>();

			ArrayList<String> name = new ArrayList<String>();
			ArrayList<String> icon_on = new ArrayList<String>();
			ArrayList<String> icon_off = new ArrayList<String>();
			ArrayList<String> name_color = new ArrayList<String>();

			Map<String, String> sceneParam_version = new HashMap<String, String>();
			Map<String, String> sceneParamList = new HashMap<String, String>();

			ArrayList<Map<String, String>> sceneParam = new ArrayList<Map<String, String>>();

			ArrayList<Map<String, String>> versionlist = new ArrayList<Map<String, String>>();
			JSONArray ja = new JSONArray(bottomMsg);
			int i;
			// One slot per item: a missing or empty SORTNUM counts as 0, and a non-numeric one
			// throws NumberFormatException, which the JSONException handler below does not catch.
			int inums[] = new int[ja.length()];
			for (i = 0; i < ja.length(); i++) {// 把sort放入数组进行计算
				String sortNum = JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "SORTNUM");
				int sortNumInt = 0;
				if (!sortNum.equals("")) {
					sortNumInt = Integer.parseInt(sortNum);
				}
				inums[i] = sortNumInt;
			}
			// Sorting the numbers alone gives the order in which items are collected, e.g. SORTNUM
			// values 3, "" and 1 give [0, 1, 3], so the second, third and first items come out in
			// that order.
			Arrays.sort(inums);

			// 按SORTNUM从小到大依次取出对应的条目
			for (int k = 0; k < inums.length; k++) {
				// Skips repeated numbers: the scan below already collects every item with that
				// SORTNUM in array order, so repeating it would add them twice.
				if (k > 0 && inums[k] == inums[k - 1]) {
					continue;
				}
				LOG.showLog("TAG", "数组是" + inums[k]);
				String sortNum = inums[k] + "";
				for (i = 0; i < ja.length(); i++) {
					String itemSort = JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "SORTNUM");
					// A missing SORTNUM is compared as "0", matching the 0 it was given in the
					// array above.
					if ((itemSort.equals("") ? "0" : itemSort).equals(sortNum)) {
						String color_off1 = "#aaaaaa";
						String color_on1 = "#333333";
						name.add(JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "DESC"));
						icon_on.add(JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "ICONON"));
						icon_off.add(JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "ICONOFF"));

						// Two colour entries per item (off then on), so name_color holds twice as
						// many entries as name.
						name_color.add(color_off1);
						name_color.add(color_on1);

						// FUNCTYPE "1" items open a web folder's index.html with the shared
						// title-bar styling; FUNCTYPE "0" items carry only the class name; items
						// of other types get a name and icons but no scene or version entry, so
						// sceneParam can be shorter than name.
						if (JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "FUNCTYPE").equals("1")) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("classNameByAndroid", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "ANDROIDURL"));
							map.put("floderName", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "H5FLODERNAME"));
							map.put("startPage", "index.html");

							map.put("titleName", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "H5TITLENAME"));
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
							map.put("funcType", "1");

							sceneParam.add(map);

							Map<String, String> mapVersion = new HashMap<String, String>();
							mapVersion.put("name", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "NAME"));
							mapVersion.put("version", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "VERSION"));
							mapVersion.put("updateUrl", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "URL"));
							mapVersion.put("updateflag", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "updateflag"));
							mapVersion.put("funcType", "1");
							versionlist.add(mapVersion);
						} else if (JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "FUNCTYPE").equals("0")) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("classNameByAndroid", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "ANDROIDURL"));
							map.put("needLogin", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "ANDROIDURL"));
							map.put("funcType", "0");
							sceneParam.add(map);
							Map<String, String> mapVersion = new HashMap<String, String>();
							mapVersion.put("name", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "NAME"));
							mapVersion.put("version", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "VERSION"));
							mapVersion.put("updateUrl", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "URL"));
							mapVersion.put("updateflag", JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "updateflag"));
							mapVersion.put("funcType", "0");
							versionlist.add(mapVersion);
						} else if (JsonUtils.getValueFromJSONObject(ja.getJSONObject(i), "FUNCTYPE").equals("2")) {

						}
					}
				}

			}
			// All four lists are indexed by bar position after the SORTNUM ordering, except
			// name_color, which uses two slots per position.
			bottombarParam.put("name", name);
			bottombarParam.put("icon_on", icon_on);
			bottombarParam.put("icon_off", icon_off);
			bottombarParam.put("name_color", name_color);

			// Static fields, so the main scene sees the new bar data without any intent being
			// passed.
			Scene_Main.bottombarParam = bottombarParam;
			Scene_Main.sceneParam = sceneParam;

			Gson gson = new Gson();
			// Serialised with the lower-case keys name, version, updateUrl, updateflag and
			// funcType; initBaseData parses this string right after this method returns.
			bottom_version = gson.toJson(versionlist);
			String str_bottomBar = gson.toJson(bottombarParam);
			String str_sceneParam = gson.toJson(sceneParam);
			// The bar lists and scene maps are also saved as JSON strings in preferences under
			// fixed keys.
			PreferenceUtil.getInstance(cordova.getActivity()).saveString("bottombarParam", str_bottomBar);
			PreferenceUtil.getInstance(cordova.getActivity()).saveString("sceneParam", str_sceneParam);

		} catch (JSONException e) {

			e.printStackTrace();

		}
	}

	/**
	 * Overwrites the file with content followed by one newline; a missing directory or write
	 * failure is printed and the file is left as it was.
	 */
	public void writeVersion(String fileL, String content) {
		try {
			File file = new File(fileL);
			// FileOutputStream without an append flag truncates the file first.
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(content);
			bw.newLine();
			bw.flush();
			bw.close();
			osw.close();
			fos.close();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();

		} catch (IOException e2) {
			e2.printStackTrace();

		}
	}

	/**
	 * Merges incoming version entries into WebPlugin/bottom_version.txt: existing entries whose
	 * name matches an incoming one are dropped and all incoming entries are appended, e.g. stored
	 * [{name:A},{name:B}] plus incoming [{name:a}] becomes [{name:B},{name:a}].
	 */
	public void writeBaseVersion(String bottomVersions) {// 把底部条版本文件中的数据读取出来和接口中的数据组合到一起然后再写入

		net.sf.json.JSONArray jsonObj = null;

		String versionPath = cordova.getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin/" + "bottom_version.txt";

		// 如果文件不存在就生成一个新的数组
		if (!Util.checkPathExist(cordova.getActivity(), versionPath)) {

			// A missing file starts the merge from an empty array.
			jsonObj = new net.sf.json.JSONArray();

		}

		// 否则就读取
		else {

			String temp = "";
			InputStreamReader isr = null;
			try {
				File urlFile = new File(versionPath);
				isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				while (true) {
					String line = br.readLine();
					if (line == null)
						break;
					temp += line;
				}
				br.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Scene_WebView_BaseActivity.closeQuietly(isr);
			}

			// An empty file or text that json-lib cannot parse also starts from an empty array, so
			// a damaged file is replaced rather than blocking the write.
			if (temp != null && !temp.equalsIgnoreCase("")) {

				try {
					jsonObj = net.sf.json.JSONArray.fromObject(temp);
				} catch (net.sf.json.JSONException e) {
					jsonObj = new net.sf.json.JSONArray();
				}
			} else {

				// 文件内容为空时同样使用新的数组
				jsonObj = new net.sf.json.JSONArray();
			}

		}

		try {

			net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(bottomVersions);

			// Each incoming entry needs a "name" key; json-lib's getString throws when it is
			// missing and the catch below stops the merge.
			for (int i = 0; i < jsonArray.size(); i++) {
				// 取出行中的每一项进行比较

				net.sf.json.JSONObject _dic = jsonArray.getJSONObject(i);

				String name = _dic.getString("name");

				if (name != null && jsonObj.size() > 0) {

					for (int j = 0; j < jsonObj.size(); j++) {

						// 从本地写入的文件中取出每个元素的“name”项进行比较
						net.sf.json.JSONObject dic_temp = jsonObj.getJSONObject(j);

						String dic_name = dic_temp.getString("name");

						// Names are compared ignoring case, and only the first stored match is
						// removed for each incoming entry.
						if (dic_name != null && dic_name.equalsIgnoreCase(name)) {

							// 如果存在相同的name就“删除”本地的客户端版本信息

							jsonObj.remove(j);

							// Breaking out right after the remove keeps the inner index from
							// running over the shortened array.
							break;

						}

					}

				}

			}

			// Incoming entries go to the end, after the stored entries that survived.
			for (int i = 0; i < jsonArray.size(); i++) {

				jsonObj.add(jsonArray.getJSONObject(i));

				LOG.showLog("TAG", "写入的数据是" + jsonArray.getJSONObject(i).toString());

			}

		} catch (Exception e) {

			// A failure anywhere in the merge is printed and the array as it stands at that point
			// is still written below.
			e.printStackTrace();

		}

		String jsonStr = jsonObj.toString();

		// An array, even an empty one, serialises to at least "[]", so the file is written in
		// every case.
		if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {

			Util.writeTxtToFile(jsonStr, cordova.getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin/", "bottom_version.txt", true);

			LOG.showLog("TAG", "这里操作是把底部条本地的数据写入" + cordova.getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin/" + "bottom_version.txt" + "写入的数据是" + jsonStr);
		}

	}

	/**
	 * Removes the named modules from the entries of WebPlugin/version.txt and writes the list
	 * back, then finishes the activity when finishLastScene is "0"; only the version list is
	 * changed, not the unpacked plugin folders.
	 */
	@SuppressLint("NewApi")
	public void DeleteModules(String str) throws JSONException {
		// Empty input returns before any JSON parsing, so finishLastScene is not checked either.
		if (str == null || str.isEmpty()) {
			return;
		}

		JSONObject jsonObj = new JSONObject(str);
		String finishLastScene = "";

		if (jsonObj.has("deleteModules")) {
			// deleteModules holds a JSON array, e.g. [{"name":"Shop"}]; getString returns its
			// text, so "[]" is how an empty array is recognised and skipped.
			if(!jsonObj.getString("deleteModules").equals("[]")&&!jsonObj.getString("deleteModules").equals("")){
				JSONArray sotrJsonArray = new JSONArray(jsonObj.getString("deleteModules"));
				LOG.showLog("TAG", "处理前的是" + sotrJsonArray.toString());
				String targetPath = cordova.getActivity().getFilesDir().getAbsolutePath() + "/WebPlugin/" + "version.txt";
				// Without an existing version file there is nothing to edit and only the
				// finishLastScene check below runs.
				if (Util.checkPathExist(cordova.getActivity(), targetPath)) {
					String temp = "";
					InputStreamReader isr = null;
					try {
						File urlFile = new File(targetPath);
						isr = new InputStreamReader(new FileInputStream(urlFile), "UTF-8");
						BufferedReader br = new BufferedReader(isr);
						while (true) {
							String line = br.readLine();
							if (line == null)
								break;
							temp += line;
						}
						br.close();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Scene_WebView_BaseActivity.closeQuietly(isr);
					}

					if (temp != null && !temp.equalsIgnoreCase("")) {

						try {
							// A version file that is not a JSON array, or a deleteModules entry
							// without "name", is printed and leaves the file untouched.
							JSONArray ja_version = new JSONArray(temp);
							LOG.showLog("TAG", "处理后前的是" + ja_version.toString());
							for (int i = 0; i < sotrJsonArray.length(); i++) {
								JSONObject jode = sotrJsonArray.getJSONObject(i);
								String name = jode.getString("name");
								for (int j = 0; j < ja_version.length(); j++) {
									JSONObject jo_ver = ja_version.getJSONObject(j);
									// Names are matched exactly, unlike the case-insensitive match
									// in writeBaseVersion; every stored entry with that name is
									// checked, not just the first.
									if (jo_ver.getString("name").equals(name)) {
										// 删除一个
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
											ja_version.remove(j);
										} else {
											ja_version = JsonUtils.remove(ja_version, j);
										}
										LOG.showLog("TAG", "删除的是" + jo_ver.getString("name"));
									}
								}
							}
							LOG.showLog("TAG", "处理后的是" + ja_version.toString());
							// The file is rewritten with the entries that remain, replacing its
							// previous content.
							writeVersion(targetPath, ja_version.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			}

		}

		if (jsonObj.has("finishLastScene")) {

			finishLastScene = jsonObj.getString("finishLastScene");

		}

		// Only the exact value "0" (case-insensitive) finishes the activity, as in initBaseData,
		// which runs next in the same call and checks the same key.
		if (finishLastScene.equalsIgnoreCase("0")) {

			cordova.getActivity().finish();

		}

	}

}
