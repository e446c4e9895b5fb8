/*
 * Verifies a user's phone number, name and ID number before a login-password or payment-password
 * reset, and requests an SMS verification code for that phone. onCreate binds the views, builds
 * the request parameters and registers an SMS receiver, so a four-digit code from an incoming
 * message is typed into the code field for the user. A successful code request swaps the get-code
 * image for a 60-second resend countdown driven by a Timer and a Handler. The next button checks
 * all fields again and passes them as extras to the reset screen chosen by the "isWhat" extra.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.payresources.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.accountsecurity.RetrievePassword;
import com.pridalia.imobpay.accountsecurity.RetrievePaymentPassword;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.dialog.CannotVerificationDialog;
import com.pridalia.imobpay.tools.LOG;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码前的验证
 */
public class FindThePassword extends BaseActivity implements View.OnClickListener {

	private EditText et_idcard, et_phone, et_name, et_yanzhengma;//找回电话 姓名 身份证 验证码
	private Button bt_next;//下一步
	private TextView tv_tishi, tv_connot;//重新发送 无法验证
	/**
	 * Read from the launching intent; onClick compares it with "Login" and "Payment" to choose the
	 * reset screen.
	 */
	private String isWhat;
	private ImageView iv_get;//获取验证码

	private Timer timer = new Timer();// 短信验证码倒计时
	private IntentFilter filter;
	private BroadcastReceiver smsReceiver;
	/**
	 * Filled by checkInput and checkMobileMac, then forwarded as extras by the next button.
	 */
	private String phone, realName, certPid, mobileMac;
	private ImageButton ib_back;
	private CannotVerificationDialog connotDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.android.tongyi.zhangguibao.bianmin.R.layout.usercenter_find_password);
		// Views are bound first because the SMS handler registered later writes into the code
		// field.
		initView();
		bindData();
		initQtPatParams();
		registsms();
	}

	public void initView() {
		setTitleLeftBack();
		
		et_phone = (EditText) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.et_phone);
		et_name = (EditText) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.et_name);
		et_idcard = (EditText) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.et_idcard);
		et_yanzhengma = (EditText) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.et_yanzhengma);

		bt_next = (Button) findViewById(R.id.bt_next);
		tv_tishi = (TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.tv_tishi);
		iv_get = (ImageView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.code_iv_get);
		tv_connot = (TextView) findViewById(com.android.tongyi.zhangguibao.bianmin.R.id.reg_tv_cannot);
		ib_back = (ImageButton) findViewById(R.id.back_img_bt);

		// Requires the launching intent to carry extras with an "isWhat" value.
		isWhat = getIntent().getExtras().getString("isWhat");
		
		connotDialog = new CannotVerificationDialog(this);

		ib_back.setOnClickListener(this);
	}

	public void bindData() {
		tv_tishi.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		iv_get.setOnClickListener(this);
		tv_connot.setOnClickListener(this);
	}

	// 检查验证码的合规性
	public boolean checkMobileMac() {
		boolean fg = true;
		mobileMac = et_yanzhengma.getText().toString() + "";
		// Only the length is checked: "0123" passes, while "123" or "12345" shows a toast and
		// returns false.
		if (mobileMac.length() != 4) {
			LOG.showToast(FindThePassword.this, getResources().getString(R.string.please_enter_the_correct_verification_code));
			fg = false;
		}
		return fg;
	}

	// 60秒前台倒计时
	Handler timehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Ticks 60 down to 1 show "resend(n)" and keep the label unclickable; tick 0 stops the
			// timer and brings back the get-code image.
			if (msg.what > 0) {
				tv_tishi.setTextColor(getResources().getColor(R.color.text_a));
				tv_tishi.setText(getResources().getString(R.string.resend) + "(" + msg.what + ")");
				tv_tishi.setClickable(false);
			} else {
				timer.cancel();
				tv_tishi.setVisibility(View.GONE);
				iv_get.setVisibility(View.VISIBLE);
			}
		}
	};

	public void startCountdown() {
		// The counter is post-decremented, so the first message, sent after one second, carries 60
		// and the 61st carries 0. TimerTask runs off the main thread, so the view updates go
		// through timehandler.
		TimerTask task = new TimerTask() {
			int secondsRremaining = 60;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = secondsRremaining--;
				timehandler.sendMessage(msg);
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	// 检查输入条件的合规性
	public boolean checkInput() {
		boolean fg = false;
		// Spaces are removed before the length checks, so "138 0013 8000" counts as 11 characters.
		// Checks run in order and only the first failure shows a toast.
		phone = et_phone.getText().toString().replace(" ", "") + "";
		realName = et_name.getText().toString().replace(" ", "") + "";
		certPid = et_idcard.getText().toString().replace(" ", "") + "";

		if (phone.length() != 11) {
			LOG.showToast(FindThePassword.this, getResources().getString(R.string.please_enter_correct_phone_number));
		} else if (realName.length() < 2) {
			LOG.showToast(FindThePassword.this, getResources().getString(R.string.please_enter_correct_name));
		} else if (certPid.length() != 18) {
			LOG.showToast(FindThePassword.this, getResources().getString(R.string.please_enter_the_correct_id_number));
		} else {
			fg = true;
		}
		return fg;
	}

	// /////////////////////////////////获取验证码
	Param pridaliaAppType;
	Param pridaliaOrderId;

	public void initQtPatParams() {
		// The base parameters are set up first; the two fields built here are reused by each
		// getMobileMac call.
		super.initQtPatParams();
		pridaliaAppType = new Param("appType", "RetrievePassword");
		pridaliaOrderId = new Param("orderId", "");
	}

	public void getMobileMac() {
		// The parameters are appended to lists inherited from BaseActivity. Only success is acted
		// on; on the other outcomes the get-code image stays in place.
		pridaliaApplication = new Param("application", "GetMobileMac.Req");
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

	@Override
	protected void doAfterRequestSuccess() {
		// Shows the countdown label in place of the get-code image and starts counting down.
		LOG.showToast(FindThePassword.this, getResources().getString(R.string.sms_has_been_issued_please_note_that_check));
		tv_tishi.setVisibility(View.VISIBLE);
		iv_get.setVisibility(View.GONE);
		startCountdown();// 倒计时
		super.doAfterRequestSuccess();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.android.tongyi.zhangguibao.bianmin.R.id.code_iv_get:// 获取验证码

			if (checkInput()) {
				// A cancelled Timer cannot schedule new tasks, so a fresh one is created before
				// each request. The phone is also stored in the shared QtpayAppData before the
				// request is sent.
				timer.cancel();
				timer = new Timer();
				QtpayAppData.getInstance(FindThePassword.this).setPhone(phone);
				QtpayAppData.getInstance(FindThePassword.this).setMobileNo(phone);
				getMobileMac();
			}

			break;

		case com.android.tongyi.zhangguibao.bianmin.R.id.reg_tv_cannot:// 无法验证
			connotDialog.show();
			break;
		case R.id.bt_next:// 确定
			// Both checks run again so the extras hold the current field values. The cert type is
			// always "01". Only the Payment branch closes this screen, and any other isWhat value
			// does nothing.
			if (checkInput() && checkMobileMac()) {
				if (isWhat.equals("Login")) {
					Intent i = new Intent(FindThePassword.this, RetrievePassword.class);
					i.putExtra("phone", phone);
					i.putExtra("realName", realName);
					i.putExtra("certType", "01");
					i.putExtra("certPid", certPid);
					i.putExtra("mobileMac", mobileMac);
					i.putExtra("type", "findpwd");
					startActivityForResult(i, 8888);
				} else if (isWhat.equals("Payment")) {
					Intent i = new Intent(FindThePassword.this, RetrievePaymentPassword.class);
					i.putExtra("phone", phone);
					i.putExtra("realName", realName);
					i.putExtra("certType", "01");
					i.putExtra("certPid", certPid);
					i.putExtra("mobileMac", mobileMac);
					i.putExtra("type", "findpwd");
					startActivityForResult(i, 8888);
					finish();
				}
			}
			break;
		case R.id.back_img_bt:
			finish();
			break;

		default:
			break;
		}
	}

	private Handler smshandler = new Handler() {
		// Runs on the main thread; message 1 carries the extracted code under "messagecode".
		public void handleMessage(Message msg) {
			String smscode;
			switch (msg.what) {
			case 1:
				Bundle b = msg.getData();
				smscode = b.getString("messagecode");
				et_yanzhengma.setText(smscode);
				break;
			default:
				break;
			}
		};
	};

	public void registsms() {
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority puts this receiver as early as possible in the SMS_RECEIVED broadcast
		// order.
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			public void onReceive(Context arg0, Intent intent) {
				// Each PDU is parsed separately. Messages with an empty sender are skipped, and
				// the first four-digit run in a message body is posted to smshandler.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							Message msg = new Message();
							msg.what = 1;
							Bundle b = new Bundle();
							b.putString("messagecode", code);
							msg.setData(b);
							smshandler.sendMessage(msg);
						}
					}
				}
			}
		};
		registerReceiver(smsReceiver, filter);
	}

	/**
	 * 验证码正则
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

	private String patternCode(String patternContent) {
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Stops any running countdown and unregisters the receiver that onCreate registered.
		timer.cancel();
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

}
