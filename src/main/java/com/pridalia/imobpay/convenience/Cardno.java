/*
 * Reads a card number through one of three reader kinds, a wired QtSwiper, a Bluetooth
 * QtBlueSwiper or an audio QtAudioSwiper, and returns it to the caller in the "result" extra with
 * QT_RESULT_OK. rundetect chooses a reader and starts connecting. All three readers report to
 * qtUIListener, which keeps the card data and forwards each response code to the updateUI handler,
 * where screens change and the next connection attempt is made. devicestep records which attempt
 * is running, so a failed detection falls through to the next reader and finally to a Bluetooth
 * search, whose chosen device comes back through getBlueToothMac.
 */
package com.pridalia.imobpay.convenience;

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

import com.example.payresources.R;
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
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.bean.DeviceInfo;
import com.pridalia.imobpay.dialog.BluetoothDialog;
import com.pridalia.imobpay.inteface.BlueToothListener;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.imobpay.tools.PreferenceUtil;

import java.util.ArrayList;

public class Cardno extends BaseActivity implements BlueToothListener
{
	private QtSwiper myswiper;     //声明刷卡器
	private QtBlueSwiper myblueswiper;
	OrderInfo orderinfo;
    private LinearLayout lin_tishi;  //刷卡界面背景
	/**
	 * The same list instance is handed to BluetoothDialog, so entries added during discovery are
	 * what RefreshList shows; entries are unique by device identifier.
	 */
	private ArrayList<DeviceInfo> deviceinfo=new ArrayList<DeviceInfo>();  //蓝牙列表
	private DeviceInfo  devinfo;
	private InitConnectionDialog initdialog;  //初始化提示框
	BluetoothDialog bluelistdialog; // 蓝牙列表提示框
	private DeviceSearchListener devicelistener; //供应商蓝牙设备监听接口
	private LinearLayout rela_blue; //显示获取到卡号的步骤提示界面
	
	/**
	 * Set by rundetect and cleared only when either dialog is cancelled or a Bluetooth search
	 * completes; while it is true, rundetect returns at once, so plug events cannot start a second
	 * detection.
	 */
	boolean isrunning=false;
	Logger logger = Logger.getInstance(Cardno.class);
	/**
	 * type is loaded from the devicetype_itron preference and is replaced and saved whenever a
	 * reader reports a nonzero device type; it selects the reader in rundetect, on detection
	 * success and in exitswiper. devicestep is only ever compared with the literal step values
	 * assigned in this class, and starts at 0, which matches no branch.
	 */
	int type,devicestep;
	/**
	 * cardInfo keeps the last non-empty card data from any response, while cardNo is set only by a
	 * QTMSG_DEVICE_CARDNO response and is the value returned to the caller.
	 */
	String orderid,amount,cardInfo,cardNo;
	HeadsetPlugReceiver headsetPlugReceiver  ;
	AudioManager localAudioManager;
    private QtAudioSwiper myaudioswiper;     //声明刷卡器
    TextView tv_step2;  //第二步提示文字
    String address;
    private TextView tv_number,tv_cancel;;//蓝牙刷卡器编号
    String cardtype="";
    /**
     * Name shown in tv_number once a Bluetooth reader is connected; starts from the stored
     * preference and is replaced by getBlueToothMac.
     */
    private String deviceNumber="";
	/**
	 * Builds the three readers and the two dialogs before registering the plug receiver and
	 * running the first detection, because rundetect and the handler use all of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_paybycard);
		//设备刷卡步骤提示
		tv_step2=(TextView)findViewById(R.id.tv_step2);
		rela_blue=(LinearLayout)findViewById(R.id.content2);
		lin_tishi=(LinearLayout)findViewById(R.id.content);   
		tv_cancel=(TextView)findViewById(R.id.top_tv_back);
		tv_number=(TextView)findViewById(R.id.swiper_number);
		// The reader is disconnected before finishing so the device is released when the user
		// leaves through the title bar.
		tv_cancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				exitswiper();   //拔出刷卡器
				finish();
			}
		});
		// Same key that getBlueToothMac writes, so a reader chosen in an earlier session is named
		// here; "" when none has been chosen.
		String number=PreferenceUtil.getInstance(this).getString("deviceName_bluetooth"
				, "");
		deviceNumber = number;
		logger.setDebug(true);
		localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
     	orderid="0000000000000000";
		amount="000";//测试
		cardtype = getIntent().getStringExtra("CARDNOType");
		if ("SENIOR".equals(cardtype)) {
			
		}
		
		// Falls back to DEVICE_TYPE_KEYBOARD when no type has been saved yet.
		type=PreferenceUtil.getInstance(this).getInt("devicetype_itron", QtSwiperCode.DEVICE_TYPE_KEYBOARD); //刷卡其类型
		// All three readers report to the same qtUIListener, so updateUI handles messages from
		// whichever reader is active.
		myswiper = new QtSwiper(Cardno.this,qtUIListener, QtSwiperCode.QTSWIPER_ITRON);
		myblueswiper = new QtBlueSwiper(Cardno.this,qtUIListener, QtSwiperCode.QTSWIPER_ITRON);    //蓝牙刷卡器设备
		myaudioswiper = new QtAudioSwiper(Cardno.this,qtUIListener, QtSwiperCode.QTSWIPER_ITRON);    //声音刷卡器设备
		initdialog=new InitConnectionDialog(this);
		devicelistener=new bDeviceSearchListener();
		// This activity is passed as the BlueToothListener, so picking a device in the list calls
		// getBlueToothMac.
		bluelistdialog=new BluetoothDialog(Cardno.this,R.style.mydialog,deviceinfo,Cardno.this);
		bluelistdialog.setCanceledOnTouchOutside(false);
		// ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver also gets the current state
		// soon after registering; the detection started below has already set isrunning, which
		// makes that extra call return without effect.
		registerHeadsetPlugReceiver();
		//此处可以对外设连接状态做初始状态判断
		if (localAudioManager.isWiredHeadsetOn()) {
			Log.v("jics", "inserted");
			rundetect();

		} else {
            Log.v("jics","uninserted");
            rundetect();
		}
		// Cancelling either dialog clears isrunning so the next plug event can run detection
		// again.
		initdialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialog)
			{
				isrunning = false;
			}
		});
		bluelistdialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialog)
			{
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

	/**
	 * Any plug or unplug broadcast carrying a "state" extra reruns detection, still subject to the
	 * isrunning guard.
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
	 * 检测刷卡器并开始连接
	 */
	private void rundetect()
	{
		// The guard is set before any connection starts, so callbacks and plug events that arrive
		// during this attempt cannot re-enter.
		if(!isrunning){
			Log.v("jics", "plugin……");
			isrunning=true;
			if(myswiper.hasdevice())
			{
				// When both swipers report a device, Bluetooth wins. It is reached through the
				// QTMSG_DEVICE_DETECT_SUCCESS message rather than by connecting here.
				if(myblueswiper.hasdevice())  //如果有两种设备，只默认连接蓝牙设备
				{
					Message m = new Message();
					m.what = QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS;
					m.obj = "检测到设备";
					updateUI.sendMessage(m);
				}else
				{
					// Only a wired device is present: the Bluetooth list is hidden and the
					// connecting dialog shown while the reader chosen by type is tried.
					bluelistdialog.dismiss();
					initdialog.show();
					// The four *_AUDIO types start with the audio reader at step 2102275; every
					// other type starts with the wired reader at step 2102273, and a failure of
					// either moves through the chain in updateUI.
					if(type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO||type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO||type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO||type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) //如果点阵音频刷卡器要单独处理
					{
						devicestep=2102275;      //点阵设备需要单独初始化
						myaudioswiper.connectSwiper();
					}else
					{
						devicestep=2102273;  //默认连接的设备
						myswiper.connectSwiper(type);
					}
					
				}
	         }else
	         {
	        	 // No wired device: a Bluetooth reader already present goes straight to detection
	        	 // success, otherwise a search starts and the list dialog opens in its searching
	        	 // state.
	        	 if(myblueswiper.hasdevice())
	        	 {
	        		 Message m = new Message();
						m.what = QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS;
						m.obj = "检测到设备";
						updateUI.sendMessage(m);
					}else
					{
						myblueswiper.connectSwiper(devicelistener);
						bluelistdialog.show();
						bluelistdialog.SearchComplete(false);
					}
		        // These lines run right after the message is queued and before the handler sees
		        // it, since sendMessage only posts to the queue; the wired reader is powered down
		        // in this branch in every case.
		        initdialog.dismiss();
				if(myswiper!=null){
					myswiper.disconnectSwiper();       //给设备下电
				}
			 }

			}
		
		}
	
		
	/**
	 * Receives Bluetooth discovery events and fills deviceinfo with readers whose name contains
	 * "AC" or "IPOS".
	 */
	class bDeviceSearchListener implements DeviceSearchListener{

		@Override
		public void discoverOneDevice(com.itron.android.bluetooth.DeviceInfo device) {
			LogUtil.printInfo("发现设备:"+device.name+" MAC:"+device.identifier);
			//过滤出设备 AC--刷卡  IPOS--密码
			if(device.name.contains("AC")||device.name.contains("IPOS"))
			{
				devinfo = new DeviceInfo();
				devinfo.setDeviceid(device.identifier);
				devinfo.setDevicename(device.name);
				boolean addboolean = true;
				// Linear scan by identifier: a device found twice, such as the same MAC reported
				// again, sets addboolean to false and leaves the list and dialog unchanged.
				for (int i = 0; i < deviceinfo.size(); i++) {
					if (device.identifier.equals(deviceinfo.get(i)
							.getDeviceid())) // 去重操作
					{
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
		public void discoverComplete() {
			LogUtil.printInfo("搜索结束");
			// Clearing isrunning here lets a later plug event start a new detection after the
			// search ends.
			isrunning = false;
			bluelistdialog.SearchComplete(true);
		}

		@Override
		public void disConnected() {
			
			
		}
		
	}
	
    //按键监听
	@Override
	public boolean onKeyDown(int keycode,KeyEvent event)
	{
		// Back disconnects the reader, then the key still goes to the default handling, which
		// returns true so the press is reported handled.
		switch(keycode)
		{
		case KeyEvent.KEYCODE_BACK:
			exitswiper();              //用户点击回退键，拔出设备
			break;
		}
		return super.onKeyDown(keycode, event);
	}
	   
	   /**
	    * Reader callback: persists a reported device type, keeps card data, and turns each
	    * response into a Message whose what is the response code and whose obj is the text.
	    */
	   public QtSwiperListener qtUIListener = new QtSwiperListener(){

		@Override
		public void onswiperResult(int respcode, String msg, int deviceType,
				String getCardNum) {
			LogUtil.printInfo("onswiperResult");
			
			LOG.showLog("jics",respcode+msg);

		// A deviceType of 0 leaves type and the saved preference unchanged.
		if(deviceType!=0)
		{
			type= deviceType;
			PreferenceUtil.getInstance(Cardno.this).saveInt("devicetype_itron",type);
		}
			// An empty card number never overwrites earlier data. cardNo is only set together with
			// respcode QTMSG_DEVICE_CARDNO, and that code is what returns it to the caller.
			if (!"".equals(getCardNum)) {
				cardInfo = getCardNum;
			}
			if (respcode == QtSwiperCode.QTMSG_DEVICE_CARDNO
					&& !"".equals(getCardNum)) {
				cardNo = getCardNum;
			}
			Message m = new Message();
			m.what = respcode;

			m.obj = msg;
			updateUI.sendMessage(m);

			
		}

		@Override
		public void onWriteResult(int result, String resultcode,
				int oprerCode, byte[] obj, byte[] desobj) {

			
		}

		@Override
		public void ondownloadResult(int respcode, String msg,
				int oprerCode, boolean requestres) {
		}

		
	   };
	   
		/**
		 * Created with the no-argument constructor while the activity is constructed, so it is
		 * bound to the main looper and every case below runs on the UI thread whichever thread
		 * posted the message.
		 */
		public Handler updateUI = new Handler(){
			
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
				 case QtSwiperCode.QTMSG_SWIPE_TIME_OUT:
					 LOG.showToast(Cardno.this, msg.obj.toString());
					 initdialog.dismiss();
					 break;
				 case QtSwiperCode.QTMSG_SWIPE_FAIL:
					 LOG.showToast(Cardno.this, msg.obj.toString());
					 break;
				 // Returns cardNo, not cardInfo, under the "result" extra, then releases the
				 // reader before finishing.
				 case QtSwiperCode.QTMSG_DEVICE_CARDNO: //读取到卡号
					    LOG.showLog("jics", "dorequest");
						 Intent intent=new Intent();
						 intent.putExtra("result", cardNo);
						 setResult(PridaliaAppConfig.QT_RESULT_OK,intent);
						 exitswiper();
						 finish();
					 break;
				 // Posted by getBlueToothMac after initSwiper returns 0.
				 case QtSwiperCode.QTMSG_DEVICE_KSN:
					 LOG.showLog("jics", "do_getksn");
					 myblueswiper.getksn();   //获取设备KSN号
					 break;
				 case QtSwiperCode.QTMSG_SWIPE_ERROR_FAIL:
					 LOG.showToast(Cardno.this, msg.obj.toString());
					 break;
				 case QtSwiperCode.QTMSG_DEVICE_ICREADING:
					 LOG.showToast(Cardno.this, msg.obj.toString(),"up");
					 break;
		          case QtSwiperCode.QTMSG_SWIPE_REDO_ERROR:
		        	  LOG.showToast(Cardno.this, msg.obj.toString());
		        	  break;
		          //连接后自动获取到的设备类型
				  case QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS:
				   // devicestep 2102278 matches no branch of the undetected case below, so later
				   // undetected or unmatch messages do nothing after a success.
				   initdialog.dismiss();
				   devicestep=2102278;
					 LogUtil.printInfo("devicetype=="+type);
		                 // Type groups pick the reader: wired and mini types use myswiper,
		                 // Bluetooth and IC Bluetooth types use myblueswiper and show the device
		                 // name, audio types use myaudioswiper; type 0 or any other value starts
		                 // no read.
		                 if(type!=0)
		                {
		                	if((type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_PRINTABLE)||(type==QtSwiperCode.DEVICE_TYPE_KEYBOARD)||(type==QtSwiperCode.DEVICE_TYPE_MINI_ITRON)) //P8
		                	{
		                		myswiper.getCardNo(type); //串口刷卡器
		                	}else if((type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH)||(type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT)) //如果是mobile型
		                	{
		                		lin_tishi.setVisibility(View.GONE);
		                		rela_blue.setVisibility(View.VISIBLE);
		                		tv_number.setText("已连接刷卡器："+deviceNumber);
		                		myblueswiper.getCardNo(type); //蓝牙刷卡器
		                		
		                	}else if((type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH)||(type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT)||(type==QtSwiperCode.DEVICE_TYPE_MINI_ITRON_BLUETOOTH_IC)) //BBPOS如果是mobile型
		                	{
		                		lin_tishi.setVisibility(View.GONE);
		                		rela_blue.setVisibility(View.VISIBLE);
		                		tv_number.setText("已连接刷卡器："+deviceNumber);
		                		myblueswiper.getCardNo(type); //蓝牙刷卡器
		                		
		                	}else if((type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO)||(type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO)||(type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO)||(type==QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO)) //如果是Fal型
		                	{
		                		lin_tishi.setVisibility(View.GONE);
		                		rela_blue.setVisibility(View.VISIBLE);
		                		myaudioswiper.getCardNo(type); //声音刷卡器
		                		
		                	}else if(type==QtSwiperCode.DEVICE_TYPE_MINI_ITRON_IC) //Itron P85
		                	{
		                		lin_tishi.setVisibility(View.GONE);
		                		rela_blue.setVisibility(View.VISIBLE);
		                		myswiper.getCardNo(type); //串口刷卡器
		                	}
		                	
		                }
				   break;
					
				 // Fallback chain: 2102273 (wired) fails, so the wired reader is dropped and audio
				 // is tried as 2102276, and its failure opens the Bluetooth search; 2102275
				 // (audio) fails, so wired is tried as 2102274, and its failure opens the search.
				 // Only the search branch shows the message text.
				 case QtSwiperCode.QTMSG_DEVICE_UNDETECTED:  //刷卡器断开链接
				 case QtSwiperCode.QTMSG_DEVICE_UNMATCH:
					if((2102276==devicestep)||(2102274==devicestep))
					{  //此处应连接蓝牙设备，需禁用原来在用的设备
					    
					    if(2102276==devicestep)
						{
						    myaudioswiper.disconnectSwiper();	
						}else if(2102274==devicestep)
						{
							myswiper.disconnectSwiper();
							myswiper.disconnectminiSwiper();
						}
					    initdialog.dismiss();
			
					    myblueswiper.connectSwiper(devicelistener);
						bluelistdialog.show();
						bluelistdialog.SearchComplete(false);
						LOG.showToast(Cardno.this, msg.obj.toString());
 
					 }else if(2102275==devicestep) //声音刷卡器连接不上，则连接其他设备
					 {
						 myaudioswiper.disconnectSwiper();
						 devicestep=2102274;
						 myswiper.connectSwiper(type);
					 }else if(2102273==devicestep)
					 {
						 myswiper.disconnectSwiper();
						 myswiper.disconnectminiSwiper();
						 devicestep=2102276;
						 myaudioswiper.connectSwiper();	
					 }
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
		 * The mini disconnect runs on the caller's thread; the reader chosen by type is then
		 * disconnected on a new thread, so the caller does not wait for it.
		 */
		private void exitswiper()
		{
			
			if (myswiper != null) {
				myswiper.disconnectminiSwiper();  //断开迷你连接
			}
			new Thread(
					new Runnable() {
						@Override
						public void run() {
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
							if (type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_BLUETOOTH_PRINT_AUDIO || type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_AUDIO
									|| type == QtSwiperCode.DEVICE_TYPE_KEYBOARD_IC_BLUETOOTH_PRINT_AUDIO) {
								if (myaudioswiper != null) {
									myaudioswiper.disconnectSwiper();
								}
							}
						}
					}).start();

		}

	   @Override
		protected void onDestroy() {
		   	// Dialogs are dismissed so no window outlives the activity, and the reader is released
		   	// again even if exitswiper already ran from back, cancel or a card result.
		   	if(headsetPlugReceiver!=null){
				unregisterReceiver(headsetPlugReceiver);
			}
			initdialog.dismiss();
			bluelistdialog.dismiss();
			exitswiper();
			System.gc();
			super.onDestroy();
		}

		/**
		 * Called by BluetoothDialog with the chosen device's address and name; connection happens
		 * on a worker thread and the outcome returns through updateUI.
		 */
		@Override
		public void getBlueToothMac(String str,String name) {
			
			// Stored under the key onCreate reads, so tv_number shows this name in later sessions
			// too.
			PreferenceUtil.getInstance(this).saveString("deviceName_bluetooth", name);
			// Kept in a field so the worker thread below can read it.
			address = str;
			deviceNumber = name;
			new Thread()
			{
				@Override
				public void run()
				{
					LogUtil.printInfo("open address:"+address);
					// initSwiper runs on a worker thread. A return of 0 leads to message
					// QTMSG_DEVICE_KSN, which asks for the KSN, and any other value shows a failure
					// toast.
					int i=myblueswiper.initSwiper(address);
				    LogUtil.printInfo("打开完成 "+i);
					if(i==0)
		        	{
						LogUtil.printInfo("设备连接成功");
						Message m = new Message();
						m.what = QtSwiperCode.QTMSG_DEVICE_KSN;
						m.obj = "获取ksn";
						updateUI.sendMessage(m);
		        	}else
		        	{
		        		Message m = new Message();
						m.what = QtSwiperCode.QTMSG_SWIPE_FAIL;
						m.obj = "设备连接失败";
						updateUI.sendMessage(m);
		        		LogUtil.printInfo("设备连接失败"+i);
		        	}
		 
				}	
			}.start();
			
		}
		

}
