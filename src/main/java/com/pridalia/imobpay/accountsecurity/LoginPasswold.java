/*
 * First step of changing the login password: the user types the current password, and the next
 * button becomes active at six characters. A tap on next encodes the text with the stored phone
 * number and passes it as the "passworld" extra to LoginNewPasswold, which is started for a
 * result. The forgotten-password link opens FindThePassword instead.
 */
package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.Param;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.usercenter.FindThePassword;
import com.pridalia.qtjni.PridaLiaEncode;

/**
 * 修改登录密码 第一步 确认密码
 */
public class LoginPasswold extends BaseActivity implements View.OnClickListener {

	private Button bt_next;

	private EditText et_passworld;

	private LinearLayout linear_back;

	private TextView  tv_forget;

	/**
	 * Set only by the text watcher, and true while the field holds at least six characters. With
	 * shorter input a tap on next does nothing.
	 */
	private Boolean IsCanPress = false;
	
	private String phone;

	//登录密码
	private String psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_passwold);
		init();
		initQtPatParams();
	}


	public void init() {
		setTitleName("修改登录密码");
		linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		et_passworld = (EditText) findViewById(R.id.loginp_et_p);
		bt_next = (Button) findViewById(R.id.loginp_next);
		tv_forget=(TextView)findViewById(R.id.loginp_tv_forget);
		bt_next.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		linear_back.setOnClickListener(this);
		// Read once here and used as the key for encoding the password, both for the next screen
		// and in doLogin.
		phone = QtpayAppData.getInstance(this).getPhone();
		et_passworld.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.example.payresources.R.id.backbutton_layout:
			finish();
			break;
		case R.id.loginp_tv_forget:// 忘记密码
			Intent inte = new Intent(LoginPasswold.this,
					FindThePassword.class);
			inte.putExtra("isWhat", "Login");
			startActivity(inte);
			break;
		case R.id.loginp_next:// 下一步
			if (IsCanPress) {
				// psw is captured only here, so it stays null until next has been tapped with
				// valid input.
				psw = et_passworld.getText().toString();
				Intent intent = new Intent(LoginPasswold.this,
						LoginNewPasswold.class);
				intent.putExtra("passworld", PridaLiaEncode.encryptUserPwd(psw,
						phone, false));
				// Request code 8886 identifies this launch when LoginNewPasswold returns its
				// result, such as CLOSE_ALL after a successful change.
				startActivityForResult(intent, 8886);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void initQtPatParams() {
		super.initQtPatParams();
		// Sets the application attribute that doLogin adds to the request and that
		// doAfterRequestSuccess compares against.
		pridaliaApplication = new Param("application", "UserLogin.Req");
	}

	public void doLogin() {

		pridaliaAttributeList.add(pridaliaApplication);
		// Encodes psw with the phone number, the same way as the next-button path, so psw must
		// already have been set by a tap on next.
		pridaliaParameterList.add(new Param("password", PridaLiaEncode.encryptUserPwd(
				psw, phone, false)));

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
		if (pridaliaApplication.getValue().equals("UserLogin.Req")){

		}
	}
}
