/*
 * Runs one card payment or one balance inquiry through a card reader reached over the audio jack
 * or Bluetooth, then sends the card data to the server. onCreate reads the order and connection
 * extras, builds three reader objects that share qtUIListener, and starts detection. The listener
 * copies card data into fields and forwards each event to the updateUI handler. That handler steps
 * through connection fallbacks, an optional download of IC keys and AIDs, the swipe, PIN entry and
 * an optional signature screen. doAfterRequestSuccess branches on the application name held in
 * pridaliaApplication, and the int field type picks which reader each step uses.
 */
package com.pay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.android.lib.Logger;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.bean.DeviceInfo;
import com.pay.bean.ICPublickeyInfo;
import com.pay.bean.OrderInfo;
import com.pay.bean.TradeDetailInfo;
import com.pay.bean.TradeSignSlipInfo;
import com.pay.dialog.BluetoothDialog;
import com.pay.dialog.CardpwdInputDialog;
import com.pay.dialog.ICDownloadDialog;
import com.pay.dialog.InitConnectionDialog;
import com.pay.dialog.OpenBluetoothDialog;
import com.pay.dialog.PassworldInputDialog;
import com.pay.interfac.BlueToothListener;
import com.pay.interfac.CardpwdListener;
import com.pay.interfac.OpenBlueToothListener;
import com.pay.param.Param;
import com.pay.tool.JsonUtils;
import com.pay.tool.LOG;
import com.pay.tool.LogUtils;
import com.pay.tool.MResource;
import com.pay.tool.PreferenceUtil;
import com.pay.tool.ToastUtil;
import com.pridalia.iacquier.sdk.cswiper.QtAudioSwiper;
import com.pridalia.iacquier.sdk.cswiper.QtBlueSwiper;
import com.pridalia.iacquier.sdk.cswiper.QtSwiper;
import com.pridalia.iacquier.sdk.cswiper.QtSwiperCode;
import com.pridalia.iacquier.sdk.cswiper.QtSwiperListener;
import com.pridalia.iacquier.sdk.utils.CryptoUtils;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.qtjni.PridaLiaEncode;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷卡界面 同时支持蓝牙和IC卡刷卡
 */
public class Swiper extends BaseActivity implements BlueToothListener, OpenBlueToothListener, CardpwdListener {
	/**
	 * Filled from the "orderinfo" extra in getData and again in onCreate for payments. When it is
	 * null, getData shows the balance-inquiry layout.
	 */
	private OrderInfo orderinfo;
	/**
	 * Passed on unchanged as the "orderData" extra to each OrderSuccess screen this activity
	 * opens.
	 */
	private List<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	/**
	 * Connection settings read from the extras. They are handed to initQtPatParams and forwarded
	 * to every child activity started here.
	 */
	private String appuser;
	private String clientversion;
	private String clientype;
	private String api_sign_key;
	private String host;
	private String mobileNo;
	private String address;
	private TextView tv_back;
	private TextView tv_money;
	private TextView tv_desc;
	private TextView tv_Actual;
	private TextView tv_Counter_Fee;
	private TextView tv_number;
	ImageView iv_left;
	/**
	 * Built anew for each QTMSG_SWIPE_SUCCESS event; getcardpwd dismisses it once a six-digit PIN
	 * is present.
	 */
	private PassworldInputDialog pinputDialog;
	private CardpwdInputDialog inputDialog;
	/**
	 * Holds the PIN only while passlistener has seen exactly six digits, and is empty otherwise.
	 * It is encrypted together with orderid in both card requests.
	 */
	private String cardpsw = "";
	/**
	 * Name of the chosen Bluetooth reader, loaded from preferences and shown in tv_number once
	 * swiping starts.
	 */
	private String deviceNumber = "";
	/**
	 * rela_blue is made visible and lin_tishi hidden whenever a swipe is started in the
	 * QTMSG_DEVICE_DETECT_SUCCESS case.
	 */
	private LinearLayout rela_blue;
	private LinearLayout lin_tishi;
	private TextView tv_balance;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. The result screens
	 * use the literal 8888, which onActivityResult does not test.
	 */
	private int PAYWITHSIGN = 10;
	private int SHOWBANLANCE = 11;
	private int BLOUTHSTATUS = 12;
	/**
	 * Three reader front ends that all report to qtUIListener. The device type picks which one
	 * connects, swipes, downloads, writes back, prints and disconnects.
	 */
	private QtSwiper myswiper;
	private QtBlueSwiper myblueswiper;
	private QtAudioSwiper myaudioswiper;
	/**
	 * Shown while IC data is written back. It is dismissed in the QTMSG_DEVICE_ICBACK case or in
	 * the QTMSG_SWIPE_ERROR_FAIL case.
	 */
	private ProgressDialog writdialog;
	private InitConnectionDialog initdialog;

	/**
	 * Request parameters rebuilt by each request method before its values are appended to the
	 * inherited parameter lists.
	 */
	Param pridaliaCardInfo;
	Param pridaliaCardPassword;
	Param pridaliaCardType;
	Param pridaliaIcdata;
	Param pridaliaMerchantId;
	Param pridaliaOrderAmt;
	Param pridaliaOrderId;
	Param pridaliaProductId;
	Param pridaliaSerialNum;

	/**
	 * 同ICdata等 刷卡后返回获得的数据
	 */
	private String icdata = "";
	/**
	 * Filled by onswiperResult from the IC callbacks. They start empty, so a magnetic-stripe swipe
	 * sends empty icData, serialNum and cardType.
	 */
	private String serialnum = "";
	private String cardtype = "";
	/**
	 * Card data from a successful swipe. onswiperResult replaces it only when the reported card
	 * number is non-empty.
	 */
	private String cardInfo;
	String cardnum;
	String amount;
	String orderid;
	/**
	 * "balance" switches every step to the balance inquiry; any other value treats the screen as
	 * an order payment.
	 */
	String actiontype;
	/**
	 * Holds one of the literal stage codes set in rundetect and updateUI, so the UNDETECTED and
	 * UNMATCH cases know which connection was tried.
	 */
	int devicestep;
	/**
	 * Reader type. 0 means no type has been reported, and it is updated from each onswiperResult
	 * that carries a non-zero type.
	 */
	int type;

	/**
	 * 蓝牙相关代码
	 */
	private DeviceSearchListener devicelistener;
	private BluetoothDialog bluelistdialog;
	/**
	 * Readers found during Bluetooth discovery. The list is shared with bluelistdialog, kept free
	 * of duplicate identifiers, and an empty list at the end of discovery closes the screen.
	 */
	private ArrayList<DeviceInfo> deviceinfo = new ArrayList<DeviceInfo>();
	private DeviceInfo devinfo;
	/**
	 * Filled by parseSalesSlipe from the server's print text and sent as "detailInfo" to the
	 * result screen.
	 */
	private TradeDetailInfo tradinfo = new TradeDetailInfo();

	/**
	 * Parsed by getSaleSlipFromJson; connectstring reads it to build the printed slip.
	 */
	TradeSignSlipInfo signSlipInfo;
	/**
	 * Signature bytes returned by OrderSignature under "signarray" and forwarded to the result
	 * screen.
	 */
	private byte[] signdata = null;
	/**
	 * Transaction log number taken from CryptoUtils after a swipe. It is applied again after the
	 * signature screen because initQtPatParams runs again there.
	 */
	private String translognumber;
	boolean isrunning = false;
	Logger logger = Logger.getInstance(Swiper.class);

	/**
	 * Key entries appended by each "0000" key response and never cleared here. Download positions
	 * index straight into this list.
	 */
	ArrayList<ICPublickeyInfo> publickeyInfolist = new ArrayList<ICPublickeyInfo>();
	/**
	 * Starts true, so the first QTMSG_DEVICE_DETECT_SUCCESS for an IC-capable type asks for keys
	 * instead of swiping.
	 */
	boolean needpublickey = true;

	/**
	 * Reader identifier reported with QTMSG_DEVICE_KSN_IC and sent as "psamid" with the key and
	 * update requests.
	 */
	private String ic_ksn;
	/**
	 * "publickey" while keys are being downloaded and "aid" once the AID stage starts. It changes
	 * how the download position is worked out.
	 */
	private String step = "publickey";
	ICDownloadDialog dialog_download;

	private BluetoothAdapter mBluetooAdapter;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	HeadsetPlugReceiver headsetPlugReceiver;
	AudioManager localAudioManager;
	private OpenBluetoothDialog openBluetoothDialog;
	private String longitude;
	private String latitude;
	/**
	 * Set to "show" on the IC write-back path and to empty otherwise, and forwarded to the balance
	 * and result screens.
	 */
	private String showunplugin = "";

	private ProgressDialog dialog_sleep;
	private int writresult;
	private byte[] writeresuiltScript, writedata;
	/**
	 * Index and outcome of the last download callback. The handler reads downindex to choose the
	 * next item.
	 */
	private int downindex;
	private boolean downresult;
	/**
	 * True from the start of an IC write-back until ICBACK or an error message ends it. An error
	 * that arrives while it is set still leads to the result screen.
	 */
	private boolean icbackruning = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name through MResource, not through generated R
		// constants.
		setContentView(MResource.getIdByName(getApplicationContext(), "layout", "layout_paybycard"));
		// init must run before getData, because getData writes into the views that init looks up.
		init();
		getData();
		logger.setDebug(true);
		localAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		actiontype = getIntent().getStringExtra("ActionType");
		LOG.showLog("actiontype = " + actiontype);
		// A balance inquiry has no order, so a sixteen-zero order id and the amount "000" stand in
		// for the swipe call and the PIN encryption.
		if ("balance".equals(actiontype)) {
			orderid = "0000000000000000";
			amount = "000";
		} else {
			// Payments require an "orderinfo" extra; amount and orderid come from it and feed
			// swiperCard and the request.
			orderinfo = (OrderInfo) getIntent().getExtras().get("orderinfo");
			amount = orderinfo.getRealAmt();
			orderid = orderinfo.getOrderId();
		}
		// Defaults to DEVICE_TYPE_KEYBOARD until onswiperResult saves a reported type under the
		// same key.
		type = PreferenceUtil.getInstance(Swiper.this).getInt("devicetype_itron", QtSwiperCode.DEVICE_TYPE_KEYBOARD);
		// Bluetooth name saved by getBlueToothMac on an earlier run; it is empty if none was
		// saved.
		deviceNumber = PreferenceUtil.getInstance(Swiper.this).getString("deviceName_bluetooth", "");
		LogUtil.printInfo("get devicetype==" + type);
		initQtPatParams(appuser, clientversion, clientype, api_sign_key, host, mobileNo);
		// All three readers get the same listener, so every callback reaches updateUI whatever the
		// connection type.
		myswiper = new QtSwiper(Swiper.this, qtUIListener, QtSwiperCode.QTSWIPER_ITRON);
		myblueswiper = new QtBlueSwiper(this, qtUIListener, QtSwiperCode.QTSWIPER_ITRON);
		myaudioswiper = new QtAudioSwiper(this, qtUIListener, QtSwiperCode.QTSWIPER_ITRON);
		initdialog = new InitConnectionDialog(Swiper.this);
		devicelistener = new bDeviceSearchListener();
		// The dialog shares the deviceinfo list and calls back getBlueToothMac on this activity
		// when a reader is chosen.
		bluelistdialog = new BluetoothDialog(Swiper.this, MResource.getIdByName(Swiper.this, "style", "mydialog"),
				deviceinfo, this);
		bluelistdialog.setCanceledOnTouchOutside(false);
		inputDialog = new CardpwdInputDialog(Swiper.this, MResource.getIdByName(Swiper.this, "style", "mydialog"), this);
		inputDialog.setCanceledOnTouchOutside(false);
		// ACTION_HEADSET_PLUG is a sticky broadcast, so registering can deliver the current plug
		// state at once. isrunning keeps that from starting detection a second time.
		registerHeadsetPlugReceiver();
		dialog_download = new ICDownloadDialog(this, MResource.getIdByName(Swiper.this, "style", "mydialog"));
		dialog_download.setCanceledOnTouchOutside(false);
		// Both branches call rundetect and differ only in the log text, so detection starts
		// whether or not a wired headset is reported.
		if (localAudioManager.isWiredHeadsetOn()) {
			Log.v("jics", "inserted");
			rundetect();
		} else {
			Log.v("jics", "uninserted");
			rundetect();
		}
		// Cancelling either dialog clears isrunning so that a later plug event can start detection
		// again.
		initdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isrunning = false;
			}
		});
		bluelistdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isrunning = false;
			}
		});
	}

	/**
	 * 获取传递的数据
	 */
	public void getData() {
		// Reads every extra with getExtras, so the intent must carry a bundle or these calls fail.
		appuser = getIntent().getExtras().getString("appuser");
		clientversion = getIntent().getExtras().getString("clientversion");
		clientype = getIntent().getExtras().getString("clientype");
		api_sign_key = getIntent().getExtras().getString("api_sign_key");
		host = getIntent().getExtras().getString("host");
		mobileNo = getIntent().getExtras().getString("MobileNo");
		orderinfo = (OrderInfo) getIntent().getExtras().get("orderinfo");
		arrayList = (List<HashMap<String, String>>) getIntent().getExtras().get("orderData");
		openBluetoothDialog = new OpenBluetoothDialog(Swiper.this, this);
		if (orderinfo != null) {
			sourceName = orderinfo.getOrderSource();
			// Shows the real amount formatted by MoneyEncoder with the currency sign removed.
			tv_money.setText(MoneyEncoder.decodeFormat(orderinfo.getRealAmt()).replace("￥", ""));
			if (orderinfo.getOrderTypeDescription() != null) {
				String desc = orderinfo.getOrderTypeDescription();
				tv_desc.setText(desc);
			}

			if (orderinfo.getRece_Arrival() != null && !orderinfo.getRece_Arrival().equals("")) {
				tv_Actual.setText("实际到账 " + orderinfo.getRece_Arrival());
			}
			if (orderinfo.getRece_Counter() != null && !orderinfo.getRece_Counter().equals("")) {
				tv_Counter_Fee.setText("手续费：" + orderinfo.getRece_Counter());
			}

			if (sourceName != null) {
				sourceName = orderinfo.getOrderSource();
			} else {
				sourceName = "";
			}

			// "ZERO" clears both lines, "ONE" shows the arrival value without a label, and "TWO"
			// or "NoneButton" label both lines. Any other source works the fee out from the two
			// amounts.
			if (sourceName.equals("ZERO")) {
				tv_Actual.setText("");
				tv_Counter_Fee.setText("");
			} else if (sourceName.equals("ONE")) {
				tv_Actual.setText(orderinfo.getRece_Arrival());
			} else if (sourceName.equals("TWO") || sourceName.equals("NoneButton")) {
				tv_Actual.setText("实际到账 " + orderinfo.getRece_Arrival());
				tv_Counter_Fee.setText("手续费：" + orderinfo.getRece_Counter());
			} else {
				// Equal amounts show a free-fee text. Otherwise the fee is the integer difference;
				// for example, realAmt "10100" and orderAmt "10000" pass "100" to decodeFormat.
				if (orderinfo.getRealAmt().equals(orderinfo.getOrderAmt())) {
					tv_Counter_Fee.setText("免手续费");
				} else {
					tv_Actual.setText("实际到账 " + MoneyEncoder.decodeFormat(String.valueOf(orderinfo.getOrderAmt())).replace("￥", ""));
					tv_Counter_Fee
					.setText("手续费："
							+ (orderinfo.getRealAmt().equals(orderinfo.getOrderAmt()) ? "免手续费" : MoneyEncoder
									.decodeFormat(
											String.valueOf(Integer.parseInt(orderinfo.getRealAmt())
													- Integer.parseInt(orderinfo.getOrderAmt()))).replace(
															"￥", "")));
				}
			}

		} else {
			// With no order the screen is a balance inquiry, so the amount is blanked and the
			// balance title is shown.
			tv_money.setText("");
			tv_balance.setText("余额查询");
		}

	}

	public void init() {
		tv_back = (TextView) findViewById(MResource
				.getIdByName(Swiper.this, "id", "top_tv_back"));
		tv_desc = (TextView) findViewById(MResource
				.getIdByName(Swiper.this, "id", "money_tv_desc"));
		tv_money = (TextView) findViewById(MResource.getIdByName(Swiper.this,
				"id", "money_tv_money"));
		tv_Actual = (TextView) findViewById(MResource.getIdByName(Swiper.this,
				"id", "money_tv_desc_2"));
		tv_Counter_Fee = (TextView) findViewById(MResource.getIdByName(
				Swiper.this, "id", "money_tv_desc_3"));
		tv_number = (TextView) findViewById(MResource.getIdByName(Swiper.this,
				"id", "swiper_number"));
		tv_balance = (TextView) findViewById(MResource.getIdByName(Swiper.this,
				"id", "money_tv_balance"));
		rela_blue = (LinearLayout) findViewById(MResource.getIdByName(
				Swiper.this, "id", "content2"));
		lin_tishi = (LinearLayout) findViewById(MResource.getIdByName(
				Swiper.this, "id", "content"));
		// Back disconnects the reader before closing the screen.
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitswiper();
				finish();
			}
		});
	}

	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	/**
	 * Any headset broadcast that carries a "state" extra reruns detection, whether the plug went
	 * in or out. rundetect ignores it while detection is running.
	 */
	class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("state")) {
				rundetect();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 检测设备
	 */
	private void rundetect() {
		// isrunning keeps detection from starting twice. It is cleared when initdialog or
		// bluelistdialog is cancelled, when Bluetooth discovery ends and when Bluetooth is turned on.
		if (!isrunning) {
			// If myswiper reports a device and myblueswiper also does, detection counts as done at
			// once. If only myswiper does, audio-side connection starts. If myswiper reports none,
			// Bluetooth is checked.
			Log.v("jics", "plugin……");
			isrunning = true;
			if (myswiper.hasdevice()) {
				if (myblueswiper.hasdevice()) {
					Message m = new Message();
					m.what = QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS;
					m.obj = "检测到设备";
					updateUI.sendMessage(m);
				} else {
					// The Bluetooth list is hidden while the connection dialog is shown for the
					// wired attempts.
					bluelistdialog.dismiss();
					initdialog.show();
					// Types DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO,
					// DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO,
					// DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO and
					// DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO start with myaudioswiper, and
					// all others with myswiper. devicestep records which was tried first so
					// updateUI can fall back to the other.
					if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
						devicestep = 2102275;
						myaudioswiper.connectSwiper();
					} else {
						devicestep = 2102273;
						myswiper.connectSwiper(type);
					}
				}
			} else {// 搜索蓝牙设备
				BluetoothStatusManage();
			}
		}
	}

	/**
	 * 通过获取到的cardInfo 调取MSwiper发送刷卡请求
	 */
	public void doRequest() {
		// Chooses the server request by actiontype; both requests read cardInfo, cardpsw, icdata,
		// serialnum and cardtype as filled by the swipe.
		if ("balance".equals(actiontype)) {
			getBankCardBalance();
		} else {
			doJFPalCardPay();
		}
	}

	/**
	 * Only forwards to the base class; onCreate and the signature result call it to set the
	 * connection settings.
	 */
	@Override
	public void initQtPatParams(String appuser, String clientversion,
			String clientype, String api_sign_key, String host, String mobileNo) {
		super.initQtPatParams(appuser, clientversion, clientype, api_sign_key,
				host, mobileNo);
	}

	/**
	 * 创建JFPalCardPay请求并发送
	 */
	public void doJFPalCardPay() {
		// Each Param is appended to the inherited lists, so the request carries whatever those
		// lists hold when doRequest runs.
		pridaliaApplication = new Param("application", "JFPalCardPay.Req");
		pridaliaMerchantId = new Param("merchantId", orderinfo.getMerchantId());
		pridaliaProductId = new Param("productId", orderinfo.getProductId());
		// The order amount is converted by MoneyEncoder.encodeToPost, while orderid is sent as
		// stored.
		pridaliaOrderAmt = new Param("orderAmt", MoneyEncoder.encodeToPost(orderinfo.getOrderAmt()));
		Log.i("TAG", orderinfo + orderinfo.getOrderAmt());
		pridaliaCardInfo = new Param("cardInfo", cardInfo);
		// The PIN is passed through PridaLiaEncode with the current orderid before it is added to the
		// request.
		pridaliaCardPassword = new Param("cardPassword", PridaLiaEncode.encryptCardPwd(orderid, cardpsw,
				PridaliaPayConfig.DEBUG));
		pridaliaOrderId = new Param("orderId", orderid);
		pridaliaIcdata = new Param("icData", icdata);
		pridaliaSerialNum = new Param("serialNum", serialnum);
		pridaliaCardType = new Param("cardType", cardtype);
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaMerchantId);
		pridaliaParameterList.add(pridaliaProductId);
		pridaliaParameterList.add(pridaliaOrderAmt);
		pridaliaParameterList.add(pridaliaCardInfo);
		pridaliaParameterList.add(pridaliaCardPassword);
		pridaliaParameterList.add(pridaliaOrderId);
		pridaliaParameterList.add(pridaliaIcdata);
		pridaliaParameterList.add(pridaliaSerialNum);
		pridaliaParameterList.add(pridaliaCardType);

		// Success and the other-state outcome post messages to the inherited handler. Failure and
		// login anomaly do nothing here.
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
				handler.sendEmptyMessage(Other_status);
			}

			@Override
			public void onLoginAnomaly() {
			}
		});
	}

	/**
	 * 获取银行卡余额请求
	 */
	public void getBankCardBalance() {
		// Same card fields as a payment but without merchant, product or amount. orderid is the
		// placeholder set in onCreate.
		pridaliaApplication = new Param("application", "BankCardBalance.Req");
		pridaliaCardInfo = new Param("cardInfo", cardInfo);
		pridaliaCardPassword = new Param("cardPassword", PridaLiaEncode.encryptCardPwd(orderid, cardpsw,
				PridaliaPayConfig.DEBUG));
		pridaliaOrderId = new Param("orderId", orderid);
		LogUtil.printInfo("orderid+++++" + orderid);
		pridaliaIcdata = new Param("icData", icdata);
		pridaliaSerialNum = new Param("serialNum", serialnum);
		pridaliaCardType = new Param("cardType", cardtype);

		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaCardInfo);
		pridaliaParameterList.add(pridaliaCardPassword);
		pridaliaParameterList.add(pridaliaOrderId);
		pridaliaParameterList.add(pridaliaIcdata);
		pridaliaParameterList.add(pridaliaSerialNum);
		pridaliaParameterList.add(pridaliaCardType);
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
				handler.sendEmptyMessage(Other_status);
			}

			@Override
			public void onLoginAnomaly() {
			}
		});

	}

	@Override
	protected void doAfterRequestSuccess() {
		// The branch taken depends on the application name of the last request built, so
		// pridaliaApplication must still hold that request when the reply arrives.
		super.doAfterRequestSuccess();
		if (pridaliaApplication.getValue().equals("BankCardBalance.Req")) {
			LOG.showToast(Swiper.this, pridaliaResult.getRespDesc());
			// When cardtype is "11", the server's icData is first written back to the reader. The
			// flow then continues in updateUI on QTMSG_DEVICE_ICBACK, or on QTMSG_SWIPE_ERROR_FAIL
			// while icbackruning is set. Any other cardtype goes straight to the result screen.
			if ("11".equals(cardtype)) {
				// Marks the write-back path so the balance screen is told to show its unplug
				// notice.
				showunplugin = "show";
				LogUtil.printInfo("icdata ===" + pridaliaResult.getIcData());
				writdialog = new ProgressDialog(Swiper.this);
				writdialog.setMessage("ic回写中，请稍后...");
				writdialog.setCanceledOnTouchOutside(false);
				writdialog.show();
				icbackruning = true;
				// The reader is chosen by type. A server icData that is null or the text "null" is
				// written back as an empty string.
				if (type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC) {
					if (pridaliaResult.getIcData() != null && !"null".equals(pridaliaResult.getIcData())) {
						myswiper.writBack("00", pridaliaResult.getIcData());
					} else {
						myswiper.writBack("00", "");
					}

				} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT || type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC) {
					if (pridaliaResult.getIcData() != null && !"null".equals(pridaliaResult.getIcData())) {
						myblueswiper.writBack("00", pridaliaResult.getIcData());
					} else {
						myblueswiper.writBack("00", "");
					}
				} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
					if (pridaliaResult.getIcData() != null && !"null".equals(pridaliaResult.getIcData())) {
						myaudioswiper.writBack("00", pridaliaResult.getIcData());
					} else {
						myaudioswiper.writBack("00", "");
					}
				}
				// This toast is shown as soon as the write-back is started, not when it finishes.
				LOG.showToast(getApplicationContext(), "查询完成");

			} else {
				showunplugin = "";
				intentBalance();
			}
		} else if (pridaliaApplication.getValue().equals("JFPalCardPay.Req")) {
			LOG.showToast(Swiper.this, pridaliaResult.getRespDesc());
			// Keeps the server's trade description in words.
			words = pridaliaResult.getTradeDesc();
			if ("11".equals(cardtype)) {
				showunplugin = "show";
				writdialog = new ProgressDialog(Swiper.this);
				writdialog.setMessage("ic回写中，请稍后...");
				writdialog.setCanceledOnTouchOutside(false);
				writdialog.show();
				icbackruning = true;
				if (type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC) {
					if (pridaliaResult.getIcData() != null && !"null".equals(pridaliaResult.getIcData())) {
						myswiper.writBack("00", pridaliaResult.getIcData());
					} else {
						myswiper.writBack("00", "");
					}

				} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT || type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC) {
					if (pridaliaResult.getIcData() != null && !"null".equals(pridaliaResult.getIcData())) {
						myblueswiper.writBack("00", pridaliaResult.getIcData());
					} else {
						myblueswiper.writBack("00", "");
					}

				} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
					if (pridaliaResult.getIcData() != null && !"null".equals(pridaliaResult.getIcData())) {
						myaudioswiper.writBack("00", pridaliaResult.getIcData());
					} else {
						myaudioswiper.writBack("00", "");
					}
				}

			} else {
				showunplugin = "";
				intentCardPay();
			}
		} else if (pridaliaApplication.getValue().equals("GetPublicKey.Req")) {
			// Parsing sets needpublickey and fills publickeyInfolist and list before the check
			// below reads them.
			getpublickeyFromJson(pridaliaResult.getData());
			LogUtils.printInfo(pridaliaResult.getData());
			// needpublickey is true after a "0000" key response, so the first such response starts
			// the download and clears the flag. When the download ends, the UpdatePsamid response
			// sends QTMSG_DEVICE_DETECT_SUCCESS again, and types DEVICE_TYPE_MINI_ITRON_IC,
			// DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH, DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT and
			// DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC then go straight to swiping.
			if (needpublickey) {
				needpublickey = false;
				dialog_download.show();
				if (type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC) {
					// Downloads key 0 as the literal "31" followed by rid, key index and key data.
					// Each later item is sent from the QTMSG_DEVICE_IC_DOWNLOAD case.
					myswiper.download(0, 0, "31" + publickeyInfolist.get(0).getRid() + publickeyInfolist.get(0).getKeyIndex()
							+ publickeyInfolist.get(0).getIcKeys());
				} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT || type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC) {
					myblueswiper.download(0, 0,
							"31" + publickeyInfolist.get(0).getRid() + publickeyInfolist.get(0).getKeyIndex() + publickeyInfolist.get(0).getIcKeys());
				} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
					myaudioswiper.download(0, 0,
							"31" + publickeyInfolist.get(0).getRid() + publickeyInfolist.get(0).getKeyIndex() + publickeyInfolist.get(0).getIcKeys());
				}
			} else {
				Message m = new Message();
				m.what = QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS;
				m.obj = "检测到设备";
				updateUI.sendMessage(m);
			}
		} else if (pridaliaApplication.getValue().equals("UpdatePsamid.Req")) {
			// After the reader id is updated, detection success is sent again; needpublickey is
			// now false, so this time the reader swipes.
			Message m = new Message();
			m.what = QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS;
			m.obj = "检测到设备";
			updateUI.sendMessage(m);
		} else if (pridaliaApplication.getValue().equals("GetSignSalesSlipInfo.Req")) {
			// The slip is parsed first, because intentactivity reads signSlipInfo when printing.
			getSaleSlipFromJson(pridaliaResult.getData());
			intentactivity();
		}

	}

	@Override
	protected void doAfterRequestFailure() {
		// Any failed request disconnects the reader and closes the screen.
		super.doAfterRequestFailure();
		exitswiper();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back disconnects the reader; the default key handling then runs as usual.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitswiper();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出刷卡 断开设备
	 */
	private void exitswiper() {
		// The mini disconnect runs at once on the calling thread, and the type-specific
		// disconnects run on a new thread.
		if (myswiper != null) {
			myswiper.disconnectminiSwiper();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Types are split into wired, Bluetooth and audio-Bluetooth groups. Type 0 or any
				// type outside these groups gets only the mini disconnect above.
				if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_PRINTABLE || type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON || type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC) {
					if (myswiper != null) {
						myswiper.disconnectSwiper();
					}
				}
				if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH
						|| type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT || type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC) {
					if (myblueswiper != null) {
						myblueswiper.disconnectSwiper();
					}
				}
				if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
					if (myaudioswiper != null) {
						myaudioswiper.disconnectSwiper();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver and dismisses both dialogs before disconnecting, so no
		// detection callback reopens them while the activity is destroyed.
		if (headsetPlugReceiver != null) {
			unregisterReceiver(headsetPlugReceiver);
		}
		initdialog.dismiss();
		bluelistdialog.dismiss();
		exitswiper();
		System.gc();
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PAYWITHSIGN returns the signature and location, then sends the card request.
		// SHOWBANLANCE either closes the flow or starts another inquiry.
		if (resultCode == PridaliaAppConfig.QT_RESULT_OK) {
			if (requestCode == PAYWITHSIGN) {
				signdata = (byte[]) data.getExtras().get("signarray");
				longitude = data.getExtras().getString("longitude");
				latitude = data.getExtras().getString("latitude");
				// initQtPatParams is rerun before the request, and the saved log number is applied
				// again afterwards.
				initQtPatParams(appuser, clientversion, clientype, api_sign_key, host, mobileNo);
				pridaliaTransLogNo.setValue(translognumber);
				doRequest();
			} else if (requestCode == SHOWBANLANCE) {
				String result = data.getExtras().getString("result");
				// "Finish" closes this screen and its caller through CLOSE_ALL. Any other result
				// starts a new swipe if a reader is still present, or reports a connection
				// failure.
				if ("Finish".equals(result)) {
					exitswiper();
					setResult(PridaliaAppConfig.CLOSE_ALL);
					finish();
				} else {
					if (!myswiper.hasdevice() && !myblueswiper.hasdevice()) {
						Message m = new Message();
						m.what = QtSwiperCode.QTMSG_SWIPE_FAIL;
						m.obj = "设备连接失败";
						updateUI.sendMessage(m);
						LOG.showToast(Swiper.this, "设备未连接");
					} else {
						Message m = new Message();
						m.what = QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS;
						m.obj = "检测到设备";
						updateUI.sendMessage(m);
					}
				}
			}
		} else if (resultCode == PridaliaAppConfig.QT_RESULT_SIGN_CANCEL) {
			// Cancelling the signature drops the payment and closes the screen.
			if (requestCode == PAYWITHSIGN) {
				exitswiper();
				finish();
			}
		} else if (PridaliaAppConfig.CLOSE_AT_SWIPER == resultCode) {

			LogUtil.printInfo("child_close_all");
			exitswiper();
			setResult(PridaliaAppConfig.CLOSE_ALL);
			finish();

		}
		// Checked apart from the branches above: allowing Bluetooth only shows a toast, and
		// refusing it closes the screen.
		if (requestCode == BLOUTHSTATUS) {
			if (resultCode == Activity.RESULT_OK) {
				ToastUtil.showLong(getApplicationContext(), "蓝牙已经开启");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				ToastUtil.showLong(getApplicationContext(), "不允许蓝牙开启");
				finish();
			}
		}
	}

	@Override
	public void getBlueToothMac(String address, String name) {
		// The chosen name is saved, so deviceNumber is loaded from preferences on the next launch.
		PreferenceUtil.getInstance(Swiper.this).saveString("deviceName_bluetooth", name);
		this.address = address;
		this.deviceNumber = name;
		new Thread() {
			@Override
			public void run() {
				LogUtil.printInfo("open address:" + Swiper.this.address);
				// The connection to the chosen address is opened on a new thread. Result 0 leads
				// to QTMSG_DEVICE_KSN and getksn, and any other value to the failure toast.
				int i = myblueswiper.initSwiper(Swiper.this.address);
				LogUtil.printInfo("打开完成 " + i);
				if (i == 0) {
					LogUtil.printInfo("设备连接成功");
					Message m = new Message();
					m.what = QtSwiperCode.QTMSG_DEVICE_KSN;
					m.obj = "获取ksn";
					updateUI.sendMessage(m);
				} else {
					Message m = new Message();
					m.what = QtSwiperCode.QTMSG_SWIPE_FAIL;
					m.obj = "设备连接失败";
					updateUI.sendMessage(m);
					LogUtil.printInfo("设备连接失败" + i);
				}
			}
		}.start();
	}

	/**
	 * 密码输入监听
	 */
	public GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {
		// Supplies cardpsw for getcardpwd. Partial input clears it, so the PIN dialog never acts
		// on a short PIN.
		@Override
		public void onMaxLength(String password) {
			cardpsw = password;
		}

		@Override
		public void onChanged(String password) {
			// Only a full six-digit entry is kept; for example "12345" leaves cardpsw empty.
			if (password.length() == 6) {
				cardpsw = password;
			} else {
				cardpsw = "";
			}
		}
	};

	/**
	 * 刷卡监听
	 */
	public QtSwiperListener qtUIListener = new QtSwiperListener() {

		@Override
		public void onswiperResult(int funcode, String data, int type,
				String cardnumber) {
			// Runs on the reader's callback thread; state goes into fields here and UI work
			// happens in updateUI.
			LogUtil.printInfo("onswiperResult");
			LOG.showLog("jics",funcode + data);
			// A non-zero reported type overwrites type and is saved, so later launches start with
			// the reader last seen.
			if (0 != type) {
				Swiper.this.type = type;
				PreferenceUtil.getInstance(Swiper.this).saveInt("devicetype_itron", Swiper.this.type);
			}
			if ((QtSwiperCode.QTMSG_SWIPE_SUCCESS == funcode)
					|| (QtSwiperCode.QTMSG_SWIPER_FSK_SUCCESS == funcode)) {
				if (!"".equals(cardnumber)) {
					cardInfo = cardnumber;
				}
			} else if (QtSwiperCode.QTMSG_DEVICE_IC_ICDATA == funcode) {
				icdata = cardnumber;
				LogUtil.printInfo("onswiperResult+icdata==" + icdata);
			} else if (QtSwiperCode.QTMSG_DEVICE_IC_SERIALNUM == funcode) {
				serialnum = cardnumber;
				LogUtil.printInfo("onswiperResult+serialnum==" + serialnum);
			} else if (QtSwiperCode.QTMSG_DEVICE_IC_CARDTYPE == funcode) {
				cardtype = cardnumber;
				LogUtil.printInfo("onswiperResult+cardtype==" + cardtype);
			} else if (QtSwiperCode.QTMSG_DEVICE_KSN_IC == funcode) {
				ic_ksn = cardnumber;
				LogUtil.printInfo("ic_ksn====" + ic_ksn);
			}
			// Every callback, stored or not, is forwarded with funcode as what and data as obj.
			// The handler switch ignores codes it does not list.
			Message m = new Message();
			m.what = funcode;
			m.obj = data;
			updateUI.sendMessage(m);
		}

		@Override
		public void onWriteResult(int funcode, String data, int result,
				byte[] resuiltScript, byte[] outdata) {
			// Write-back results are kept only for QTMSG_DEVICE_ICBACK.
			if (QtSwiperCode.QTMSG_DEVICE_ICBACK == funcode) {
				writresult = result;
				writeresuiltScript = resuiltScript;
				writedata = outdata;
			}
			LogUtil.printInfo("onswiperResult wriht");
			Message m = new Message();
			m.what = funcode;
			m.obj = data;
			updateUI.sendMessage(m);
		}

		@Override
		public void ondownloadResult(int funcode, String data, int index,
				boolean result) {
			// downindex is read by the QTMSG_DEVICE_IC_DOWNLOAD case in updateUI to pick the next
			// item.
			if (QtSwiperCode.QTMSG_DEVICE_IC_DOWNLOAD == funcode) {
				downindex = index;
				downresult = result;
			}
			// Forwarded after downindex is stored, so the handler sees the index for this
			// callback.
			Message m = new Message();
			m.what = funcode;
			m.obj = data;
			updateUI.sendMessage(m);
		}
	};

	/**
	 * 刷卡监听的handler
	 */
	public Handler updateUI = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity, so these cases run on the main thread and
			// may touch views and dialogs.
			super.handleMessage(msg);
			switch (msg.what) {
			case QtSwiperCode.QTMSG_DEVICE_UNDETECTED:
			case QtSwiperCode.QTMSG_DEVICE_UNMATCH:
				// 连接超时或未插入时依次尝试其他连接方式，最后搜索蓝牙设备
				if (devicestep == 2102276
						|| devicestep == 2102274) {
					// Second stage failed: the reader that was tried is closed and Bluetooth
					// discovery starts with the list dialog.
					if (devicestep == 2102276) {
						myaudioswiper.disconnectSwiper();
					} else if (devicestep == 2102274) {
						myswiper.disconnectSwiper();
						myswiper.disconnectminiSwiper();
					}
					initdialog.dismiss();
					myblueswiper.connectSwiper(devicelistener);
					bluelistdialog.show();
					bluelistdialog.SearchComplete(false);
					LOG.showToast(Swiper.this, msg.obj.toString());
				} else if (devicestep == 2102275) {
					myaudioswiper.disconnectSwiper();
					devicestep = 2102274;
					myswiper.connectSwiper(type);
				} else if (devicestep == 2102273) {
					myswiper.disconnectSwiper();
					myswiper.disconnectminiSwiper();
					devicestep = 2102276;
					myaudioswiper.connectSwiper();
				}
				break;
			case QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS:
				// From here each type group starts its own reader's swipe, with the transaction
				// name picked by actiontype.
				initdialog.dismiss();
				// None of the fallback branches above match 2102278, so a later
				// QTMSG_DEVICE_UNDETECTED or QTMSG_DEVICE_UNMATCH does nothing once a device is
				// ready.
				devicestep = 2102278;
				LogUtil.printInfo("devicetype==" + type);
				// With type 0 no swipe starts and the connection dialog is simply closed.
				if (type != 0) {
					if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_PRINTABLE
							|| type == QtSwiperCode.DEVICE_TYPE_KEYBOARD
							|| type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON) {
						lin_tishi.setVisibility(View.GONE);
						rela_blue.setVisibility(View.VISIBLE);
						if ("balance".equals(actiontype)) {
							myswiper.swiperCard(type, "BankCardBalance", orderid, amount);
						} else {
							myswiper.swiperCard(type, "JFPalCardPay", orderid, amount);
						}
					} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH
							|| type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT) {
						lin_tishi.setVisibility(View.GONE);
						rela_blue.setVisibility(View.VISIBLE);
						tv_number.setText("已连接刷卡器：" + deviceNumber);
						if ("balance".equals(actiontype)) {
							myblueswiper.swiperCard(type, "BankCardBalance", orderid, amount);
						} else {
							myblueswiper.swiperCard(type, "JFPalCardPay", orderid, amount);
						}
					} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH
							|| type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT
							|| type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC) {
						// These types need the key and AID download before their first swipe; until
						// then QTMSG_DEVICE_DETECT_SUCCESS requests the key list instead of
						// swiping.
						if (!needpublickey) {
							lin_tishi.setVisibility(View.GONE);
							rela_blue.setVisibility(View.VISIBLE);
							tv_number.setText("已连接刷卡器：" + deviceNumber);
							if ("balance".equals(actiontype)) {
								myblueswiper.swiperCard(type, "BankCardBalance", orderid, amount);
							} else {
								myblueswiper.swiperCard(type, "JFPalCardPay", orderid, amount);
							}
						} else {
							getPublickey();
						}
					} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO
							|| type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO
							|| type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO
							|| type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
						lin_tishi.setVisibility(View.GONE);
						rela_blue.setVisibility(View.VISIBLE);
						if ("balance".equals(actiontype)) {
							myaudioswiper.swiperCard(type,
									"BankCardBalance", orderid,
									amount);
						} else {
							myaudioswiper.swiperCard(type,
									"JFPalCardPay", orderid,
									amount);
						}
					} else if (type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC) {
						if (!needpublickey) {
							lin_tishi.setVisibility(View.GONE);
							rela_blue.setVisibility(View.VISIBLE);
							if ("balance".equals(actiontype)) {
								myswiper.swiperCard(type, "BankCardBalance", orderid, amount);
							} else {
								myswiper.swiperCard(type, "JFPalCardPay", orderid, amount);
							}
						} else {
							// 下载公钥
							getPublickey();
						}
					} else {
						// A type outside all listed groups only gets a toast that it is not
						// supported.
						LOG.showToast(Swiper.this, "暂不支持");
					}
				}
				break;
			case QtSwiperCode.QTMSG_SWIPE_SUCCESS:
				LOG.showLog("jics", "dorequest");
				// The log number is fetched from CryptoUtils and set on pridaliaTransLogNo before
				// the PIN prompt.
				translognumber = CryptoUtils.getInstance().getTransLogNo();
				LogUtil.printInfo(translognumber);
				pridaliaTransLogNo.setValue(translognumber);
				// This path (QTMSG_SWIPE_SUCCESS) asks for the PIN first; getcardpwd then continues
				// through minidata.
				pinputDialog = new PassworldInputDialog(Swiper.this, Swiper.this);
				pinputDialog.setCanceledOnTouchOutside(false);
				pinputDialog.show();
				if ("balance".equals(actiontype)) {
					pinputDialog.setTip("余额查询");
				} else {
					pinputDialog.setTip("请输入银行卡密码");
				}
				break;
			// Sent by getBlueToothMac after a successful Bluetooth open; asking for the KSN makes
			// the reader report its type and id.
			case QtSwiperCode.QTMSG_DEVICE_KSN:
				LOG.showLog("jics","do_getksn");
				myblueswiper.getksn();
				break;

			case QtSwiperCode.QTMSG_DEVICE_IC_DOWNLOAD:
				// The position covers keys first, then AIDs. With 3 keys and 2 AIDs, index
				// callbacks 0, 1 and 2 give positions 1, 2 and 3. The AID callbacks 0 and 1 then
				// give 4 and 5, and 5 ends the download.
				int pos = 0;
				if ("publickey".equals(step)) {
					pos = downindex + 1;
				} else {
					pos = downindex + 1 + publickeyInfolist.size();
				}
				// While keys remain, item downindex+1, which equals pos, is sent as a type-0
				// download.
				if (pos < publickeyInfolist.size()) {
					LOG.showLog("writresult====" + downindex+"------"+downresult+"++++++"+"all.size=="+publickeyInfolist.size()+list.size());
					if (type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC) {
						myswiper.download(0, downindex + 1,
										"31"+publickeyInfolist.get(downindex + 1).getRid()
										+ publickeyInfolist.get(downindex + 1).getKeyIndex()
										+ publickeyInfolist.get(downindex + 1).getIcKeys());
					} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT || type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC) {
						myblueswiper.download(0, downindex + 1,
								"31"+publickeyInfolist.get(downindex + 1).getRid()
								+ publickeyInfolist.get(downindex + 1).getKeyIndex()
								+ publickeyInfolist.get(downindex + 1).getIcKeys());
					} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
						myaudioswiper.download(0, downindex + 1,
								"31"+publickeyInfolist.get(downindex + 1).getRid()
								+ publickeyInfolist.get(downindex + 1).getKeyIndex()
								+ publickeyInfolist.get(downindex + 1).getIcKeys());
					}
					dialog_download.setTip(pos, publickeyInfolist.size() + list.size());
					LOG.showLog("  key   currestpos===" + pos + "===total==="
							+ publickeyInfolist.size() + list.size() + "   index   "
							+ downindex);

				} else if (pos < publickeyInfolist.size() + list.size()) {
					step = "aid";
					if (type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC) {
						myswiper.download(1, pos - publickeyInfolist.size(), list
								.get(pos - publickeyInfolist.size()));
					} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT || type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC) {
						myblueswiper.download(1, pos
								- publickeyInfolist.size(), list.get(pos
										- publickeyInfolist.size()));
					} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
						myaudioswiper.download(1, pos
								- publickeyInfolist.size(), list.get(pos
										- publickeyInfolist.size()));
					}
					dialog_download.setTip(pos, publickeyInfolist.size() + list.size());
					LOG.showLog(" aid  currestpos===" + pos + "===total==="
							+ publickeyInfolist.size() + list.size() + "   index   "
							+ downindex);
				}
				// Once every key and AID has been sent, the reader id is registered, and that
				// reply starts the swipe.
				if (pos == publickeyInfolist.size() + list.size()) {
					dialog_download.dismiss();
					updatePsam();
				}
				break;

			// This swipe path does not open the PIN dialog. It goes straight to the request or to
			// the signature screen.
			case QtSwiperCode.QTMSG_SWIPER_FSK_SUCCESS:
				LOG.showLog("jics", "dorequest");
				translognumber = CryptoUtils.getInstance().getTransLogNo();
				LogUtil.printInfo(translognumber);
				pridaliaTransLogNo.setValue(translognumber);
				if ("balance".equals(actiontype) || !orderinfo.isNeedSign()) {
					doRequest();
				} else {
					// Print-capable types skip the on-screen signature and send the request at
					// once.
					if(type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_PRINTABLE || type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT || type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT
							|| type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO || type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO){
						doRequest();
					}else{
						Intent it = new Intent(Swiper.this, OrderSignature.class);
						it.putExtra("orderinfo", orderinfo);
						it.putExtra("appuser", appuser);
						it.putExtra("clientversion", clientversion);
						it.putExtra("clientype", clientype);
						it.putExtra("api_sign_key", api_sign_key);
						it.putExtra("host", host);
						it.putExtra("MobileNo", mobileNo);
						startActivityForResult(it, PAYWITHSIGN);
					}
				}
				break;

			// Failures only show the reader's message and keep the screen open.
			case QtSwiperCode.QTMSG_SWIPE_FAIL:
				LOG.showToast(Swiper.this, msg.obj.toString());
				break;

			case QtSwiperCode.QTMSG_DEVICE_ICREADING:
				LOG.showToast(Swiper.this, msg.obj.toString(), "up");
				break;

			// Write-back finished, so the screen that was held back by the IC path is opened now.
			case QtSwiperCode.QTMSG_DEVICE_ICBACK:
				icbackruning = false;
				writdialog.dismiss();
				if (pridaliaApplication.getValue().equals("BankCardBalance.Req")) {
					intentBalance();
				} else if (pridaliaApplication.getValue().equals("JFPalCardPay.Req")) {
					intentCardPay();
				}
				break;

			// An error during write-back still ends it and opens the result screen, so a failed
			// write-back does not stop the flow.
			case QtSwiperCode.QTMSG_SWIPE_ERROR_FAIL:
				LOG.showToast(Swiper.this, msg.obj.toString());
				if(icbackruning){
					icbackruning = false;
					writdialog.dismiss();
					if (pridaliaApplication.getValue().equals("BankCardBalance.Req")) {
						intentBalance();
					} else if (pridaliaApplication.getValue().equals("JFPalCardPay.Req")) {
						intentCardPay();
					}
				}
				break;

			case QtSwiperCode.QTMSG_SWIPE_TIME_OUT:
				if (getApplicationContext() == Swiper.this) {
					LOG.showToast(Swiper.this, msg.obj.toString());
				}
				// A timeout closes the connection dialog.
				initdialog.dismiss();
				break;

			case QtSwiperCode.QTMSG_SWIPE_REDO_ERROR:
				LOG.showToast(Swiper.this, msg.obj.toString());
				break;

			case QtSwiperCode.QTMSG_SWIPE_TIME_OUT_CANCEL:
				initdialog.dismiss();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Order source read in getData; it picks how the fee lines are shown.
	 */
	private String sourceName;
	/**
	 * Trade description from the last payment reply.
	 */
	private String words = "";

	/**
	 * The text is comma-separated. Each item starts with a two-character code, and only "00" items
	 * are read. For those, the first space-separated word is the label and the last word is the
	 * value.
	 */
	private void parseSalesSlipe(String slipInfo) {

		if (slipInfo != null) {
			String[] strItem = slipInfo.split(",");
			for (String str : strItem) {
				// For example "00订单号 123" gives code "00", label "订单号" and value "123", which is
				// stored with setOrderId.
				String strCon1 = str.substring(0, 2);
				String strCon2 = str.substring(2, str.length());
				if (strCon1.equals("00")) {
					String[] strName = strCon2.split(" ");
					if (strName[0].equals("终端编号")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setTermId(strName[strName.length - 1]);
					} else if (strName[0].equals("商户编号")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setBranchId(strName[strName.length - 1]);
					} else if (strName[0].equals("商户名称")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setBranchName(strName[strName.length - 1]);
					} else if (strName[0].equals("持卡人卡号")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setAccount(strName[strName.length - 1]);
					} else if (strName[0].equals("日期")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setLocalDate(strName[strName.length - 1]);
					} else if (strName[0].equals("时间")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setLocalTime(strName[strName.length - 1]);
					} else if (strName[0].equals("交易流水号")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setLocalLogNo(strName[strName.length - 1]);
					} else if (strName[0].equals("交易类型")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setTransName(strName[strName.length - 1]);
					} else if (strName[0].equals("交易金额")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setAmount(strName[strName.length - 1]);
					} else if (strName[0].equals("订单号")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						tradinfo.setOrderId(strName[strName.length - 1]);
					}

				}
			}
		}
	}

	private void minidata() {
		// Decides between the request and the signature screen. Balance inquiries and orders that
		// need no signature go straight to the request.
		if ("balance".equals(actiontype) || !orderinfo.isNeedSign()) {
			doRequest();
		} else {
			Intent it = new Intent(this, OrderSignature.class);
			it.putExtra("appuser", appuser);
			it.putExtra("clientversion", clientversion);
			it.putExtra("clientype", clientype);
			it.putExtra("api_sign_key", api_sign_key);
			it.putExtra("host", host);
			it.putExtra("MobileNo", mobileNo);
			it.putExtra("orderinfo", orderinfo);
			startActivityForResult(it, PAYWITHSIGN);
		}
	}

	/**
	 * 密码输入对话框回调 检测密码是否有效 有效则继续发送请求
	 */
	@Override
	public void getcardpwd(String password) {
		// Checks the field cardpsw filled by passlistener, not the argument. On a short PIN the
		// dialog stays open with a toast.
		if (cardpsw.length() != 6) {
			ToastUtil.showLong(getApplicationContext(), getResources().getString(
					MResource.getIdByName(getApplicationContext(), "string",
							"please_enter_the_bank_card_right_password")));
		} else {
			minidata();
			pinputDialog.dismiss();
		}
	}

	/**
	 * 创建查询Intent并跳转
	 */
	private void intentBalance() {
		// The balance comes from the last reply, and the SHOWBANLANCE result lets the user end the
		// flow or query again.
		Intent itbalance = new Intent(Swiper.this,
				BankCardBalanceInquiry.class);
		itbalance.putExtra("showunplugin", showunplugin);
		itbalance.putExtra("CardBalance", pridaliaResult.getBalance());
		startActivityForResult(itbalance, SHOWBANLANCE);
	}

	/**
	 * 创建刷卡结果的Intent并跳转
	 */
	private void intentCardPay() {
		// Signed orders fetch slip data first, and that reply leads to intentactivity. Unsigned
		// ones open the result screen directly.
		if (orderinfo.isNeedSign()) {
			getSignSlip();
		} else {// 不需要签名
			// For this merchant id the target class name is built from the order's package and
			// activity names. If either is null, or the class is missing, nothing is opened.
			if (orderinfo.getMerchantId().equals("0002000035")) {
				String orderActivity = orderinfo.getOrderActivity();// 刷卡成功后返回的类名
				String packActivity = orderinfo.getOrderPackname();// 包名
				if (orderActivity != null && packActivity != null) {
					try {
						Intent intent = new Intent(
								Swiper.this,
								Class.forName(packActivity + orderActivity));
						intent.putExtra("orderinfo", orderinfo);
						startActivityForResult(intent, 8888);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}else{
				Intent intent = new Intent(Swiper.this, OrderSuccess.class);
				intent.putExtra("orderinfo", orderinfo);
				intent.putExtra("appuser", appuser);
				intent.putExtra("clientversion", clientversion);
				intent.putExtra("clientype", clientype);
				intent.putExtra("api_sign_key", api_sign_key);
				intent.putExtra("host", host);
				intent.putExtra("orderData",
						(Serializable) arrayList);
				startActivityForResult(intent, 8888);
			}
		}
	}
	
	/**
	 * 创建获取公钥请求并发送
	 */
	private void getPublickey() {
		// The application Param is set before doRequest, so doAfterRequestSuccess sees
		// "GetPublicKey.Req" when the reply comes.
		pridaliaApplication = new Param("application", "GetPublicKey.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		// ic_ksn comes from the QTMSG_DEVICE_KSN_IC reader callback, so the key list can be
		// requested only after the reader has reported it.
		Param pridaliaInstrVersion = new Param("psamid", ic_ksn);
		pridaliaParameterList.add(pridaliaInstrVersion);
		try {
			// Blocks the calling thread for 50 ms before sending; on the handler path that is the
			// main thread.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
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
				handler.sendEmptyMessage(Other_status);
			}

			@Override
			public void onLoginAnomaly() {
			}
		});
	}

	/**
	 * 创建UpdatePsamid请求并发送
	 */
	private void updatePsam() {
		// Registers ic_ksn with the server after the download; its reply sends detection success
		// again, which starts the swipe.
		pridaliaApplication = new Param("application", "UpdatePsamid.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		Param pridaliaInstrVersion = new Param("psamid", ic_ksn);
		pridaliaParameterList.add(pridaliaInstrVersion);
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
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
				handler.sendEmptyMessage(Other_status);
			}

			@Override
			public void onLoginAnomaly() {
			}
		});
	}
	
	/**
	 * 创建 获取pos小票请求并发送
	 */
	private void getSignSlip() {
		// Asks for slip data for the current orderid with flag "0"; the reply goes to
		// getSaleSlipFromJson and then intentactivity.
		pridaliaApplication = new Param("application", "GetSignSalesSlipInfo.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		Param pridaliaOrderno = new Param("orderId", orderid);
		Param pridaliaFlag = new Param("flag", "0");
		pridaliaParameterList.add(pridaliaOrderno);
		pridaliaParameterList.add(pridaliaFlag);
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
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
				handler.sendEmptyMessage(Other_status);
			}

			@Override
			public void onLoginAnomaly() {
			}
		});
	}

	/**
	 * AID strings from the last "0000" key response. It stays null until then, and the download
	 * case reads its size.
	 */
	ArrayList<String> list;

	/**
	 * Expects a JSON object with result.resultCode, a resultBean array of key objects and a
	 * resultAic text. Null or empty input changes nothing.
	 */
	public void getpublickeyFromJson(String strInfo) {
		if (strInfo != null) {
			if (strInfo.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(strInfo);
					jsonObj.getJSONObject("result")
							.getString("message");
					String resultcode = jsonObj.getJSONObject("result")
							.getString("resultCode");
					// Only resultCode "0000" loads keys and AIDs. Any other code clears
					// needpublickey, so the response goes straight on to
					// QTMSG_DEVICE_DETECT_SUCCESS.
					if ("0000".equals(resultcode)) {
						// Keys from each such response are appended after any already held, so
						// position 0 always means the first key ever loaded.
						needpublickey = true;
						JSONArray keys = jsonObj.getJSONArray("resultBean");
						for (int i = 0; i < keys.length(); i++) {
							ICPublickeyInfo publickeyInfo = new ICPublickeyInfo();
							publickeyInfo.setDownFlag(JsonUtils
									.getValueFromJSONObject(
											keys.getJSONObject(i), "downFlag"));
							publickeyInfo.setExpiDate(JsonUtils
									.getValueFromJSONObject(
											keys.getJSONObject(i), "expiDate"));
							publickeyInfo.setIcKeys(JsonUtils
									.getValueFromJSONObject(
											keys.getJSONObject(i), "icKeys"));
							publickeyInfo.setKeyIndex(JsonUtils
									.getValueFromJSONObject(
											keys.getJSONObject(i), "keyIndex"));
							publickeyInfo.setRid(JsonUtils
									.getValueFromJSONObject(
											keys.getJSONObject(i), "rid"));
							publickeyInfo.setTimesTamp(JsonUtils
									.getValueFromJSONObject(
											keys.getJSONObject(i), "timesTamp"));
							publickeyInfo.setVerNo(JsonUtils
									.getValueFromJSONObject(
											keys.getJSONObject(i), "verNo"));
							publickeyInfolist.add(publickeyInfo);
						}
						// Brackets and quotes are stripped and the rest split on commas; for
						// example ["ab","cd"] becomes the list ab, cd.
						String resultaid = jsonObj.getString("resultAic")
								.replace("[", "").replace("]", "")
								.replace("\"", "");
						String[] aid = resultaid.split(",");
						list = new ArrayList<String>();
						for (int i = 0; i < aid.length; i++) {
							list.add(aid[i]);
						}
						LogUtil.printInfo("resultaid.lenth===" + aid.length);
					} else {
						needpublickey = false;
					}
				} catch (JSONException e) {
					// A parse error is only printed, so needpublickey and the lists keep whatever
					// was set before the failure.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the first entry of resultBean is read; each value keeps the "left|right" form that
	 * connectstring splits.
	 */
	public void getSaleSlipFromJson(String strInfo) {
		if (strInfo != null) {
			if (strInfo.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(strInfo);
					JSONArray keys = jsonObj.getJSONArray("resultBean");
					signSlipInfo = new TradeSignSlipInfo();
					signSlipInfo.setHostMerchantName(JsonUtils
							.getValueFromJSONObject(keys.getJSONObject(0),"hostMerchantName"));
					signSlipInfo.setAcqMerchantId(JsonUtils
							.getValueFromJSONObject(keys.getJSONObject(0),"acqMerchantId"));
					signSlipInfo.setAcqTermId(JsonUtils
							.getValueFromJSONObject(keys.getJSONObject(0), "acqTermId"));
					signSlipInfo.setOperatorNum(JsonUtils
							.getValueFromJSONObject(keys.getJSONObject(0),"operatorNum"));
					signSlipInfo.setBankNo(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "bankNo"));
					signSlipInfo.setBankName(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "bankName"));
					signSlipInfo.setAccount(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "account"));
					signSlipInfo.setAcqBranchName(JsonUtils
							.getValueFromJSONObject(keys.getJSONObject(0),
									"acqBranchName"));
					signSlipInfo.setTradeType(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "tradeType"));
					signSlipInfo.setValid(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "valid"));
					signSlipInfo.setBatchNo(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "batchNo"));
					signSlipInfo.setHostLogNo(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "hostLogNo"));
					signSlipInfo.setHostAuthCode(JsonUtils
							.getValueFromJSONObject(keys.getJSONObject(0),
									"hostAuthCode"));
					signSlipInfo.setDate(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "date"));
					signSlipInfo.setOrderId(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "orderId"));
					signSlipInfo.setHostRefNo(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "hostRefNo"));
					signSlipInfo.setAmount(JsonUtils.getValueFromJSONObject(
							keys.getJSONObject(0), "amount"));
					signSlipInfo.setTradeType2(JsonUtils
							.getValueFromJSONObject(keys.getJSONObject(0),
									"tradeType2"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 创建orderSuccess的Intent并跳转
	 */
	public void intentactivity() {
		// Types DEVICE_TYPE_KEYBOARD_PRINTABLE, DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT,
		// DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT, DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO and
		// DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO print the slip on the reader and wait a
		// fixed time before the result screen. All other types pass the parsed slip, signature and
		// location to it instead.
		if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_PRINTABLE) {
			// The slip text is printed by the wired reader, and OrderSuccess opens after a fixed
			// 3000 ms delay without waiting for print completion.
			myswiper.printdata(connectstring());
			updateUI.postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(Swiper.this, OrderSuccess.class);
					intent.putExtra("orderinfo", orderinfo);
					intent.putExtra("appuser", appuser);
					intent.putExtra("clientversion", clientversion);
					intent.putExtra("clientype", clientype);
					intent.putExtra("api_sign_key", api_sign_key);
					intent.putExtra("host", host);
					intent.putExtra("orderData", (Serializable) arrayList);
					startActivityForResult(intent, 8888);
				}
			}, 3000);
		} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT) {
			myblueswiper.printdata(connectstring());
			LOG.showLog("jics", "blue print");
			updateUI.postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(Swiper.this, OrderSuccess.class);
					intent.putExtra("orderinfo", orderinfo);
					intent.putExtra("appuser", appuser);
					intent.putExtra("clientversion", clientversion);
					intent.putExtra("clientype", clientype);
					intent.putExtra("api_sign_key", api_sign_key);
					intent.putExtra("host", host);
					intent.putExtra("orderData", (Serializable) arrayList);
					startActivityForResult(intent, 8888);
				}
			}, 3000);
		} else if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
			// The audio-Bluetooth printers get a progress dialog and a longer 8000 ms wait before
			// the result screen.
			myaudioswiper.printdata(connectstring());
			final ProgressDialog printdialog = new ProgressDialog(Swiper.this);
			printdialog.setMessage("签购单打印中，请稍后...");
			printdialog.setCanceledOnTouchOutside(false);
			printdialog.show();

			updateUI.postDelayed(new Runnable() {
				public void run() {
					printdialog.dismiss();
					Intent intent = new Intent(Swiper.this, OrderSuccess.class);
					intent.putExtra("orderinfo", orderinfo);
					intent.putExtra("appuser", appuser);
					intent.putExtra("clientversion", clientversion);
					intent.putExtra("clientype", clientype);
					intent.putExtra("api_sign_key", api_sign_key);
					intent.putExtra("host", host);
					intent.putExtra("orderData", (Serializable) arrayList);
					startActivityForResult(intent, 8888);
				}
			}, 8000);
		} else {
			// Non-printing types parse the server's print text into tradinfo and add the location
			// from the signature screen.
			parseSalesSlipe(pridaliaResult.getPrintInfo());
			tradinfo.setLongitude(longitude);
			tradinfo.setLatitude(latitude);
			Intent intent = new Intent(Swiper.this, OrderSuccess.class);
			intent.putExtra("showunplugin", showunplugin);
			intent.putExtra("detailInfo", tradinfo);
			intent.putExtra("tradeSlipInfo", signSlipInfo);
			intent.putExtra("signarray", signdata);
			intent.putExtra("fromtype", 1);
			intent.putExtra("orderinfo",orderinfo);
			intent.putExtra("appuser", appuser);
			intent.putExtra("clientversion", clientversion);
			intent.putExtra("clientype", clientype);
			intent.putExtra("api_sign_key", api_sign_key);
			intent.putExtra("host", host);
			intent.putExtra("orderData", (Serializable) arrayList);
			String orderActivity = orderinfo.getOrderActivity();// 刷卡成功后返回的类名
			String packActivity = orderinfo.getOrderPackname();// 包名
			if (orderActivity != null && packActivity != null) {
				// The order's own class replaces OrderSuccess only when its activity name is
				// "PaymentSuccess". If the class is not found, OrderSuccess is still started.
				if (orderinfo.getOrderActivity().equals("PaymentSuccess")) {
					try {
						intent.setClass(Swiper.this, Class.forName(packActivity + orderActivity));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			startActivityForResult(intent, 8888);
		}
	}

	/**
	 * Comma-separated print lines, each led by a two-character code. The placeholders {0} to {31}
	 * take sixteen label and value pairs filled by connectstring.
	 */
	private String strprintsale = "11       中国银联POS签购单,11商户存根             请妥善保管,11,12       中国银联POS签购单,12持卡人存根           请妥善保管,12,00{0} {1},00{2} {3},00{4} {5},00{6} {7},00{8} {9},00{10} {11},00{12} {13},00{14} {15},00{16} {17},00{18} {19},00{20} {21},00{22} {23},00{24} {25},00{26} {27},00{28} {29},00{30} {31},21持卡人签名,21,22";

	/**
	 * Each slip field is split at "|" into a left part and a right part for a placeholder pair.
	 * The amount's right part is formatted, its currency sign becomes "RMB:", and its commas are
	 * removed so it adds no extra comma to the output.
	 */
	private String connectstring() {
		return MessageFormat.format(strprintsale,
				getLeftValue(signSlipInfo.getHostMerchantName()),
				getRightValue(signSlipInfo.getHostMerchantName()),
				getLeftValue(signSlipInfo.getAcqMerchantId()),
				getRightValue(signSlipInfo.getAcqMerchantId()),
				getLeftValue(signSlipInfo.getAcqTermId()),
				getRightValue(signSlipInfo.getAcqTermId()),
				getLeftValue(signSlipInfo.getOperatorNum()),
				getRightValue(signSlipInfo.getOperatorNum()),
				getLeftValue(signSlipInfo.getAccount()),
				getRightValue(signSlipInfo.getAccount()),
				getLeftValue(signSlipInfo.getBankName()),
				getRightValue(signSlipInfo.getBankName()),
				getLeftValue(signSlipInfo.getAcqBranchName()),
				getRightValue(signSlipInfo.getAcqBranchName()),
				getLeftValue(signSlipInfo.getTradeType2()),
				getRightValue(signSlipInfo.getTradeType2()),
				getLeftValue(signSlipInfo.getValid()),
				getRightValue(signSlipInfo.getValid()),
				getLeftValue(signSlipInfo.getBatchNo()),
				getRightValue(signSlipInfo.getBatchNo()),
				getLeftValue(signSlipInfo.getHostLogNo()),
				getRightValue(signSlipInfo.getHostLogNo()),
				getLeftValue(signSlipInfo.getHostAuthCode()),
				getRightValue(signSlipInfo.getHostAuthCode()),
				getLeftValue(signSlipInfo.getDate()),
				getRightValue(signSlipInfo.getDate()),
				getLeftValue(signSlipInfo.getOrderId()),
				getRightValue(signSlipInfo.getOrderId()),
				getLeftValue(signSlipInfo.getHostRefNo()),
				getRightValue(signSlipInfo.getHostRefNo()),
				getLeftValue(signSlipInfo.getAmount()),
				MoneyEncoder.decodeFormat(getRightValue(signSlipInfo.getAmount())).replace("￥", "RMB:").replace(",", ""));
	}

	/**
	 * Text before the first "|", or the whole string if there is none; null gives an empty string.
	 */
	public String getLeftValue(String str) {
		if (str != null) {
			String[] strItem = str.split("\\|");
			return strItem[0];
		}
		return "";
	}

	/**
	 * Text after "|" only when there are exactly two parts; "a|b" gives "b", while "a" and "a|b|c"
	 * give an empty string.
	 */
	public String getRightValue(String str) {
		if (str != null) {
			String[] strItem = str.split("\\|");
			if (strItem.length == 2) {
				return strItem[1];
			}
			return "";
		}
		return "";
	}

	/**
	 * No adapter only shows a toast. A disabled adapter opens the dialog whose choice comes back
	 * in getOpenBlueToothStatus. An enabled one goes on to the search.
	 */
	public void BluetoothStatusManage() {
		mBluetooAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetooAdapter == null) {
			ToastUtil.showLong(getApplicationContext(), "本机没有找到蓝牙硬件或驱动");
		} else if (!mBluetooAdapter.isEnabled()) {
			openBluetoothDialog.show();
		} else {

			SearchforBluetooth();
		}
	}

	@Override
	public void getOpenBlueToothStatus(String status) {
		// "setting" turns Bluetooth on directly and reruns detection after clearing isrunning;
		// enable returns before the adapter is on. "again" searches without enabling.
		if (status.equals("setting")) {
			openBluetoothDialog.dismiss();
			mBluetooAdapter.enable();
			isrunning = false;
			rundetect();
			ToastUtil.showLong(getApplicationContext(), "已经帮你打开了蓝牙");
		} else if (status.equals("again")) {
			openBluetoothDialog.dismiss();
			SearchforBluetooth();
		}
	}

	public void SearchforBluetooth() {
		// A reader already reported by myblueswiper skips discovery and goes straight to detection
		// success. In both branches the wired reader is disconnected afterwards.
		if (myblueswiper.hasdevice()) {
			Message m = new Message();
			m.what = QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS;
			m.obj = "检测到设备";
			updateUI.sendMessage(m);
		} else {
			myblueswiper.connectSwiper(devicelistener);
			bluelistdialog.show();
			bluelistdialog.SearchComplete(false);
		}
		initdialog.dismiss();
		if (myswiper != null) {
			myswiper.disconnectSwiper();
		}
	}

	/**
	 * Receives discovery events from myblueswiper.connectSwiper and keeps deviceinfo and the list
	 * dialog up to date.
	 */
	class bDeviceSearchListener implements DeviceSearchListener {

		@Override
		public void discoverComplete() {
			// Discovery has ended, so isrunning is cleared; with nothing found the reader is
			// disconnected and the screen closes.
			LogUtil.printInfo("搜索结束");
			isrunning = false;
			bluelistdialog.SearchComplete(true);
			if (deviceinfo.size() == 0) {
				exitswiper();
				finish();
			}
		}

		@Override
		public void discoverOneDevice(com.itron.android.bluetooth.DeviceInfo device) {
			LogUtil.printInfo("发现设备:" + device.name + " MAC:"+ device.identifier);
			// Only devices whose name contains "AC" or "IPOS" are listed, and a device already in
			// the list by identifier is not added twice.
			if(!(device.name.contains("AC") || device.name.contains("IPOS"))){
				return;
			}
		    boolean addboolean = false;
			devinfo = new DeviceInfo();
			addboolean = true;
			devinfo.setDeviceid(device.identifier);
			devinfo.setDevicename(device.name);
			for (int i = 0; i < deviceinfo.size(); i++) {
				if (device.identifier.equals(deviceinfo.get(i).getDeviceid())) {
					addboolean = false;
					break;
				}
			}
			if (addboolean) {
				deviceinfo.add(devinfo);
				bluelistdialog.RefreshList(deviceinfo);
			}
		}

		/**
		 * Disconnect events are ignored here.
		 */
		@Override
		public void disConnected() {

		}
	}
}
