/*
 * Finds a card reader over the wired link, the audio jack or Bluetooth, reads one card number and
 * hands it to VerificationFlashPayCardStep2. All three swiper objects report through qtUIListener,
 * which stores state and posts a Message to updateUI; the handler shows feedback, moves between
 * connection attempts using devicestep, and starts the card read once a device is detected.
 * rundetect starts detection from onCreate and again on each headset plug broadcast, guarded by
 * isrunning. The reader type in type is kept in preferences and decides both which swiper reads
 * the card and which one exitswiper closes.
 */
package com.pridalia.imobpay.flashpay;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.android.lib.Logger;
import com.pay.bean.OrderInfo;
import com.pay.dialog.InitConnectionDialog;
import com.pridalia.iacquier.sdk.cswiper.QtAudioSwiper;
import com.pridalia.iacquier.sdk.cswiper.QtBlueSwiper;
import com.pridalia.iacquier.sdk.cswiper.QtSwiper;
import com.pridalia.iacquier.sdk.cswiper.QtSwiperCode;
import com.pridalia.iacquier.sdk.cswiper.QtSwiperListener;
import com.pridalia.iacquier.sdk.utils.LogUtil;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.bean.DeviceInfo;
import com.pridalia.imobpay.convenience.Cardno;
import com.pridalia.imobpay.dialog.BluetoothDialog;
import com.pridalia.imobpay.inteface.BlueToothListener;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.util.ArrayList;

/**
 * Implements BlueToothListener so that BluetoothDialog can return the device the user picks
 * through getBlueToothMac.
 */
public class VerificationFlashPayCardStep1 extends BaseActivity implements BlueToothListener 
{	
	private LinearLayout lin_tishi;//插入音频线
	TextView tv_step2;
	HeadsetPlugReceiver headsetPlugReceiver;
	AudioManager localAudioManager;
	String orderid;
	String amount;
	OrderInfo orderinfo;
	String cardInfo;//打开刷卡器反馈信息
	String cardNo;//打开刷卡器反馈卡号
	private LinearLayout rela_blue;//蓝牙
	private TextView tv_cancel;//蓝牙取消
	private TextView tv_number;//已连接刷卡器
	String cardtype = "";
	String address;
	private String deviceNumber="";
	private DeviceInfo devinfo;
	private ArrayList<DeviceInfo> deviceinfo = new ArrayList<DeviceInfo>();
	/**
	 * Stops rundetect from starting twice. It becomes true when detection starts and false again
	 * only when either dialog is cancelled or a Bluetooth scan finishes.
	 */
	boolean isrunning = false;
	BluetoothDialog bluelistdialog;
	private InitConnectionDialog initdialog;
	private DeviceSearchListener devicelistener;
	Logger logger=Logger.getInstance(Cardno.class);
	/**
	 * Reader type, loaded from preferences or reported by the SDK. The detect-success case and
	 * exitswiper both branch on it.
	 */
	int type;
	/**
	 * Marks the connection attempt in progress. The UNDETECTED/UNMATCH case reads it to choose the
	 * next attempt.
	 */
	int devicestep;
	private QtSwiper myswiper;
	private QtAudioSwiper myaudioswiper;
	private QtBlueSwiper myblueswiper;
	/**
	 * Shared by all three swipers. It only records state and forwards a Message, so the UI work
	 * runs on updateUI, which is bound to the main thread where the activity is created.
	 */
	public QtSwiperListener qtUIListener = new QtSwiperListener() 
	{

		public void onswiperResult(int resultCode, String info, int devicetype,	String dispInfo){
			LogUtil.printInfo("onswiperResult");
				LOG.showLog("jics", resultCode+info);
				// A devicetype of 0 is ignored. Any other value replaces type and is saved under
				// "devicetype_itron" for the next launch.
				if(devicetype!=0)
				{
					// 刷卡器类型
					type=devicetype;
					PreferenceUtil.getInstance(VerificationFlashPayCardStep1.this).saveInt("devicetype_itron", type);
				}
				// An empty dispInfo leaves the earlier cardInfo in place.
				if(!"".equals(dispInfo))
				{
					cardInfo = dispInfo;
				}

			// cardNo must be set before the message is sent, because the QTMSG_DEVICE_CARDNO case
			// passes it straight to step 2.
			if (resultCode == QtSwiperCode.QTMSG_DEVICE_CARDNO
					&& !"".equals(dispInfo)) {
				cardNo = dispInfo;
			}
			Message msg = new Message();
			msg.what = resultCode;
			// info becomes msg.obj, and several handler cases show it in a toast.
			msg.obj = info;
			updateUI.sendMessage(msg);
		}

		public void onWriteResult(int result, String ksn,
				int devicetype, byte[] randomNumber, byte[] cipherArryList)
		{
		}

		public void ondownloadResult(int updateresult, String msg,
				int statusLen, boolean istask)
		{
		}
	};

	public Handler updateUI = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case QtSwiperCode.QTMSG_SWIPE_TIME_OUT:
				LOG.showToast(VerificationFlashPayCardStep1.this, msg.obj.toString());
				initdialog.dismiss();
				break;
			case QtSwiperCode.QTMSG_SWIPE_FAIL:
				LOG.showToast(VerificationFlashPayCardStep1.this, msg.obj.toString());
				break;
			// Fallback chain. For a non-audio type, rundetect sets 2102273; a failure here
			// disconnects, sets 2102276 and tries the audio swiper, and a second failure reaches
			// the first branch, which opens the Bluetooth search. For an audio type the path is
			// 2102275, then 2102274, then Bluetooth. Any other step value ignores the message.
			case QtSwiperCode.QTMSG_DEVICE_UNDETECTED://连接失败
			case QtSwiperCode.QTMSG_DEVICE_UNMATCH:
			{
				if(2102276==devicestep||2102274==devicestep)
				{
					if(2102276==devicestep)
					{
						//断掉音频小头
						myaudioswiper.disconnectSwiper();
					}
					else if(2102274==devicestep)
					{
						myswiper.disconnectSwiper();
						myswiper.disconnectminiSwiper();
					}				
					initdialog.dismiss();
					myblueswiper.connectSwiper(devicelistener);
					bluelistdialog.show();
					// The list dialog opens marked as still searching; discoverComplete later
					// passes true.
					bluelistdialog.SearchComplete(false);
					LOG.showToast(VerificationFlashPayCardStep1.this, msg.obj.toString());
				}
				else if(2102275==devicestep)
				{
					//断掉音频
					myaudioswiper.disconnectSwiper();
					devicestep=2102274;
					myswiper.connectSwiper(type);
				}
				else if(2102273==devicestep)
				{
					//断掉外接头;
					myswiper.disconnectSwiper();
					myswiper.disconnectminiSwiper();
					devicestep=2102276;
					myaudioswiper.connectSwiper();
				}
				
			}
				break;
			// 获取ksn
			case QtSwiperCode.QTMSG_DEVICE_KSN: {
				LOG.showLog("jics", "do_getksn");
				myblueswiper.getksn();
			}
				break;
			case QtSwiperCode.QTMSG_SWIPE_ERROR_FAIL:
				LOG.showToast(VerificationFlashPayCardStep1.this, msg.obj.toString());
				break;
			case QtSwiperCode.QTMSG_DEVICE_ICREADING:
				LOG.showToast(VerificationFlashPayCardStep1.this, msg.obj.toString(), "up");
				break;
			case QtSwiperCode.QTMSG_SWIPE_REDO_ERROR:
				LOG.showToast(VerificationFlashPayCardStep1.this, msg.obj.toString());
				break;
			case QtSwiperCode.QTMSG_SWIPE_TIME_OUT_CANCEL:
				initdialog.dismiss();
				break;
			
			// 连接设备
			case QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS: {
			
				initdialog.dismiss();
				LogUtil.printInfo("devicetype=="+type);
				// 2102278 matches no branch of the failure case, so a late QTMSG_DEVICE_UNDETECTED
				// or QTMSG_DEVICE_UNMATCH after connecting changes nothing.
				devicestep=2102278;
				// When type is 0, or a value outside every group, only the dialog is dismissed and
				// no read starts.
				if (type!=0) {
					 if(QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO==type||QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO==type||QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO==type||QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO==type){
						 lin_tishi.setVisibility(View.GONE);
						 rela_blue.setVisibility(View.VISIBLE);
						//耳机
						 myaudioswiper.getCardNo(type);
					}else if(QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC==type){
						lin_tishi.setVisibility(View.GONE);
						rela_blue.setVisibility(View.VISIBLE);
						myswiper.getCardNo(type);
					}
					else if(QtSwiperCode.DEVICE_TYPE_KEYBOARD_PRINTABLE==type||QtSwiperCode.DEVICE_TYPE_KEYBOARD==type||QtSwiperCode.DEVICE_TYPE_MINI_ITRON==type){
						// The plain wired types leave the layout as it is; only the other groups
						// hide the hint and show the connected panel.
						myswiper.getCardNo(type);
					}else if(QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH==type||QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT==type){
						lin_tishi.setVisibility(View.GONE);
						rela_blue.setVisibility(View.VISIBLE);
						tv_number.setText("已连接刷卡器："+deviceNumber);
						myblueswiper.getCardNo(type);
					}
					else if(QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH==type||QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT==type||QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC==type)
					{
						lin_tishi.setVisibility(View.GONE);
						rela_blue.setVisibility(View.VISIBLE);
						tv_number.setText("已连接刷卡器："+deviceNumber);
						myblueswiper.getCardNo(type);
					}
				}
				
			}
				break;
			case QtSwiperCode.QTMSG_DEVICE_CARDNO:{
				
				
				LOG.showLog("jics", "dorequest");
				
				// Step 2 reads the number from the "cardnumber" extra. exitswiper closes the
				// reader before this activity finishes.
				Intent datingIntent=new Intent(VerificationFlashPayCardStep1.this,VerificationFlashPayCardStep2.class);
				datingIntent.putExtra("cardnumber", cardNo);
				
				startActivityForResult(datingIntent, 8886);
				exitswiper();
				finish();
			}
				break;
			default:
				break;
			}
		}
	};

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.flashpay_swiper);
	tv_step2=(TextView)(findViewById(com.example.payresources.R.id.tv_step2));
	rela_blue=(LinearLayout)findViewById(com.example.payresources.R.id.content2);//蓝牙
	lin_tishi=(LinearLayout)findViewById(com.example.payresources.R.id.content);//音频小警告
	tv_cancel=(TextView)findViewById(com.example.payresources.R.id.top_tv_back);//蓝牙取消
	tv_number=(TextView)findViewById(com.example.payresources.R.id.swiper_number);//蓝牙号
	tv_cancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			exitswiper();
			finish();
		}
	});
	 // Name of the last chosen Bluetooth reader, saved by getBlueToothMac and shown in tv_number
	 // after connecting.
	 deviceNumber=PreferenceUtil.getInstance(this).getString("deviceName_bluetooth", "");
		logger.setDebug(true);	
		localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		orderid = "0000000000000000";
		amount = "000";
		cardtype = getIntent().getStringExtra("CARDNOType");

		if(("SENIOR").equals(cardtype)){
		}
		// DEVICE_TYPE_KEYBOARD is used when no device type has been saved yet.
		type = PreferenceUtil.getInstance(this).getInt("devicetype_itron", QtSwiperCode.DEVICE_TYPE_KEYBOARD);
		// All three swipers must exist before rundetect runs, because it can touch each of them.
		myswiper = new QtSwiper(this,qtUIListener,QtSwiperCode.QTSWIPER_ITRON);
		myblueswiper = new QtBlueSwiper(this,qtUIListener,QtSwiperCode.QTSWIPER_ITRON);
		myaudioswiper = new QtAudioSwiper(this, qtUIListener, QtSwiperCode.QTSWIPER_ITRON);
		initdialog = new InitConnectionDialog(this);
		devicelistener = new bDeviceSearchListener();
		bluelistdialog = new BluetoothDialog(this, com.example.payresources.R.style.mydialog, deviceinfo,
				this);
		bluelistdialog.setCanceledOnTouchOutside(false);
		
		// Registered here and unregistered in onDestroy.
		registerHeadsetPlugReceiver();
		// Both branches call rundetect, so detection starts whether or not a headset is reported;
		// only the log text differs.
		if (localAudioManager.isWiredHeadsetOn()) {// 如果音频设备已连接
			Log.v("jics", "inserted");
			rundetect();
		} else// 未连接
		{
			Log.v("jics", "uninserted");
			rundetect();
		}
		
		// Clearing isrunning on cancel lets the next plug broadcast start detection again.
		initdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isrunning = false;

			}
		});
		
		bluelistdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				isrunning = false;

			}
		});
	}


private void registerHeadsetPlugReceiver() {
	headsetPlugReceiver = new HeadsetPlugReceiver();
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
	registerReceiver(headsetPlugReceiver, intentFilter);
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
 * Case by case: with both wired and Bluetooth devices present, success is posted straight away.
 * With only a wired device, initdialog shows and the chain starts with the audio swiper for audio
 * types or myswiper otherwise. With no wired device, an existing Bluetooth device is a success;
 * otherwise a scan starts.
 */
private void rundetect() {
	if (!isrunning) {
		Log.v("jics", "plugin……");
		isrunning = true;

		if (myswiper.hasdevice()) {
			if (myblueswiper.hasdevice())
			{
				Message msg = new Message();
				msg.what = QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS;
				msg.obj = "检测到设备";
				updateUI.sendMessage(msg);
			} else
			{
				bluelistdialog.dismiss();
				initdialog.show();
				if(type!=QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO&&type!=QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO&&type!=QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO&&type!=QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO){
					devicestep=2102273;
					myswiper.connectSwiper(type);
				}else{
					// 音频刷卡器
					devicestep=2102275;
					myaudioswiper.connectSwiper();
				}
				
			}
		} else
		{
			if (myblueswiper.hasdevice()) 
			{
				Message msg = new Message();
				msg.what = QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS;
				msg.obj = "检测到设备";
				updateUI.sendMessage(msg);
			}
			else
			{
				myblueswiper.connectSwiper(devicelistener);
				bluelistdialog.show();
				bluelistdialog.SearchComplete(false);
			}
			// In the no-wired-device branch, the connection dialog is closed and myswiper is
			// disconnected, whichever Bluetooth path was taken.
			initdialog.dismiss();
			if(myswiper!=null){
				myswiper.disconnectSwiper();
			}
		}
	}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
	case KeyEvent.KEYCODE_BACK:
		//退出交易界面
		exitswiper();
		break;
	}
	return super.onKeyDown(keyCode, event);

}

/**
 * The mini swiper is disconnected on the calling thread. The disconnect for the current type runs
 * on a new thread, so the caller does not wait for it. The type groups match those in the
 * detect-success case, so the swiper that read the card is the one closed.
 */
private void exitswiper()
{
	if (myswiper != null) {
		myswiper.disconnectminiSwiper();
	}
	new Thread(new Runnable() {

		@Override
		public void run() {
			if((type == QtSwiperCode.DEVICE_TYPE_KEYBOARD||type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_PRINTABLE||type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON||type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC)
					&&myswiper != null)
			{
				myswiper.disconnectSwiper();
			}
			if ((type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH||type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT ||
					type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT ||type == QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC)
					&& myblueswiper != null) {
				myblueswiper.disconnectSwiper();
			}
			if ((type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO 
					||type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO
					|| type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO)
					&& myaudioswiper != null) {
				myaudioswiper.disconnectSwiper();
			}
		}
	}).start();
}
@Override
protected void onDestroy() {
	// Pairs with registerHeadsetPlugReceiver in onCreate. exitswiper may run again here after the
	// card-number or cancel path already called it.
	if (headsetPlugReceiver != null) {
		unregisterReceiver(headsetPlugReceiver);
	}
	initdialog.dismiss();
	bluelistdialog.dismiss();
	exitswiper();
	System.gc();
	super.onDestroy();
}

class HeadsetPlugReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only broadcasts carrying a "state" extra trigger detection, and rundetect returns at
		// once while isrunning is true.
		if (intent.hasExtra("state")) {
			rundetect();
		}
	}
}

/**
 * Receives Bluetooth scan results for bluelistdialog.
 */
class bDeviceSearchListener implements DeviceSearchListener {
	
	@Override
	public void discoverOneDevice(final com.itron.android.bluetooth.DeviceInfo device) {
		LogUtil.printInfo("发现设备:" + device.name + " MAC:"
				+ device.identifier);
		// Only names containing "AC" or "IPOS" are listed. Both checks are evaluated because the
		// operator is a non-short-circuit |.
		if(device.name.contains("AC") |  device.name.contains("IPOS"))
		{
			devinfo = new DeviceInfo();
			devinfo.setDeviceid(device.identifier);
			devinfo.setDevicename(device.name);
			boolean addboolean = true;
			// Deduplicates by identifier: a device reported twice with the same MAC is added once,
			// and the list refreshes only when an entry is new.
			for (int i = 0; i < deviceinfo.size(); i++) {

				if (device.identifier
						.equals(deviceinfo.get(i).getDeviceid())) {
					addboolean = false;
					break;
				}

			}
			if (addboolean) {

				deviceinfo.add(devinfo);
				bluelistdialog.RefreshList(deviceinfo);
			}
		}
	}
	
	@Override
	public void discoverComplete()
	{
		//设备扫描结束
		LogUtil.printInfo("搜索结束");
		// The scan is over, so detection may be started again.
		isrunning = false;
		bluelistdialog.SearchComplete(true);
	}

	@Override
	public void disConnected() {
	}
	
}
/**
 * Called when the user picks a device in BluetoothDialog. The name is saved so later launches show
 * it.
 */
@Override
public void getBlueToothMac(String address,String addressName) {
	PreferenceUtil.getInstance(this).saveString("deviceName_bluetooth", addressName);
	
	this.address = address;		
	deviceNumber=addressName;
	// initSwiper is awaited off the main thread. Its result returns through updateUI: 0 posts the
	// KSN request, and any other value posts a failure toast.
	new Thread() {
		public void run() {
			LogUtil.printInfo("open address:" + address);
			int open = myblueswiper.initSwiper(address);
			LogUtil.printInfo("打开完成 " + open);
			if (open == 0) {
				LogUtil.printInfo("设备连接成功");
				Message msg = new Message();
				msg.what = QtSwiperCode.QTMSG_DEVICE_KSN;
				msg.obj = "获取ksn";
				updateUI.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = QtSwiperCode.QTMSG_SWIPE_FAIL;
				msg.obj = "设备连接失败";
				updateUI.sendMessage(msg);
				LogUtil.printInfo("设备连接失败" + open);
			}
		}
	}.start();
}
}
