package com.pridalia.imobpay.accountsecurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pay.param.QtpayAppData;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.gesture.GestureContentView;
import com.pridalia.imobpay.gesture.GestureDrawline;
import com.pridalia.imobpay.gesture.LockIndicator;

import plugins.webview.Scene_Main;

/**
 * Sets a new gesture password: the pattern (at least 4 points) is drawn twice and saved when both
 * draws match. Started without extras by AccountSecurityActivity (switch turned on),
 * ChangeVerityGestureActivity (after the old pattern was checked) and LoginPage (LoginFlag
 * "ResetGesturePassword", after a fresh login). When nothing lies beneath this screen (the
 * LoginPage path) it opens Scene_Main as FirstSetGesturePassword does; otherwise it returns to
 * the screen beneath.
 */
public class GesturePassword extends BaseActivity {

	private LockIndicator mLockIndicator;
	private TextView mTextTip;
	private GestureContentView mGestureContentView;
	/** The first valid draw, or null until there is one. */
	private String mFirstPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_password);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.gesture_set_title));
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		FrameLayout container = (FrameLayout) findViewById(R.id.gesture_container);
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
						onCodeInput(inputCode);
					}

					@Override
					public void checkedSuccess() {
					}

					@Override
					public void checkedFail() {
					}
				});
		mGestureContentView.setParentView(container);
		mLockIndicator.setPath("");
	}

	private void onCodeInput(String inputCode) {
		// A draw under 4 points does not count, neither as the first draw nor as the confirmation.
		if (TextUtils.isEmpty(inputCode) || inputCode.length() < 4) {
			mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
			mGestureContentView.clearDrawlineState(0L);
			return;
		}
		if (mFirstPassword == null) {
			mFirstPassword = inputCode;
			mLockIndicator.setPath(inputCode);
			mTextTip.setText(getResources().getString(R.string.gesture_set_again));
			mGestureContentView.clearDrawlineState(0L);
			return;
		}
		if (inputCode.equals(mFirstPassword)) {
			mGestureContentView.clearDrawlineState(0L);
			QtpayAppData.getInstance(getApplicationContext()).setGesterpassworld(inputCode);
			Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
			if (isTaskRoot()) {
				Intent intent = new Intent(this, Scene_Main.class);
				intent.putExtra("loginState", "LoginSuccess");
				startActivity(intent);
			}
			setResult(RESULT_OK);
			finish();
		} else {
			// The first draw is kept: every later draw is compared with it.
			mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
			mTextTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			mGestureContentView.clearDrawlineState(1300L);
		}
	}
}
