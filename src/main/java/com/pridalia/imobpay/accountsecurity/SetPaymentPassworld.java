/*
 * Runs the screen where a user sets a six-digit payment password and sends it to the server. The
 * grid view, typed into by a custom secure keyboard, reports each change to passlistener, which
 * keeps the entry in newpsw and sets IsCanPress once six digits are present. The next button or
 * the keyboard's getcardpwd callback then calls doRestPassword. That method encrypts the entry,
 * adds the request fields to the inherited lists and calls doRequest. On success,
 * doAfterRequestSuccess either opens first-time gesture setup or closes with a toast, and leaving
 * by back clears the stored login data.
 */
package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.pridalia.imobpay.dialog.PromptDialog;
import com.pridalia.imobpay.tools.LOG;
import com.pridalia.qtjni.PridaLiaEncode;

public class SetPaymentPassworld extends BaseActivity implements CardpwdListener, View.OnClickListener {
	// controls
	private LinearLayout linear_back;
	private Button bt_next;
	private RelativeLayout rela_show;
	private ImageView iv_selct;
	private GridPasswordView gridpassword;
	/**
	 * Last six-digit entry captured by passlistener; doRestPassword encrypts it, and the
	 * IsCanPress guard ensures it has been set before that happens.
	 */
	private String newpsw;

	// params
	private Param pridaliaPassword;
	private Param pridaliaNewPassword;
	private Param pridaliaPASSTYPE;
	private Param pridaliaCertPid;

	// others
	private PromptDialog promptDialog;
	private KeyboardView mKeyboardView;
	/**
	 * Written only by onChanged, so it is true exactly while the grid holds six characters.
	 */
	private Boolean IsCanPress = false;// 右上按钮可以按则为ture
	private Boolean IsAgree = true;// 是否同意是明文显示密码

	/**
	 * (非 Javadoc
	 * <P>
	 * Title:
	 * </p>
	 * <P>
	 * Description:
	 * </p>
	 * 
	 * @param savedInstanceState
	 * @see com.pridalia.imobpay.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_set_passworld);
		init();
		initQtPatParams();
	}

	/**
	 * <P>
	 * Title: init
	 * </p>
	 * <P>
	 * Description:初始化控件及回调
	 * </p>
	 */
	public void init() {
		setTitleName("设置支付密码");
		promptDialog = new PromptDialog(this, "设置成功");
		mKeyboardView = (KeyboardView) findViewById(com.example.payresources.R.id.keyboard_view);
		linear_back = (LinearLayout) findViewById(com.example.payresources.R.id.backbutton_layout);
		bt_next = (Button) findViewById(R.id.loginp_next);
		rela_show = (RelativeLayout) findViewById(R.id.loginp_rela_show);
		gridpassword = (GridPasswordView) findViewById(com.example.payresources.R.id.gridpass);
		iv_selct = (ImageView) findViewById(R.id.loginp_iv_box_select);
		// The activity is passed in twice, and because it implements CardpwdListener it can
		// receive getcardpwd when the keyboard confirms entry.
		new SecKeyboardView(this, gridpassword, mKeyboardView, this, true);
		linear_back.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		rela_show.setOnClickListener(this);
		gridpassword.setOnPasswordChangedListener(passlistener);
		// The system soft keyboard is suppressed so digits come only from the custom keyboard
		// view.
		gridpassword.setIsShowSoft(false);
		gridpassword.setOnClickListener(this);
		// Digits start visible, matching IsAgree = true and the tick image being shown.
		gridpassword.setPasswordVisibility(true);
	}

	/**
	 * (非 Javadoc
	 * <P>
	 * Title: initQtPatParams
	 * </p>
	 * <P>
	 * Description:初始化支付sdk参数
	 * </p>
	 * 
	 * @see com.pridalia.imobpay.activity.BaseActivity#initQtPatParams()
	 */
	@Override
	public void initQtPatParams() {
		super.initQtPatParams();

	}

	/**
	 * (非 Javadoc
	 * <P>
	 * Title:getcardpwd
	 * </p>
	 * <P>
	 * Description:第一次加密密码完成后回调
	 * </p>
	 * 
	 * @param pwd
	 * @see com.pay.interfac.CardpwdListener#getcardpwd(java.lang.String)
	 */
	@Override
	public void getcardpwd(String pwd) {
		// Confirming from the keyboard with fewer than six digits does nothing, because the
		// request is only sent once onChanged has enabled it.
		if (IsCanPress) {
			doRestPassword();
		}
	}

	/**
	 * (非 Javadoc
	 * <P>
	 * Title: onClick
	 * </p>
	 * <P>
	 * Description:点击事件
	 * </p>
	 * 
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case com.example.payresources.R.id.backbutton_layout:// 返回
			// Leaving without setting a password clears the login flag and identity fields, the
			// same as the hardware back key in onKeyDown.
			QtpayAppData.getInstance(getApplicationContext()).setLogin(false);
			QtpayAppData.getInstance(getApplicationContext()).setRealName("");
			QtpayAppData.getInstance(getApplicationContext()).setMobileNo("");
			QtpayAppData.getInstance(getApplicationContext()).setPhone("");
			finish();
			break;
		case R.id.loginp_next:// 右上按钮
			if (IsCanPress) {
				doRestPassword();
			}
			break;
		case R.id.loginp_rela_show:// 显示密码
			// Flips between plain and masked digits. For example, starting from IsAgree true, the
			// first tap hides the tick, masks the grid and sets IsAgree to false, and the next tap
			// reverses all three.
			if (IsAgree) {
				iv_selct.setVisibility(View.GONE);
				gridpassword.setPasswordVisibility(false);
				IsAgree = (IsAgree) ? false : true;
			} else {
				iv_selct.setVisibility(View.VISIBLE);
				gridpassword.setPasswordVisibility(true);
				IsAgree = (IsAgree) ? false : true;
			}
			break;
		}
	}

	/**
	 * <P>
	 * Title: doRestPassword
	 * </p>
	 * <P>
	 * Description: 设置支付密码
	 * 
	 * </p>
	 */
	public void doRestPassword() {
		// params
		pridaliaApplication = new Param("application", "UserUpdatePwd.Req");
		// No current password is sent for this request, only an empty value.
		pridaliaPassword = new Param("password", "");
		pridaliaNewPassword = new Param("newPassword",
				PridaLiaEncode.encryptUserPwd(newpsw, QtpayAppData.getInstance(this).getMobileNo(), false));
		pridaliaPASSTYPE = new Param("passType", "02");// 支付密码
		pridaliaCertPid = new Param("certPid", QtpayAppData.getInstance(this).getCertPid());// 证件号

		// These go into the inherited attribute and parameter lists that doRequest sends.
		pridaliaAttributeList.add(pridaliaApplication);

		pridaliaParameterList.add(pridaliaPassword);
		pridaliaParameterList.add(pridaliaNewPassword);
		pridaliaParameterList.add(pridaliaPASSTYPE);
		pridaliaParameterList.add(pridaliaCertPid);

		doRequest(new onRequestSuccessListener() {
			public void onTradeSuccess() {
				// Success is posted to the inherited handler as After_REQUEST_SUCCESS rather than handled
				// here.
				handler.sendEmptyMessage(After_REQUEST_SUCCESS);
			}

			// Failure, other states and login anomalies get no handling on this screen.
			public void onTradeFailed() {
			}

			public void onOtherState() {
			}

			public void onLoginAnomaly() {
			}
		});
	}

	/**
	 * <P>
	 * Title: doAfterRequestSuccess
	 * </p>
	 * <P>
	 * Description:请求成功后的界面跳转
	 * </p>
	 */
	protected void doAfterRequestSuccess() {
		super.doAfterRequestSuccess();
		Intent intent = new Intent();
		// An empty stored gesture password sends the user on to first-time gesture setup;
		// otherwise the screen shows a toast and closes.
		if (QtpayAppData.getInstance(getApplicationContext()).getGesterpassworld().equals("")) {
			intent.setClass(this, FirstSetGesturePassword.class);
			startActivity(intent);
			finish();
		} else {
			LOG.showToast(getApplicationContext(), "设置成功");
			finish();
		}
	}

	// 监听自定义键盘点击确认按键时回调
	GridPasswordView.OnPasswordChangedListener passlistener = new GridPasswordView.OnPasswordChangedListener() {
		public void onMaxLength(String psw) {// 自定义确认键按下
			newpsw = psw;
		}

		public void onChanged(String psw) {// 点击键盘事件,每点一次进回调一次
			// For example, after five digits the button is grey and disabled; the sixth digit
			// turns it blue, sets IsCanPress and captures the entry.
			if (psw.length() != 6) {// 输入不够六位
				bt_next.setBackgroundColor(getResources().getColor(R.color.bg_gray));
				bt_next.setTextColor(getResources().getColor(R.color.tv_gray));
				IsCanPress = false;
			} else {
				bt_next.setBackgroundColor(getResources().getColor(R.color.bg_blue));
				bt_next.setTextColor(getResources().getColor(R.color.tv_white));
				IsCanPress = true;
				newpsw = psw;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the same login data as the back button before finishing, and every
		// other key is left to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			QtpayAppData.getInstance(getApplicationContext()).setLogin(false);
			QtpayAppData.getInstance(getApplicationContext()).setRealName("");
			QtpayAppData.getInstance(getApplicationContext()).setMobileNo("");
			QtpayAppData.getInstance(getApplicationContext()).setPhone("");
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
