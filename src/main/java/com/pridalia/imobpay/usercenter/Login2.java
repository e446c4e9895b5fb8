/*
 * Shows a welcome screen with sign-in and register buttons over a background that fades and cycles
 * through three image and caption pairs. Sign-in opens LoginPage and closes this screen, while
 * register opens RegisterActivity on top of it. The back key must be pressed twice within five
 * seconds to leave, and that also closes the Scene_Main instance if one exists.
 */
package com.pridalia.imobpay.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;

import plugins.webview.Scene_Main;

public class Login2 extends BaseActivity implements View.OnClickListener{
	/**登陆注册*/
	private Button bt_login,bt_reg;
	/**背景*/
	private RelativeLayout rela_bg;
	private ImageView iv_text;
	/**背景图片*/
	private int[] images = new int[]{R.drawable.login01,R.drawable.login02,R.drawable.login03};
	private int[] texts = new int[]{R.drawable.login01_text,R.drawable.login02_text,R.drawable.login03_text};
	/**
	 * Index of the current background/caption pair, advanced on each animation repeat.
	 */
	private int i=0;
	/**
	 * Fades the background from full opacity to 40%.
	 */
	AlphaAnimation alp= new AlphaAnimation(1,0.4f);
	AlphaAnimation alp_2= new AlphaAnimation(0.4f,1);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		init();
	}
	public void init(){
		
		rela_bg = (RelativeLayout) findViewById(R.id.login_rela_bg);
		bt_login = (Button) findViewById(R.id.login_bt_sign_in);
		bt_reg = (Button) findViewById(R.id.login_bt_registered);
		iv_text = (ImageView) findViewById(R.id.login_iv_test);
		
		bt_login.setOnClickListener(this);
		bt_reg.setOnClickListener(this);
		/**设置手势*/
		setVerGesture(false);
		
		BgAnimation();
		
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.login_bt_sign_in:
			
			// Sign-in closes this screen, whereas register leaves it on the back stack.
			Intent it= new Intent(this,LoginPage.class);
			it.putExtra("isLogin2", true);
			startActivity(it);
			
			finish();
			break;
		case R.id.login_bt_registered:
			
			it= new Intent(this,RegisterActivity.class);
			startActivity(it);
			
			break;
		default:
			break;
		}
	}
	
	/**背景动画*/
	public void BgAnimation(){
		alp.setDuration(5000);
		// Each 5-second fade repeats up to 100 times, and every repeat advances to the next image
		// pair.
		alp.setRepeatCount(100);
		
		alp_2.setDuration(2000);
		
		rela_bg.startAnimation(alp);
		
		
		alp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
				// Wraps around after the last pair: with three images, i goes 2 to 3, which is
				// reset to 0.
				i++;
				if(i >= images.length){
					i = 0;
				} 
				
				rela_bg.setBackgroundResource(images[i]);
				iv_text.setBackgroundResource(texts[i]);
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				
				
			}
		});
		
		alp_2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				
				rela_bg.setBackgroundResource(images[i]);
				iv_text.setBackgroundResource(texts[i]);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				
				rela_bg.startAnimation(alp);
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击了返回键
			exit();
			// The back key is handled here and not passed on to super.onKeyDown.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	private long exitTime = 0;

	public void exit() {
		// exitTime starts at 0, so the first press always shows the toast. A second press within
		// 5000 ms closes the screens.
		if ((System.currentTimeMillis() - exitTime) > 5000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			// Scene_Main is reached through its static instance and finished along with this
			// activity.
			if (Scene_Main.instance != null) {
				Scene_Main.instance.finish();
			}
			finish();
		}
	}
}
