/*
 * Second step of changing the six-digit payment password: the original password comes in through
 * the "passworld" extra, and the new one is typed into a grid driven by a secure keyboard. The
 * grid listener stores the new value and enables next only at exactly six digits. Both the next
 * button and the getcardpwd callback lead to doRestPassword, which sends UserUpdatePwd.Req with
 * passType "04" and both passwords encoded with the mobile number. On success a prompt shows for
 * two seconds, then MyHandler returns CLOSE_ALL and closes the screen.
 */
package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pay.interfac.CardpwdListener;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pay.view.SecKeyboardView;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.PromptDialog;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.qtjni.PridaLiaEncode;

public class PaymentNewPassworldActivity extends BaseActivity implements
		CardpwdListener, View.OnClickListener {
	/**
	 * Built with the activity on the main thread, so the message from the worker thread in
	 * doAfterRequestSuccess is handled where the dialog and finish calls are allowed.
	 */
	private MyHandler myhandler = new MyHandler();

	private Param pridaliaPassword, pridaliaNewPassword;

	private Param pridaliaPASSTYPE;

	private Param pridaliaCertPid;

	private Button bt_next;
	
	private GridPasswordView gridpassword;

	private LinearLayout linear_back;

	private ImageView iv_selct;

	private RelativeLayout rela_show;

	/**
	 * IsCanPress tracks whether the grid holds exactly six digits. IsAgree is true while the
	 * digits are shown, matching setPasswordVisibility(true) in init.
	 */
	private Boolean IsCanPress = false, IsAgree = true;

	private PromptDialog promptDialog;

	// 原支付密码
	private String psw;

	private String newpsw;
	
	private KeyboardView mKeyboardView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_new_passworld);
		getData();
		init();
		initQtPatParams();
	}

	public void getData() {
		// This value stays unencoded until doRestPassword encodes it, and getExtras() must be
		// non-null.
		psw = getIntent().getExtras().getString("passworld");
	}

	public void init() {
		setTitleName("修改支付密码");
		promptDialog = new PromptDialog(PaymentNewPassworldActivity.this,
				"修改成功");

		mKeyboardView = (KeyboardView) findViewById(com.example.payresources.R.id.keyboard_view);
		linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		bt_next = (Button) findViewById(R.id.loginp_next);
		iv_selct = (ImageView) findViewById(R.id.loginp_iv_box_select);
		rela_show = (RelativeLayout) findViewById(R.id.loginp_rela_show);
		gridpassword = (GridPasswordView) findViewById(com.example.payresources.R.id.gridpass);
		// Links the grid to the keyboard view and passes this activity as the CardpwdListener, so
		// getcardpwd can be called back.
		new SecKeyboardView(PaymentNewPassworldActivity.this, gridpassword,
				mKeyboardView, this, true);
		linear_back.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		rela_show.setOnClickListener(this);
		gridpassword.setOnPasswordChangedListener(passlistener);
		gridpassword.setOnClickListener(this);
		gridpassword.setPasswordVisibility(true);

	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
	}

	@Override
	public void getcardpwd(String cardPwd) {
		// The cardPwd argument is not used; the request is built from newpsw, which the grid
		// listener fills. An entry shorter than six digits only shows the toast.
		if (IsCanPress)
			doRestPassword();
		else
			LOG.showToast(getApplicationContext(), "请输入6位支付密码");
	}
	
	GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {

		@Override
		public void onMaxLength(String pwd) {
			newpsw = pwd;
		}

		@Override
		public void onChanged(String pwd) {
			// Example: at five digits the button turns gray and IsCanPress is false. The sixth
			// digit turns it blue and copies the value into newpsw.
			if (pwd.length() != 6) {
				bt_next.setBackgroundColor(getResources()
 						.getColor(R.color.bg_gray));
				bt_next.setTextColor(getResources().getColor(R.color.tv_gray));
				IsCanPress = false;
			} else {
				bt_next.setBackgroundColor(getResources().getColor(
						R.color.bg_blue));
				bt_next.setTextColor(getResources()
						.getColor(R.color.tv_white));
				IsCanPress = true;
				newpsw = pwd;
			}
		}
	}; 
	

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case com.example.payresources.R.id.backbutton_layout:
			finish();
			break;
		case R.id.loginp_next:// 下一步
			if (IsCanPress) {
				doRestPassword();
			}
			break;
		case R.id.loginp_rela_show:// 是否显示明文密码
			// Each branch flips IsAgree together with the tick icon and the grid's visibility, so
			// all three stay in step.
			if (IsAgree) {
				iv_selct.setVisibility(View.GONE);
				gridpassword.setPasswordVisibility(false);
				IsAgree = IsAgree == false ? true : false;
			} else {
				iv_selct.setVisibility(View.VISIBLE);
				gridpassword.setPasswordVisibility(true);
				IsAgree = IsAgree == false ? true : false;
			}
			break;
		default:
			break;
		}
	}

	public void doRestPassword() {
		pridaliaApplication = new Param("application",
				"UserUpdatePwd.Req");
		pridaliaPassword = new Param("password",
				PridaLiaEncode.encryptUserPwd(psw, QtpayAppData.getInstance(this)
						.getMobileNo(), false));
		pridaliaNewPassword = new Param("newPassword",
				PridaLiaEncode.encryptUserPwd(newpsw, QtpayAppData.getInstance(
						this).getMobileNo(), false));
		// passType is "04" here, where the login-password screen sends "03".
		pridaliaPASSTYPE = new Param("passType", "04");
		pridaliaCertPid = new Param("certPid",
				QtpayAppData.getInstance(PaymentNewPassworldActivity.this)
						.getCertPid());

		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaPassword);
		pridaliaParameterList.add(pridaliaNewPassword);
		pridaliaParameterList.add(pridaliaPASSTYPE);
		pridaliaParameterList.add(pridaliaCertPid);

		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				handler.sendEmptyMessage(0x53);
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
		promptDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Message msg = myhandler.obtainMessage();
					msg.arg1 = 100;
					myhandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			promptDialog.dismiss();
			// Only the result is set and the screen finished here; unlike the login-password
			// screen, no stored login data is cleared.
			PaymentNewPassworldActivity.this.setResult(PridaliaAppConfig.CLOSE_ALL);
			PaymentNewPassworldActivity.this.finish();
		};
	}
}
