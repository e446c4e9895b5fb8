/*
 * Second step of changing the login password: the current password arrives in the "passworld"
 * extra, already encoded by the caller, and the user types a new one. A text watcher enables the
 * next button from six characters on and updates a strength icon through checkPassword. Next runs
 * doRestPassword, which sends UserUpdatePwd.Req with passType "03". On success,
 * doAfterRequestSuccess shows a prompt and waits two seconds on a worker thread; MyHandler then
 * closes the screen, clears the stored login data and opens LoginPage.
 */
package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.PromptDialog;
import com.pridalia.imobpay.usercenter.LoginPage;
import com.pridalia.qtjni.PridaLiaEncode;

/**
 * 修改登录密码
 */
public class LoginNewPasswold extends BaseActivity implements View.OnClickListener {
	/**
	 * The handler is created together with the activity on the main thread, so it is bound to the
	 * main looper. The worker thread in doAfterRequestSuccess posts to it, and the dialog and
	 * finish calls then run on the UI thread.
	 */
	private MyHandler myhandler = new MyHandler();

	private Param pridaliaAppType;

	private Param pridaliaMobileMac;

	private Param pridaliaPassword, pridaliaNewPassword;

	private Param pridaliaPASSTYPE;

	private Param pridaliaOrderId;

	private Param pridaliaCertPid;

	private Button bt_next;

	private EditText et_passworld;

	private LinearLayout linear_back;

	private TextView tv_remember, tv_forget;

	private ImageView iv_box, iv_selct, iv_qd;

	private RelativeLayout rela_rember;

	/**
	 * IsCanPress follows the six-character rule and gates the next button. IsAgree is true while
	 * the password is shown in plain text, which matches the input type set in init.
	 */
	private Boolean IsCanPress = false, IsAgree = true;

	private PromptDialog promptDialog;

	private final int WEAK_PWD = 1;
	private final int MODERATE_PWD = 2;
	private final int STRENGH_PWD = 3;

	// 登录密码
	private String psw;

	private String newpsw;

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new_passworld);
		getData();
		init();
		initQtPatParams();
	}

	public void init() {
		setTitleName("修改登录密码");
		promptDialog = new PromptDialog(LoginNewPasswold.this, "修改成功");

		linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		et_passworld = (EditText) findViewById(R.id.loginp_et_p);
		bt_next = (Button) findViewById(R.id.loginp_next);
		tv_forget = (TextView) findViewById(R.id.loginp_tv_forget);
		tv_remember = (TextView) findViewById(R.id.loginp_tv_remenber);
		iv_selct = (ImageView) findViewById(R.id.loginp_iv_box_select);
		iv_box = (ImageView) findViewById(R.id.loginp_iv_box);
		iv_qd = (ImageView) findViewById(R.id.pwd_qd);
		rela_rember = (RelativeLayout) findViewById(R.id.loginp_rela_rember);
		bt_next.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		tv_remember.setOnClickListener(this);
		linear_back.setOnClickListener(this);
		iv_box.setOnClickListener(this);
		rela_rember.setOnClickListener(this);
		phone = QtpayAppData.getInstance(this).getPhone();
		iv_selct.setVisibility(View.VISIBLE);
		// Starts in plain-text mode to match IsAgree being true and the tick icon just made
		// visible.
		et_passworld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		et_passworld.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: "12345" leaves the button gray, so clicks are ignored. A sixth
				// character turns it blue and sets IsCanPress.
				if (s.length() >= 6) {
					bt_next.setBackgroundColor(getResources().getColor(
							R.color.bg_blue));
					bt_next.setTextColor(getResources()
							.getColor(R.color.tv_white));
					IsCanPress = true;
				} else {
					bt_next.setBackgroundColor(getResources().getColor(
							R.color.bg_gray));
					bt_next.setTextColor(getResources().getColor(R.color.tv_gray));
					IsCanPress = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the icon always rates the full current text. An
				// emptied field gives level 1 and the low-strength image.
				String password = s.toString();
				int strength = checkPassword(password);
				switch (strength) {
				case WEAK_PWD:
					iv_qd.setImageResource(R.drawable.pwd_l);
					break;
				case MODERATE_PWD:
					iv_qd.setImageResource(R.drawable.pwd_m);
					break;
				case STRENGH_PWD:
					iv_qd.setImageResource(R.drawable.pwd_h);
					break;
				default:
					iv_qd.setImageResource(R.drawable.pwd_l);
					break;
				}
			}
		});

	}

	public void getData() {
		// getExtras() must be non-null, so this screen must be started with the "passworld" extra,
		// as LoginPasswold does. The value is kept exactly as received.
		psw = getIntent().getExtras().getString("passworld");
		phone = QtpayAppData.getInstance(this).getPhone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.backbutton_layout:
			finish();
			break;
		case R.id.loginp_next:// 下一步
			if (IsCanPress)
				doRestPassword();
			break;
		case R.id.loginp_rela_rember:
		case R.id.loginp_iv_box:
		case R.id.loginp_tv_remenber:// 是否显示明文密码
			// Each branch flips IsAgree together with the input type and the tick icon, so the
			// three stay in step.
			if (!IsAgree) {
				iv_selct.setVisibility(View.VISIBLE);
				et_passworld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				IsAgree = IsAgree == false ? true : false;
			} else {
				iv_selct.setVisibility(View.GONE);
				et_passworld.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				IsAgree = IsAgree == false ? true : false;
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		pridaliaAppType = new Param("appType", "UserUpdatePwd.Req");
	}

	public void doRestPassword() {
		// psw is forwarded unchanged, while the new password is encoded here with the stored
		// mobile number.
		newpsw = et_passworld.getText().toString();
		pridaliaApplication = new Param("application", "UserUpdatePwd.Req");
		pridaliaPassword = new Param("password", psw);
		pridaliaNewPassword = new Param("newPassword", PridaLiaEncode.encryptUserPwd(newpsw, QtpayAppData.getInstance(this).getMobileNo(), false));
		pridaliaPASSTYPE = new Param("passType", "03");
		pridaliaCertPid = new Param("certPid", QtpayAppData.getInstance(LoginNewPasswold.this).getCertPid());

		// Adds the attribute and parameters to the lists inherited from BaseActivity, then
		// doRequest is called with a listener.
		pridaliaAttributeList.add(pridaliaApplication);
		pridaliaParameterList.add(pridaliaPassword);
		pridaliaParameterList.add(pridaliaNewPassword);
		pridaliaParameterList.add(pridaliaPASSTYPE);
		pridaliaParameterList.add(pridaliaCertPid);

		doRequest(new onRequestSuccessListener() {

			@Override
			public void onTradeSuccess() {
				// Only the success callback reacts, by posting 0x53 to the inherited handler. The
				// other outcomes do nothing here.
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
			// finish() does not end this method, so the lines below still run: login state and the
			// stored identity fields are cleared and LoginPage is started.
			LoginNewPasswold.this.setResult(PridaliaAppConfig.CLOSE_ALL);
			LoginNewPasswold.this.finish();
			QtpayAppData.getInstance(getApplicationContext()).setLogin(false);
			QtpayAppData.getInstance(getApplicationContext())
					.setRealName("");
			QtpayAppData.getInstance(getApplicationContext())
					.setMobileNo("");
			QtpayAppData.getInstance(getApplicationContext())
					.setPhone("");
			QtpayAppData.getInstance(getApplicationContext())
					.setGesterpassworld("");
			Intent intent = new Intent(LoginNewPasswold.this, LoginPage.class);
			LoginNewPasswold.this.startActivity(intent);
		};
	}

	/**
	 * 检查密码强度
	 * 
	 * @param password
	 * @return 1是弱，2是中，3是强
	 */
	public int checkPassword(String password) {
		// 最弱：为空，或全部是数字，或全部是字母
		// 中等：字母与数字混合
		// 最强：其余情况（含其他字符）
		int level = STRENGH_PWD;// 密码安全级别
		// Examples: "123456" matches the digits-only pattern and "abcdef" the letters-only one, so
		// both give level 1. "abc123" reaches the mixed pattern, level 2. "abc12#" matches only
		// the last pattern, level 3. Text that matches no branch keeps the starting value 3.
		if (password == null || password.length() == 0) {
			level = WEAK_PWD;
		} else if ((password.matches("[0-9]{1,20}$") || password
				.matches("^[a-zA-Z]{1,20}$"))) {
			level = WEAK_PWD;
		} else if (password.matches("^[0-9|a-z|A-Z]{1,20}$")) {
			level = MODERATE_PWD;
		} else if (password.matches("^[0-9|a-z|A-Z|[^0-9|^a-z|^A-Z]]{1,20}$")) {
			level = STRENGH_PWD;
		}
		return level;
	}

}
