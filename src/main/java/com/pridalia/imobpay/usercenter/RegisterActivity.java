/*
 * Lets a new user register with a phone number, password, SMS verification code and an optional
 * referrer code that can be typed or scanned. Tapping the get-code icon sends a GetMobileMac.Req
 * request. Its success starts a 60-second resend countdown. An SMS receiver fills any four-digit
 * code it finds into the code field. Tapping the register button validates the inputs into the
 * phone, psw and mobileMac fields and then sends UserRegister.Req. doAfterRequestSuccess tells the
 * two replies apart by the value left in pridaliaApplication. After registration, a prompt shows
 * for two seconds before the activity closes with the CLOSE_ALL result.
 */
package com.pridalia.imobpay.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.payresources.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.code.DecoderActivity;
import com.pridalia.imobpay.dialog.CannotVerificationDialog;
import com.pridalia.imobpay.dialog.PromptDialog;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.qtjni.PridaLiaEncode;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import plugins.Dialog_Tips;

/**
 * 用户注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * et_code holds the referrer code, typed or scanned; et_vcode holds the SMS verification code.
	 */
	private EditText et_phone, et_passworld, et_code,et_vcode;
	private ImageView iv_close ,iv_see ,iv_scanner ,iv_get;

	private TextView tv_connotget ,tv_login ,tv_timer, tv_reg_note;
	private static final int REQUESTCODE_SCAMMER = 1;

	private Button bt_next;

	private Param pridaliaUserName;
	private Param pridaliaPassword;
	private Param pridaliaReferrerMobileNo;
	private Param pridaliaOrderId;
	private Param pridaliaMobileMac;
	private Param pridaliaAppType;

	/**
	 * Filled by CheckIfTheArgumentIsValid and read by doReg, so validation must run first;
	 * mobileMac holds the text typed in et_vcode.
	 */
	private String phone, psw, mobileMac;

	private Boolean is_see = true;
	private CannotVerificationDialog connotDialog;

	/**
	 * Replaced with a new Timer before each countdown, because a cancelled Timer cannot schedule
	 * again.
	 */
	private Timer timer = new Timer();
	private IntentFilter filter;
	private BroadcastReceiver smsReceiver;

	/**
	 * Matches exactly four digits that have no digit on either side, e.g. "code 4821, valid 5 min"
	 * gives "4821", while "123456" gives no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

	private PromptDialog promptDialog;
	private MyHandler myhandler = new MyHandler();
	private Dialog_Tips dialog_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.android.tongyi.zhangguibao.bianmin.R.layout.register);
		// Request params are built before init and registsms, so they exist before any click can
		// send a request.
		initQtPatParams();
		init();
		registsms();
	}

	public void init() {
		promptDialog = new PromptDialog(this,"注册成功");
		et_passworld = (EditText) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.pasworld_et_pas);
		et_phone = (EditText) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.account_et_username);
		et_code = (EditText) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.code_et_code);
		et_vcode = (EditText) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.vcode_et_code);
		iv_close = (ImageView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.reg_iv_close);
		iv_see = (ImageView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.passworld_iv_see);
		iv_scanner = (ImageView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.code_iv_qrcode);
		iv_get = (ImageView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.code_iv_get);
		tv_connotget = (TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.reg_tv_cannot);
		tv_login = (TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.reg_to_login);
		tv_timer = (TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.code_tv_time);
		tv_reg_note = (TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.reg_tv_note);
		bt_next = (Button) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.bt_login);
		iv_close.setOnClickListener(this);
		iv_see.setOnClickListener(this);
		iv_scanner.setOnClickListener(this);
		iv_get.setOnClickListener(this);
		tv_connotget.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_reg_note.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		connotDialog = new CannotVerificationDialog(this);
		// 0x91 shows the password as plain text; this matches is_see starting as true.
		et_passworld.setInputType(0x91);
		
		//提示
		dialog_tips = new Dialog_Tips(this, "UserRegist.Login");
		
	}

	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case com.android.tongyi.zhangguibao.bianmin.R.id.bt_login:
			if (CheckIfTheArgumentIsValid()) {
				doReg();
			}

			break;
		case com.android.tongyi.zhangguibao.bianmin.R.id.reg_iv_close:
			finish();
			break;
		case com.android.tongyi.zhangguibao.bianmin.R.id.passworld_iv_see:
			IsVisible();
			break;
		case com.android.tongyi.zhangguibao.bianmin.R.id.code_iv_qrcode:
			intent.setClass(this, DecoderActivity.class);
			startActivityForResult(intent, REQUESTCODE_SCAMMER);
			break;
		case com.android.tongyi.zhangguibao.bianmin.R.id.code_iv_get:
			// Only the length is checked here; the phone is stored in QtpayAppData before the
			// request is sent.
			if (et_phone.getText().toString().trim().length() == 11) {
				QtpayAppData.getInstance(this).setPhone(et_phone.getText().toString().trim());
				QtpayAppData.getInstance(this).setMobileNo(et_phone.getText().toString().trim());
				getMobileMac();
			} else {
				LOG.showToast(this,getResources().getString(R.string.please_enter_correct_phone_number));
			}
			break;
		case com.android.tongyi.zhangguibao.bianmin.R.id.reg_tv_cannot:
			connotDialog.show();
			break;
		case com.android.tongyi.zhangguibao.bianmin.R.id.reg_tv_note:
			dialog_tips.show();
			break;
		case com.android.tongyi.zhangguibao.bianmin.R.id.reg_to_login:
			// Opens the login page and finishes this one, so Back does not come back to
			// registration.
			intent.setClass(this, LoginPage.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanner's "code" extra fills the referrer field, which doReg sends as
		// referrerMobileNo.
		if (requestCode == REQUESTCODE_SCAMMER && data != null) {
			et_code.setText(data.getExtras().getString("code"));
		}
	};

	/**
	 * Switches the password field between shown (0x91) and masked (0x81) and swaps the eye icon.
	 * is_see is true while the text is shown.
	 */
	public void IsVisible() {
		if (is_see) {
			et_passworld.setInputType(0x81);
			iv_see.setBackgroundResource(com.android.tongyi.zhangguibao.bianmin.R.drawable.see_un);
			is_see = !is_see ? true : false;
		} else {
			et_passworld.setInputType(0x91);
			et_passworld.setPressed(false);
			iv_see.setBackgroundResource(com.android.tongyi.zhangguibao.bianmin.R.drawable.see);
			is_see = !is_see ? true : false;
		}
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaApplication = new Param("application");
		pridaliaAppType = new Param("appType", "UserRegister");
		pridaliaOrderId = new Param("orderId", "");
		pridaliaMobileMac = new Param("mobileMac");
	}

	/**
	 * Sends only appType and orderId; on success it reports through handler, and
	 * doAfterRequestSuccess then starts the countdown.
	 */
	public void getMobileMac() {
		pridaliaApplication.setValue("GetMobileMac.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaAppType);
		pridaliaParameterList.add(pridaliaOrderId);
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

	/**
	 * Must follow a true CheckIfTheArgumentIsValid, since it reads phone, psw and mobileMac set
	 * there.
	 */
	public void doReg() {
		QtpayAppData.getInstance(this).setPhone(et_phone.getText().toString().trim());
		QtpayAppData.getInstance(this).setMobileNo(et_phone.getText().toString().trim());
		pridaliaApplication.setValue("UserRegister.Req");
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaPhone.setValue(phone);
		pridaliaMobileNO.setValue(phone);
		pridaliaMobileMac.setValue(mobileMac);
		pridaliaUserName = new Param("userName", phone);
		// The password goes through PridaLiaEncode.encryptUserPwd together with the phone, and
		// only that result is put in the request.
		pridaliaPassword = new Param("password",
				PridaLiaEncode.encryptUserPwd(psw, phone, false));
		// Sent as typed even when empty, since the referrer is not checked in validation.
		pridaliaReferrerMobileNo = new Param("referrerMobileNo", et_code.getText().toString());
		pridaliaParameterList.add(pridaliaUserName);
		pridaliaParameterList.add(pridaliaPassword);
		pridaliaParameterList.add(pridaliaReferrerMobileNo);
		pridaliaParameterList.add(pridaliaMobileMac);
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
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		// pridaliaApplication holds the name of the last request sent, which tells which call just
		// succeeded.
		if (pridaliaApplication.getValue().equals("GetMobileMac.Req")) {
			// The get icon is hidden so no new code can be asked for until the countdown reaches
			// zero.
			iv_get.setVisibility(View.GONE);
			// 完成时TimerTask再次实例化
			timer.cancel();
			timer = new Timer();
			startCountdown();
		} else if (pridaliaApplication.getValue().equals("UserRegister.Req")) {
		    showDialog();
		}			 	  	
	}

	/**
	 * Checks the fields in order and toasts only the first failure, e.g. phone "138 1234 5678"
	 * becomes 11 digits once spaces are removed and passes, then a 5-character password fails.
	 */
	public boolean CheckIfTheArgumentIsValid() {
		boolean isValid = false;
		phone = et_phone.getText().toString().replace(" ", "") + "";
		mobileMac = et_vcode.getText().toString();
		psw = et_passworld.getText().toString();
		if (phone.length() != 11 ) {
			LOG.showToast(this, getResources().getString(R.string.please_enter_the_11_phone_numbers));
		} else if (psw.length() <= 5) {
			LOG.showToast(this, getResources().getString(R.string.password_must_be_at_least_6));
		}else if (mobileMac.length() < 4) {
			LOG.showToast(this, "请输入正确的验证码");
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * The task first runs after one second and then once a second. It posts 60, 59 and so on down
	 * to 0, decrementing after each post.
	 */
	public void startCountdown() {
		TimerTask mTimerTask = new TimerTask() {
			int secondsRremaining = 60;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = secondsRremaining--;
				timehandler.sendMessage(msg);
			}
		};
		timer.schedule(mTimerTask, 1000, 1000);
	}

	Handler timehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Values 60 to 1 show "resend(n)"; 0 stops the timer, brings back the get icon and
			// hides the label.
			if (msg.what > 0) {
				tv_timer.setVisibility(View.VISIBLE);
				tv_timer.setText(getResources().getString(R.string.resend) + "("
						+ msg.what + ")");
			} else {
				timer.cancel();
				iv_get.setVisibility(View.VISIBLE);
				tv_timer.setVisibility(View.GONE);
			}
		};
	};

	/**
	 * The filter's priority is the highest possible value.
	 */
	public void registsms() {
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				// Each PDU is one part of a message, and each part is searched for a code on its
				// own.
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();

					// Parts with no sender address are skipped; parts without a four-digit code
					// send nothing.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							Message tt = new Message();
							tt.what = 1;
							Bundle b = new Bundle();
							b.putString("messagecode", code);
							tt.setData(b);
							// The code goes through smshandler so that et_vcode is set on the main
							// thread.
							smshandler.sendMessage(tt);
						}
					}

				}
			}
		};
		registerReceiver(smsReceiver, filter);
	}

	/**
	 * Returns the first four-digit match, or null for empty text or no match.
	 */
	private String patternCode(String patternContent) {
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern pattern = Pattern.compile(patternCoder);
			Matcher matcher = pattern
					.matcher(patternContent);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}

	 /**
	  * Returns false for null or empty input; e.g. "13812345678" matches and "12812345678" does
	  * not.
	  */
	 public static boolean isMobileNO(String mobiles) {

		  String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		  if (TextUtils.isEmpty(mobiles))

		   return false;

		  else

		   return mobiles.matches(telRegex);

		}
	 
		 /**
		  * The two-second wait runs on a separate thread so the main thread keeps drawing the
		  * dialog.
		  */
		 public void showDialog(){		 
		        promptDialog.show();
		        new Thread(new Runnable() {					
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							// 两秒后通知关闭提示框
							 Message message = myhandler.obtainMessage();
							 message.arg1 = 100;
							 myhandler.sendMessage(message);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
		 }
		 
		/**
		 * Any message closes the prompt, sets the CLOSE_ALL result and finishes the activity.
		 */
		class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg); 
		        promptDialog.dismiss();
		        setResult(PridaliaAppConfig.CLOSE_ALL);
				RegisterActivity.this.finish();
			}
		}

	/**
	 * Only what == 1 is handled, and it writes the extracted code into et_vcode.
	 */
	private Handler smshandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				String codeMsg = bundle.getString("messagecode");
				et_vcode.setText(codeMsg);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Stops pending countdown ticks so none reach timehandler after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
